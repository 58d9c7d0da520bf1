/*
 * Sends a music-list query to the device and turns its reply into one result for the caller.
 * queryMusicList stores the caller's callback and sends the request through DeviceManager.
 * onDataReceived reads the reply's first two bytes as service and command IDs and, for command 8,
 * takes the TLV status tag. responseOutCallback delivers the code and clears the callback, so only
 * one query is outstanding at a time.
 */
package music;

import android.content.Context;

import app.base.BaseManager;
import app.base.ResultCallback2;
import app.common.CommonUtil;
import log.Logger;
import module.ModuleInterface;
import app.text.CommandHelper;
import app.tlv.TlvNode;
import app.tlv.TlvParser;
import app.util.HexFormatter;
import app.util.BelbeLorLiteCommandUtil;

import device.manager.DeviceManager;

import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;

public class MusicManager extends BaseManager implements ModuleInterface {

    /**
     * Volatile so double-checked locking publishes a fully built instance.
     */
    public static volatile MusicManager instance = null;
    public static final Object LOCK = new Object();

    /**
     * Callback of the query in flight; null when none is pending.
     */
    public ResultCallback2 callback = null;

    /**
     * 构造方法
     */
    public MusicManager(Context context) {
        super(context);
    }

    /**
     * 获取实例
     *
     * @return MusicManager
     */
    public static MusicManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                // Second check under LOCK stops two threads creating separate instances.
                if (instance == null) {
                    instance = new MusicManager(BaseApplication.appContext);
                }
            }
        }
        return instance;
    }

    @Override
    public Integer getModuleId() {
        // Module 0x25 (37) matches the service ID used by createCommand and checked in
        // onDataReceived.
        return Integer.valueOf(0x25);
    }

    public void queryMusicList(ResultCallback2 resultCallback2) {
        // A null callback is ignored without sending anything.
        if (resultCallback2 == null) {            return;
        }

        // 先判断是否有请求指令正在执行
        if (callback != null) {
            // The new caller gets 9003 at once; the stored callback keeps waiting for its own
            // reply.
            resultCallback2.onResult(9003, BelbeLorLiteCommandUtil.getErrorMessage(9003));
            return;
        }

        callback = resultCallback2;
        // onDataReceived handles command 8 for service 0x25 by reading the status tag.
        DeviceCommand request = CommandHelper.createCommand(37, 0x8);
        String dataContent = "0101040202000004020000";

        byte[] data = BelbeLorLiteCommandUtil.hexToBytes(dataContent);
        request.setDataContents(data);
        request.setDataLengthValue(data.length);

        // 指令下发
        DeviceManager.getInstance().sendCommand(request);
    }

    @Override
    public void onDataReceived(DeviceInfo deviceInfo, byte[] rawBytes) {
        // Any code other than 100000 ends the pending query with that code and its message.
        int resultCode = TlvParser.parseTimeout(rawBytes);
        if (resultCode != 100000) {
            responseOutCallback(resultCode, BelbeLorLiteCommandUtil.getErrorMessage(resultCode));
            return;
        }

        String hexString = BelbeLorLiteCommandUtil.bytesToHexUpper(rawBytes);
        Logger.d("TdMusicMgr", "onReceiveMsg dataHex: ", HexFormatter.format(hexString));
        String dataString = BelbeLorLiteCommandUtil.bytesToHexUpper(rawBytes);
        // 防止tlv异常
        if (dataString.length() <= 4) {
            // Two bytes or fewer means no TLV body; the pending callback is left untouched.
            Logger.e("TdMusicMgr", "onReceiveMsg tlv error");

            return;
        }
        // Drops the first four hex characters, the two header bytes read below as service and
        // command IDs.
        dataString = dataString.substring(4);
        int receivedSid = BelbeLorLiteCommandUtil.byteToInt(rawBytes[0]);
        int receivedCid = BelbeLorLiteCommandUtil.byteToInt(rawBytes[1]);
        Logger.i("TdMusicMgr", CommandHelper.concatMixed("onReceiveMsg received sid = ", receivedSid, ", cid = ", receivedCid));
        // Replies for other services are ignored and do not clear the pending callback.
        if (0x25 == receivedSid) {
            switch (receivedCid) {
                // Commands 1 and 3 get a fixed one-way reply addressed to the sending device.
                case 3:
                case 1:
                    String deviceSNValue = deviceInfo.getDeviceIdentify();
                    DeviceCommand request = new DeviceCommand();
                    request.setServiceId(receivedSid);
                    request.setCommandIdValue(receivedCid);
                    request.setLabel(deviceSNValue);
                    request.setRequiresResponse(false);
                    String dataContents = "7F04000186A0";
                    byte[] dataBytes = BelbeLorLiteCommandUtil.hexToBytes(dataContents);
                    request.setDataContents(dataBytes);
                    request.setDataLengthValue(dataBytes.length);

                    DeviceManager.getInstance().sendCommand(request);

                    break;
                case 8:
                    try {
                        // Tag 0x7f carries the status; tags 1, 2 and 4 are skipped.
                        for (TlvNode value : (new TlvParser()).parseInto(null, dataString).tags) {
                            int tag = CommonUtil.parseHexInt(value.tag);
                            switch (tag) {
                                case 1:
                                    break;
                                case 2:
                                    break;
                                case 4:
                                    break;
                                case 0x7f:
                                    int code = CommonUtil.parseHexInt(value.value);
                                    // Status 100000 is reported to the caller as 0; any other code
                                    // passes through unchanged.
                                    if (100000 == code) {
                                        code = 0;
                                    }
                                    responseOutCallback(code, BelbeLorLiteCommandUtil.getErrorMessage(code));
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        Logger.w("TdMusicMgr", CommandHelper.appendError(e, CommandHelper.newBuilder("handleRemoveDefMusic Error:")));
                        // Any parse failure ends the query with code 1 and the exception's
                        // message.
                        responseOutCallback(1, e.getMessage());
                    }
                    break;
                default:
                    Logger.w("TdMusicMgr", "onReceiveMsg default");
                    break;
            }
        }
    }

    public final void responseOutCallback(int code, String message) {
        // Invoking then clearing lets the next queryMusicList proceed; without a pending query the
        // result is only logged.
        if (callback != null) {
            callback.onResult(code, message);
            callback = null;
        } else {
            Logger.w("TdMusicMgr", "responseOutCallback no callback");
        }
    }
}
