/*
 * Fetches GPS tracks from a connected device. getGpsData checks the request and arms a 30-second
 * timeout, RecordCallback stores the returned workout record list, and transferCallback transfers
 * each record's file in turn, collects the parsed maps and finally reports them as JSON or as an
 * error. Request state lives in public fields shared with RecordCallback, and a non-null
 * pendingCallback marks a request in flight, so only one request runs at a time.
 */
package app.gps;

import androidx.annotation.NonNull;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.common.CommonUtil;
import app.tlv.TlvParser;
import com.altania.tdservicesmgr.TransferManager;
import app.util.BelbeLorLiteCommandUtil;
import app.obvavia.ObvaViaSync;

import device.manager.DeviceManager;

import com.google.gson.Gson;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.TransferFileInfo;
import com.altania.tdworkoutrecordmgr.bean.ObvaVia;
import com.altania.tdworkoutrecordmgr.bean.ObvaViaStruct;


import app.base.ResultCallback2;

import device.config.DeviceConfigManager;

import app.base.BaseManager;
import app.base.ResultCallback2;

import log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GpsManager extends BaseManager {

    private static final String TAG = "TdGpsManager";

    public static final Object LOCK = new Object();

    public static GpsManager instance;

    /**
     * Index of the next record to transfer. sendRecordFile advances it after each start, and
     * transferCallback compares it with totalCount to decide whether to continue.
     */
    public int currentIndex;

    public int totalCount;

    public ObvaVia obvaVia;

    public ResultCallback2 pendingCallback;

    /**
     * Holds one entry for each transferred record that gave non-null GPS maps; Gson serializes the
     * list as the final result.
     */
    public List<Map<Integer, Map<Long, double[]>>> gpsDataList = new ArrayList<>();

    public HandlerThread handlerThread;

    public Handler handler;

    /**
     * Registers innerCallback for this module's responses, then starts a dedicated looper thread
     * whose GpsHandler processes the timeout message.
     */
    public GpsManager(Context context) {
        super(context);
        DeviceConfigManager.getInstance().registerBaseResponseCallback(getModuleId(), innerCallback);
        // 创建HandlerThread实例
        handlerThread = new HandlerThread("TdGpsManager");
        handlerThread.start();
        handler = new GpsHandler(handlerThread.getLooper());
    }

    /**
     * get instance
     *
     * @return instance
     */
    public static GpsManager getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new GpsManager(BaseApplication.appContext);
            }
        }
        return instance;
    }

    @Override
    public Integer getModuleId() {
        return 22;
    }

    /**
     * 获取gps数据
     *
     * @param type     数据类型
     * @param startTime 数据查询开始时间
     * @param endTime   时间查询结束时间
     * @param callback 回调
     */
    public void getGpsData(int type, long startTime, long endTime, ResultCallback2 callback) {
        Logger.info(TAG, "getGpsData enter type:" + type + " startTime:" + startTime + " endTime:" + endTime);
        if (callback == null) {
            Logger.error(TAG, "getGpsData baseResponseCallback is null so return");
            return;
        }
        // Requires 0 <= startTime < endTime; for example, start 100 with end 100 is rejected as an
        // empty range.
        if (startTime < 0 || endTime <= 0 || startTime >= endTime) {
            Logger.error(TAG, "getGpsData time is invalid.");
            callback.onResult(-1, "time is invalid");
            return;
        }
        if (type < 0 || type > 3) {
            Logger.error(TAG, "getGpsData type is invalid.");
            callback.onResult(-1, "type is invalid");
            return;
        }
        if (DeviceManager.getInstance().getDeviceInfo() == null) {
            Logger.error(TAG, "getGpsData deviceInfo == null");
            callback.onResult(-1, "no_device_connect");
            return;
        }
        // A non-null pendingCallback means an earlier request is still waiting for its result or
        // its timeout, so an overlapping call is refused with data_sync_busy.
        if (null != pendingCallback) {
            Logger.error(TAG, "getGpsData getGpsDataCallback not null, progressing! ");
            callback.onResult(-1, "data_sync_busy");
            return;
        }
        // Per-request state is reset here because records arrive in batches across several
        // callbacks that read these fields.
        pendingCallback = callback;
        // 分批发送，需要用成员变量记录参数
        obvaVia = null;
        currentIndex = 0;
        totalCount = 0;
        gpsDataList.clear();
        // 30秒后发送超时消息
        handler.sendEmptyMessageDelayed(1, 30000L);
        if (type == 0) {
            ObvaViaSync.getInstance().getObvaVia(true, startTime, endTime, new RecordCallback(this, callback));
        }
    }

    /**
     * 传输第index条运动记录的文件。
     * @param index index
     * @param obvaVia 运动记录
     */
    public final void sendRecordFile(int index, ObvaVia obvaVia) {
        // An out-of-range index does nothing. Each call asks for exactly one record's block by its
        // record id, and transferCallback runs when that transfer completes.
        if (index < obvaVia.getObvaViaStructList().size()) {
            TransferFileInfo info = new TransferFileInfo();
            List<Integer> indexList = new ArrayList<>();
            ObvaViaStruct obvaViaStruct = obvaVia.getObvaViaStructList().get(index);
            indexList.add(obvaViaStruct.getObvaViaId());
            info.setTransferId(1);
            info.setSentBytes(1);
            info.setProtocolVersion(3);
            info.setEncryptionMode(0);
            info.resetAckFlag();
            info.setBlockIndexes(indexList);
            TransferManager.getInstance().startTransfer(info, transferCallback);
            // The index advances after the start, so with three records the calls use index 0, 1
            // and 2, and then currentIndex equals totalCount 3, which ends the chain.
            currentIndex++;
        }
    }


    /**
     * handle detail gps data
     *
     * @param object object
     */
    public final void handleDetailGps(Object[] object) {
        if (!(object[0] instanceof Map)) {
            Logger.error(TAG, "handleDetailGpsSuccess object[0]  is not instanceof Map");
            return;
        }
        Map<Integer, Map<Long, double[]>> detailGpsDataMap = (Map<Integer, Map<Long, double[]>>) object[0];
        // Entries with null values are stripped, so {1: null, 2: {...}} becomes {2: {...}}; a map
        // left empty is not added to gpsDataList.
        Iterator it = detailGpsDataMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Map<Long, double[]>> entry = (Map.Entry) it.next();
            if (entry.getValue() == null) {
                it.remove();
            }
        }
        if (detailGpsDataMap.size() > 0) {
            gpsDataList.add(detailGpsDataMap);
        }
    }
    /**
     * Runs on handlerThread. It reports the timeout to the pending caller and clears the callback,
     * which also frees getGpsData for a new request.
     */
    public class GpsHandler extends Handler {
        public GpsHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Logger.info(TAG, "handleMessage msg.what=" + msg.what);
            // 超时错误
            if (msg.what == 1 && null != pendingCallback) {
                Logger.error(TAG, "handleMessage get gps timeout message");
                pendingCallback.onResult(-1, "timeout");
                pendingCallback = null;
            }
        }
    }

    /**
     * innerCallback
     */
    public ResultCallback2 innerCallback = new ResultCallback2() {

        @Override
        public void onResult(int errCode, Object object) {
            // Null and timed-out frames are ignored. Longer frames are logged as upper-case hex,
            // and hex characters 2 to 4, the type byte, are parsed as base 16.
            if (object == null || TlvParser.isTimeout((byte[]) object)) {
                Logger.info(TAG, "onResponse objData == null or isTimeout");
                return;
            }
            byte[] frame = (byte[]) object;
            Logger.log("02", 1, TAG, "getResult():",
                    BelbeLorLiteCommandUtil.bytesToHexUpper(frame));
            String tlvString = BelbeLorLiteCommandUtil.bytesToHexUpper(frame);
            if (tlvString.length() <= 4) {
                Logger.error(TAG, "getResult received tlv error");
                return;
            }
            String tlvTypeStr = tlvString.substring(2, 4);
            CommonUtil.parseIntOrDefault(tlvTypeStr, 0, 16);
        }
    };

    /**
     * workOutTransferFileCallback
     */
    public ResultCallback2 transferCallback = new ResultCallback2() {
        @Override
        public void onResult(int errCode, Object object) {
            Logger.error(TAG, "workOutTransferFileCallback errCode:" + errCode);
            // Error codes 0 and 10000 both count as success, and only then is the payload parsed
            // into gpsDataList.
            if (errCode == 0 || errCode == 10000) {
                if (null != object && object instanceof Object[]) {
                    handleDetailGps((Object[]) object);
                }
            }
            // The next record is requested whether this transfer succeeded or failed, as long as
            // records remain, so one failed record does not stop the rest.
            if (currentIndex < totalCount) {
                sendRecordFile(currentIndex, obvaVia);
            } else {
                // When no data was collected, the result depends only on the last transfer:
                // success gives code 0 with no gps data, and failure passes that error code and
                // payload through.
                if (gpsDataList.size() <= 0) {
                    if (null != pendingCallback) {
                        if (errCode == 0 || errCode == 10000) {
                            pendingCallback.onResult(0, "no gps data");
                            pendingCallback = null;
                        } else {
                            pendingCallback.onResult(errCode, object);
                            pendingCallback = null;
                        }
                    }
                    return;
                }
                if (null != pendingCallback) {
                    pendingCallback.onResult(0, new Gson().toJson(gpsDataList));
                    pendingCallback = null;
                }
            }
        }
    };

}
