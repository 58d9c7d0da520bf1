/*
 * Keeps authentication state for one device in a process-wide instance and handles the device's
 * authentication result. getInstance creates the instance once under lock. handleSer1Com45 parses
 * the reply with BelbeLorCommandUtil.resolveTlvList, saves keys through HexFormatter on success or
 * overwrites one on failure, and then reports the outcome to commandSender, which must be set
 * beforehand.
 */
package app.belbelor;

import android.content.Context;
import android.text.TextUtils;

import com.altania.tdcommonmodel.datatypes.DeviceInfo;

import java.util.List;

import app.auth.SecretKeyLostListener;
import app.codec.StringCodec;
import log.Logger;
import app.tlv.TlvNode;
import app.util.HexFormatter;
import app.util.BelbeLorLiteCommandUtil;

public class BelbeLorLiteAuthManager {
    public static BelbeLorLiteAuthManager instance;
    public static final Object lock = new Object();

    public String pinCodeHex;
    public String deviceKey;
    public String sessionKey;
    public String deviceIdentify;
    public boolean isConnected = false;
    /**
     * If non-empty when a success result arrives, it is copied into deviceKey and saved under the
     * name6 preferences.
     */
    public String wearDeviceKey;
    public int status;
    public int state;
    /**
     * Receives onAuthSuccess or onAuthFailure; while it is null, results are ignored.
     */
    public SecretKeyLostListener commandSender;

    public BelbeLorLiteAuthManager(String deviceIdentify){
        this.deviceIdentify = deviceIdentify;
    }

    /**
     * The first caller's deviceIdentify is kept; later calls with another identifier get that same
     * instance until destroyInstance clears it.
     */
    public static BelbeLorLiteAuthManager getInstance(String deviceIdentify){
        synchronized (lock) {
            if (instance == null) {
                instance = new BelbeLorLiteAuthManager(deviceIdentify);
            }

            return instance;
        }
    }

    public static void destroyInstance() {
        if (instance != null) {
            instance = null;
            BelbeLorLiteCommandUtil.logInfo("BelbeLorLiteAuthManager", "destoryBelbeLorLiteInstance");
        }
    }

    // Receive the authentication result of the watch
    public void handleSer1Com45(Context context, DeviceInfo deviceInfo, byte[] data){
        BelbeLorLiteCommandUtil.logInfo("BelbeLorLiteAuthManager", "dealWithSer1Com45");

        // Without a sender the reply is dropped before parsing, so nothing is stored.
        if (commandSender == null) {
            BelbeLorLiteCommandUtil.logInfo("BelbeLorLiteAuthManager", "mSendCommandUtil is util");
            return;
        }

        BelbeLorLiteCommandUtil.logInfo("BelbeLorLiteCommandUtil", "resolveWearDeviceKey()");
        List<TlvNode> tlvList = BelbeLorCommandUtil.resolveTlvList(data);
        int resultCode = -1;
        if (tlvList != null) {
            for (TlvNode tlv : tlvList) {
                // Tag 0x7F holds the result code as hex; for example, value "0186A0" gives 100000,
                // the success code. A tag or value that is not hex throws NumberFormatException
                // out of this method, and with no such tag the code stays -1 and takes the failure
                // path.
                if (Integer.parseInt(tlv.tag, 16) == 127) {
                    resultCode = Integer.parseInt(tlv.value, 16);
                    break;
                }
            }
        } else {
            BelbeLorLiteCommandUtil.logInfo("BelbeLorLiteCommandUtil", "resolveWearDeviceKey is not correct");
        }
        String localDeviceKey = null;
        // On success the stored device key is decoded, passed through getThisKey and
        // StringCodec.encode, and saved back as hex under the name5 preferences.
        if (resultCode == 100000) {
            // 在此保存两个链接的设备Key
            HexFormatter.getInstance(context);
            String deviceKey = HexFormatter.getDeviceKey(deviceInfo.getDeviceIdentify(), context);
            localDeviceKey = StringCodec.encode(BelbeLorLiteCommandUtil.getThisKey(BelbeLorLiteCommandUtil.hexToString(deviceKey)));
            localDeviceKey = BelbeLorLiteCommandUtil.stringToHex(localDeviceKey);
            Logger.debugWithLevel("01", 0, "BelbeLorLiteAuthManager", "ls: ***");
            Logger.debugWithLevel("01", 0, "BelbeLorLiteAuthManager", "l: ***");
            Logger.debugWithLevel("01", 0, "BelbeLorLiteAuthManager", "k5: ***");
            HexFormatter.getInstance(context).saveValue(deviceInfo.getDeviceIdentify(),localDeviceKey, "btsdk_sharedpreferences_name5", context);
            if (!TextUtils.isEmpty(wearDeviceKey)) {
                this.deviceKey = wearDeviceKey;
                localDeviceKey = StringCodec.encode(this.deviceKey);
                deviceKey = BelbeLorLiteCommandUtil.stringToHex(localDeviceKey);
                HexFormatter.getInstance(context).saveValue(deviceInfo.getDeviceIdentify(), deviceKey, "btsdk_sharedpreferences_name6", context);
            }
            commandSender.onAuthSuccess(deviceInfo);
        }else {
            // On failure the name6 entry is overwritten with whatever an empty string converts to,
            // and then failure is reported.
            localDeviceKey = "";
            localDeviceKey = BelbeLorLiteCommandUtil.bytesToHexUpper(BelbeLorLiteCommandUtil.hexToBytes(localDeviceKey));
            HexFormatter.getInstance(context).saveValue(deviceInfo.getDeviceIdentify(), localDeviceKey, "btsdk_sharedpreferences_name6", context);

            commandSender.onAuthFailure(deviceInfo);
        }
    }

    public void setDeviceKey(String deviceKey){
        this.deviceKey = deviceKey;
    }

    public void setSessionKey(String sessionKey){
        this.sessionKey = sessionKey;
    }
}
