/*
 * Sends an app-status command with id 33 to the device and uses the device's reply to set status
 * flags A and B in SettingsManager. handleMiddleWear sets flag A true and flag B false, sends the
 * status payload and registers commandCallback for replies to command 33. The callback passes
 * qualifying replies to processMiddleWearResult, which strips a four-character header from the hex
 * form and parses the rest as TLV. isMiddleWearSupportHealth then reads each node's value as a
 * type byte and a value byte and updates the matching flag. setMiddleWearEnabled writes flags A, B
 * and C directly, with no device traffic, and one shared instance is created lazily under a lock.
 */
package app.device2;

import device.manager.DeviceManager;
import app.base.ResultCallback2;
import app.common.CommonUtil;
import log.Logger;
import app.settings.SettingsManager;
import app.text.CommandHelper;
import app.tlv.TlvGroup;
import app.tlv.TlvNode;
import app.tlv.TlvParser;
import app.util.BelbeLorLiteCommandUtil;
import com.altania.tdcommonmodel.datatypes.TLVException;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import device.config.DeviceConfigManager;

import java.util.List;

/**
 * MiddleWearHelper
 *
 */
public class MiddleWearHelper {


    /**
     * Guards the null check and creation in getInstance, so concurrent callers all receive the
     * same object.
     */
    private static final Object lock = new Object();

    private static MiddleWearHelper instance;

    /**
     * Taken once when the instance is built and reused for every command this helper sends.
     */
    private DeviceManager manager = DeviceManager.getInstance();

    /**
     * getInstance
     *
     * @param deviceConfigManager deviceConfigManager
     * @return MiddleWearHelper
     */
    public static MiddleWearHelper getInstance(DeviceConfigManager deviceConfigManager) {
        // The check and the creation run under the same lock, so only the first call builds the
        // instance and every later call returns it.
        synchronized (lock) {
            if (instance == null) {
                instance = new MiddleWearHelper();
            }
            return instance;
        }
    }

    /**
     * handleMiddleWear
     *
     */
    public void handleMiddleWear() {
        Logger.debug("TdMiddleWearHelper", "enter handleMiddleWear");
        SettingsManager.getInstance().setStatusFlagA(true);
        SettingsManager.getInstance().setStatusFlagB(false);
        // Both arguments are true, so the payload built in sendAppStatus is the one for a closed
        // state with a prompt.
        sendAppStatus(true, true);
    }

    private void sendAppStatus(boolean isClosed, boolean isPrompt) {
        // Builds the command with ids 33 and 1; the message array is the log text that goes with
        // the command.
        DeviceCommand appStatusCommand = CommandHelper.createCommandWithLog("TdMiddleWearHelper",
                new Object[]{"enter sendAppStatus isClosed : " + isClosed + " isPrompt : " + isPrompt},
                33,
                1);
        byte[] appStatus = SettingsManager.getInstance().buildAppStatusPayload(isClosed, isPrompt);
        // The length is taken from the payload array itself, so the declared length and the
        // contents always match.
        appStatusCommand.setDataLength(appStatus.length);
        appStatusCommand.setDataContents(appStatus);
        manager.sendCommand(appStatusCommand);
        // Links replies to command 33 with commandCallback, which is how the device's answer
        // reaches processMiddleWearResult.
        ServiceCallbackRegistry.registerBaseResponseCallback(33, commandCallback);
    }

    /**
     * setMiddleWearEnabled
     *
     * @param isSupport isSupport
     */
    public void setMiddleWearEnabled(boolean isSupport) {
        // Unlike handleMiddleWear, sends nothing to the device and sets all three flags to the
        // same value.
        Logger.debug("TdMiddleWearHelper", CommandHelper.concatBoolean("enter setMiddleWearEnabled isEnabled ", isSupport));
        SettingsManager.getInstance().setStatusFlagA(isSupport);
        SettingsManager.getInstance().setStatusFlagB(isSupport);
        SettingsManager.getInstance().setStatusFlagC(isSupport);
    }

    private ResultCallback2 commandCallback = new ResultCallback2() {
        @Override
        public void onResult(int errorCode, Object objData) {
            Logger.info("TdMiddleWearHelper", CommandHelper.concatWithInt("enter setMiddleWearEnabled errorCode : ", errorCode));
            // A null reply is logged and dropped, and errorCode is not checked otherwise; a
            // non-null reply must be a byte array or the cast below fails.
            if (objData == null) {
                Logger.error("TdMiddleWearHelper", "enter setMiddleWearEnabled objData is null ");
                return;
            }

            byte[] data = (byte[]) objData;
            // Only a reply of at least two bytes whose second byte is 2 is parsed, so {x, 2, ...}
            // is handled while {x, 1, ...} or a one-byte reply is ignored.
            if (data.length > 1 && data[1] == 2) {
                processMiddleWearResult(data);
            }
        }
    };

    private void processMiddleWearResult(byte[] data) {
        Logger.info("TdMiddleWearHelper", "enter processMiddleWearResult");
        TlvParser parser = new TlvParser();
        String info = BelbeLorLiteCommandUtil.bytesToHexUpper(data);
        // A string of four or fewer characters has nothing left after the header, so there is no
        // TLV body to parse.
        if (null == info || info.length() <= 4) {
            Logger.info("TdMiddleWearHelper", "info.length() less than 4");
            return;
        }

        // Drops the leading four characters (the header), leaving only the TLV body for the
        // parser.
        info = info.substring(4, info.length());
        Logger.info("TdMiddleWearHelper", CommandHelper.concat("enter processMiddleWearResult tlvString: ", info));
        try {
            // The return value is only logged here; any flag changes already happen inside
            // isMiddleWearSupportHealth.
            boolean isMiddleWearSupportHealth = isMiddleWearSupportHealth(parser.parse(info).children);
            Logger.info("TdMiddleWearHelper", "enter processMiddleWearResult isMiddleWearSupportHealth : " + isMiddleWearSupportHealth);
            if (!isMiddleWearSupportHealth) {
                Logger.info("TdMiddleWearHelper", "MiddleWear is not Support Health");
            }
        } catch (TLVException e) {
            Logger.error("TdMiddleWearHelper", "isSupportedCommand() tlv resolve exception.");
        }
    }

    /**
     * Returns false only when a tag-2 node is found and isSynergyInstalled is false, after
     * clearing flags A and B; every other path returns true.
     */
    private boolean isMiddleWearSupportHealth(List<TlvGroup> tlvFatherList) {
        if (tlvFatherList == null || tlvFatherList.isEmpty()) {
            Logger.info("TdMiddleWearHelper", "tlvFatherList is null");
            return true;
        }

        for (TlvGroup tlvFather : tlvFatherList) {
            for (TlvNode tlvNode : tlvFather.tags) {
                // The first node whose tag is not 2 ends the whole scan, so nodes after it are
                // never applied.
                if (CommonUtil.parseHexInt(tlvNode.tag) != 2) {
                    Logger.info("TdMiddleWearHelper", "command id is not MiddleWear");
                    return true;
                }
                // Checked again for each tag-2 node, so the first such node on which it fails
                // clears both flags and returns.
                if (!CommonUtil.isSynergyInstalled()) {
                    Logger.info("TdMiddleWearHelper", "MiddleWear not Support Health");
                    SettingsManager.getInstance().setStatusFlagA(false);
                    SettingsManager.getInstance().setStatusFlagB(false);
                    return false;
                }

                Logger.info("TdMiddleWearHelper", CommandHelper.newBuilder("callback result value:").append(CommonUtil.parseHexInt(tlvNode.value)).toString());
                // high byte holds the feature type, low byte its value
                int featureInfoType = CommonUtil.parseHexInt(tlvNode.value) / 256;
                // Example: value 0x0201 (513) gives type 513 / 256 = 2 and info 513 % 256 = 1, so
                // flag B becomes false; 0x0100 (256) gives type 1, info 0, so flag A becomes true.
                int featureInfo = CommonUtil.parseHexInt(tlvNode.value) % 256;
                Logger.info("TdMiddleWearHelper", "callback result type:" + featureInfoType + "  value:", featureInfo);
                if (featureInfoType == 1) {
                    SettingsManager.getInstance().setStatusFlagA(featureInfo == 0);
                } else if (featureInfoType == 2) {
                    SettingsManager.getInstance().setStatusFlagB(featureInfo == 0);
                } else if (featureInfoType == 3) {
                    // Type 3 moves on to the next node without changing any flag.
                    continue;
                } else {
                    Logger.info("TdMiddleWearHelper", "The featureInfoType is invalid");
                }
            }
        }
        return true;
    }
}
