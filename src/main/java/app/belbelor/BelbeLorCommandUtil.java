/*
 * Builds and parses the byte commands exchanged with a paired device for PIN retrieval and
 * phone-information exchange, and caches PINs per device identifier. Outgoing commands are
 * assembled as hex strings of tag, length and value parts, converted to bytes, copied into an
 * exactly sized ByteBuffer and wrapped in a DeviceCommand with service id 1. Incoming payloads go
 * through resolveTlvList, which drops a two-byte header and hands the rest to TlvParser, and
 * resolvePinCodeData then interprets the tags. The private helpers gather the phone identifier and
 * Bluetooth name through fallbacks and reflection, and the capability checks each test one bit of
 * a flags integer.
 */
package app.belbelor;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.altania.tdcommonmodel.datatypes.DeviceInfo;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import app.common.CommonUtil;
import app.common.SystemInfo;
import log.Logger;
import app.text.CommandHelper;
import app.tlv.TlvGroup;
import app.tlv.TlvNode;
import app.tlv.TlvParser;
import app.util.CryptoUtil;
import app.util.HexFormatter;
import app.util.BelbeLorLiteCommandUtil;

public class BelbeLorCommandUtil {
    /**
     * Shared, thread-safe map from device identifier to PIN, filled by setPin and read by getPin;
     * because ConcurrentHashMap rejects null keys and values, both methods check their arguments
     * for empty first.
     */
    public static ConcurrentHashMap<String, String> pinCache = new ConcurrentHashMap<>();

    public static String localDeviceName = "";
    public static String defaultPin = "";

    /**
     * Returns "" for a null or empty identifier, but null when nothing was stored for a non-empty
     * one, so callers must handle both results.
     */
    public static String getPin(String deviceIdentify){
        if(TextUtils.isEmpty(deviceIdentify)){
            Logger.warn("BelbeLorCommandUtil", "getPin: deviceIdentify is empty");
            return "";
        }
        return pinCache.get(deviceIdentify);
    }

    /**
     * Null or empty identifiers or PINs are ignored with a warning; a second call for the same
     * identifier replaces the earlier PIN.
     */
    public static void setPin(String deviceIdentify, String pin){
        if (TextUtils.isEmpty(deviceIdentify) || TextUtils.isEmpty(pin)) {
            Logger.warn("BelbeLorCommandUtil", "setPin: params is incorrect");
            return;
        }
        pinCache.put(deviceIdentify, pin);
    }

    public static String resolvePinCodeData(byte[] dataOld, String deviceSN) {
        // "-1" is returned when the payload does not parse, and also stays the result when neither
        // tag 1 nor tag 2 is present.
        String pinCode = String.valueOf(-1);
        List<TlvNode> tlvList = resolveTlvList(dataOld);

        if (tlvList == null) {
            Logger.warn("BelbeLorCommandUtil", "resolvePinCodeData with pincode is not correct");
            return pinCode;
        }

        String pinCodeHex = null;
        for (TlvNode tlv : tlvList) {
            // Tags are handled in payload order and each case overwrites pinCode, so the last tag
            // 1 or 2 decides the result; unknown tags are only logged.
            switch (CommonUtil.parseHexInt(tlv.tag)) {
                case 1:
                    pinCodeHex = tlv.value;
                    pinCode = BelbeLorLiteCommandUtil.hexToString(pinCodeHex);
                    break;
                case 2:
                    // Uses pinCodeHex from an earlier tag 1, so tag 1 must come first; deviceSN is
                    // converted as hex, not as text. Example: tags 1 then 2 return the upper-case
                    // hex of the encrypted PIN, while tag 1 alone returns the decoded PIN text.
                    pinCode = BelbeLorLiteCommandUtil.bytesToHexUpper(CryptoUtil.encryptData(1, BelbeLorLiteCommandUtil.hexToBytes(pinCodeHex), BelbeLorLiteCommandUtil.hexToBytes(deviceSN), BelbeLorLiteCommandUtil.hexToBytes(tlv.value)));
                    break;
                default:
                    Logger.warn("BelbeLorCommandUtil", "resolvePinCodeData default");
                    break;
            }
        }
        Logger.warn("BelbeLorCommandUtil", "resolvePinCodeData pinCode resolved");
        return pinCode;
    }

    /**
     * Returns null for null input, for fewer than two bytes (under four hex characters), or when
     * TlvParser throws or yields no group; otherwise it returns the parsed tag list.
     */
    public static List<TlvNode> resolveTlvList(byte[] dataOld) {
        if (dataOld == null) {
            Logger.warn("BelbeLorCommandUtil", "resolveDataGetTlvFather parameter is not correct.");
            return null;
        }

        String mDataString = BelbeLorLiteCommandUtil.bytesToHexUpper(dataOld);
        if (mDataString == null || mDataString.length() < 4) {
            Logger.warn("BelbeLorCommandUtil", "dataStrInfo is null");
            return null;
        }

        TlvGroup tlvGroup = null;
        try {
            // The first four hex characters, i.e. the first two bytes, are skipped, matching the
            // two header bytes the builders here put ahead of their fields. Example: "012D010131"
            // is parsed as "010131".
            tlvGroup = new TlvParser().parse(mDataString.substring(4));
        } catch (Exception e) {
            Logger.warn("BelbeLorCommandUtil", "resolve tlv exception");
        }

        if (tlvGroup == null) {
            return null;
        }
        return tlvGroup.tags;
    }

    /**
     * Builds service 1, command 44. The payload repeats those two ids as its first bytes, then a
     * byte 1, and CommandHelper.appendValue adds the value 0.
     */
    public static DeviceCommand buildGetPinCommand() {
        Logger.warn("BelbeLorCommandUtil", "toGetPinCodeFormDevice()");
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(BelbeLorLiteCommandUtil.byteToHex(1));
        stringBuilder.append(BelbeLorLiteCommandUtil.byteToHex(44));
        stringBuilder.append(BelbeLorLiteCommandUtil.byteToHex(1));

        String commandHex = CommandHelper.appendValue(0, stringBuilder);
        Logger.warn("BelbeLorCommandUtil", CommandHelper.concat("commandHex is ", commandHex));
        // The buffer is sized from the hex length, so the converted bytes must number exactly half
        // the character count; any more would make put overflow.
        ByteBuffer commandBuffer = ByteBuffer.allocate(commandHex.length() / 2);
        commandBuffer.put(BelbeLorLiteCommandUtil.hexToBytes(commandHex));

        DeviceCommand commandPacket = new DeviceCommand();
        commandPacket.setDataLengthValue(commandBuffer.array().length);
        commandPacket.setDataContents(commandBuffer.array());
        commandPacket.setServiceId(1);
        commandPacket.setCommandId(44);

        return commandPacket;
    }

    /**
     * Builds service 1, command 51: the header bytes 1 and 51, then seven fields tagged 1 to 7 in
     * order, namely phone id, first-link flag, Lite support flag, version code, phone identifier,
     * MAC string and Bluetooth name. Each field is built as hex and turned into bytes by this
     * class's hexToBytes.
     */
    public static DeviceCommand buildPhoneInfoCommand(int phoneId, DeviceInfo deviceInfo, Context context) {
        Logger.infoWithLevel("01", 1, "BelbeLorCommandUtil", "examplecorp \u53d1\u90015.1.51\u6307\u4ee4.");
        String header = BelbeLorLiteCommandUtil.byteToHex(1) + BelbeLorLiteCommandUtil.byteToHex(51);

        // 1 fill in the destination deviceId
        String tmp = BelbeLorLiteCommandUtil.byteToHex(phoneId);
        tmp = CommandHelper.formatLength(tmp, 2);
        String command1 = BelbeLorLiteCommandUtil.byteToHex(1) + tmp + BelbeLorLiteCommandUtil.byteToHex(phoneId);
        byte[] phoneIdBuffer = hexToBytes(command1);
        // 2 fill in whether the flag is the first time when linking to the device
        String command2Head = BelbeLorLiteCommandUtil.byteToHex(2) + BelbeLorLiteCommandUtil.byteToHex(1);
        String deviceIdentify = deviceInfo.getDeviceIdentify();
        BelbeLorLiteCommandUtil.logInfo("BelbeLorLiteCommandUtil", "Enter isLinkDevicesFlagFromStorage().");
        String storedDeviceKey = HexFormatter.getDeviceKey(deviceIdentify, context);
        // Value 1 is sent when no device key is stored for this device (null or empty), and value
        // 2 when one exists, so the stored key alone decides this flag.
        if(storedDeviceKey == null || "".equals(storedDeviceKey)){
            tmp = CommandHelper.appendValue(1, CommandHelper.newBuilder(command2Head));
        } else {
            tmp = CommandHelper.appendValue(2, CommandHelper.newBuilder(command2Head));
        }

        byte[] isLinkDeviceFlagBuffer = hexToBytes(tmp);

        // 3 fill in whether the current device supports BelbeLorLite authentication
        tmp = BelbeLorLiteCommandUtil.byteToHex(1);
        // Field 3 carries the fixed value 1, so Lite support is announced regardless of any other
        // state.
        tmp = new StringBuilder()
                .append(BelbeLorLiteCommandUtil.byteToHex(3))
                .append(BelbeLorLiteCommandUtil.byteToHex(1))
                .append(tmp)
                .toString();
        byte[] phoneSuporthiChainLiteBuffer = hexToBytes(tmp);

        // 4 fill in the emuiVersionCode of the phone connected to the watch
        int emuiVersionCode = SystemInfo.emuiApiLevel;
        Logger.infoWithLevel("01", 1, "BelbeLorCommandUtil", CommandHelper.concatWithInt("examplecorp end getEmuiVersionCodeEx, emuiVersionCode = ", emuiVersionCode));
        String tmp2 = BelbeLorLiteCommandUtil.byteToHex(emuiVersionCode);
        // The length part is the byte count of the version hex; for example, two hex characters
        // give a length of 1, written through intToVarHex.
        tmp = BelbeLorLiteCommandUtil.intToVarHex(tmp2.length() / 2);
        tmp = new StringBuilder()
                .append(BelbeLorLiteCommandUtil.byteToHex(4))
                .append(tmp)
                .append(tmp2)
                .toString();
        byte[] emuiVersionCodeBuffer = hexToBytes(tmp);

        // 5 fill in the phone connected to the watch udId
        String getPhoneUdId = getPhoneUdId(context);
        Logger.infoWithLevel("01", 1, "BelbeLorCommandUtil", CommandHelper.concat("examplecorp end getPhoneUdid, phoneUdid: ", getPhoneUdId));
        // Side effect: the udid is also kept in BelbeLorPhoneInfo.phoneUdid.
        BelbeLorPhoneInfo.phoneUdid = getPhoneUdId;
        String tmp3 = BelbeLorLiteCommandUtil.stringToHex(getPhoneUdId);
        tmp2 = CommandHelper.formatLength(tmp3, 2);
        tmp = BelbeLorLiteCommandUtil.byteToHex(5) + tmp2 + tmp3;
        byte[] compressPacketBuffer = hexToBytes(tmp);

        // 6 fill in the phone MAC address
        String phoneMac = "02:00:00:00:00:00";
        Logger.infoWithLevel("BelbeLorCommandUtil",1, "BelbeLorCommandUtil", new StringBuilder().append("phoneMac: ").append(phoneMac).toString());
        String tmp4 = BelbeLorLiteCommandUtil.stringToHex(phoneMac);
        tmp3 = CommandHelper.formatLength(tmp4, 2);
        tmp = BelbeLorLiteCommandUtil.byteToHex(6) + tmp3 + tmp4;
        byte[] macMsgBuffer = hexToBytes(tmp);

        // 7 fill in the mobile phone model
        String getPhoneModel = getPhoneModel();
        Logger.infoWithLevel("01", 1, "BelbeLorCommandUtil", CommandHelper.concat("examplecorp end getPhoneModel, phoneModel = ", getPhoneModel));
        Logger.infoWithLevel("BelbeLorCommandUtil",1, "BelbeLorCommandUtil", new StringBuilder().append("phoneModel: ").append(getPhoneModel).toString());
        String tmp5 = BelbeLorLiteCommandUtil.stringToHex(getPhoneModel);
        tmp4 = CommandHelper.formatLength(tmp5, 2);
        tmp2 = BelbeLorLiteCommandUtil.byteToHex(7) + tmp4 + tmp5;
        byte[] phoneModelBuffer = hexToBytes(tmp2);

        // Capacity is the two header bytes plus every field's length, so the puts below fill it
        // exactly and array() returns the whole packet; a new field must be added both to this sum
        // and to the chain.
        ByteBuffer commandBuffer = ByteBuffer.allocate(2 + phoneIdBuffer.length + isLinkDeviceFlagBuffer.length + phoneSuporthiChainLiteBuffer.length
                + emuiVersionCodeBuffer.length + compressPacketBuffer.length + macMsgBuffer.length + phoneModelBuffer.length);

        // These two header bytes repeat the service and command ids set on the DeviceCommand
        // below.
        commandBuffer.put((byte) 1)
                .put((byte) 51)
                .put(phoneIdBuffer)
                .put(isLinkDeviceFlagBuffer)
                .put(phoneSuporthiChainLiteBuffer)
                .put(emuiVersionCodeBuffer)
                .put(compressPacketBuffer)
                .put(macMsgBuffer)
                .put(phoneModelBuffer);

        DeviceCommand commandPacket = new DeviceCommand();
        commandPacket.setDataLengthValue(commandBuffer.array().length);
        commandPacket.setDataContents(commandBuffer.array());
        commandPacket.setServiceId(1);
        commandPacket.setCommandId(51);

        return commandPacket;
    }
    /**
     * Bit 0 of the capability flags. Example: 5 (binary 101) means BelbeLor and BelbeLor3 are
     * supported, but not Lite.
     */
    public static boolean isSupportBelbeLor(int capabilityFlags){
        boolean supported = (capabilityFlags & 1) == 1;
        Logger.debug("BelbeLorCommandUtil", CommandHelper.concatBoolean("isDeviceSupportBelbeLor()", supported));
        return supported;
    }

    // Whether the device supports BelbeLor3 authentication
    public static boolean isSupportBelbeLor3(int capabilityFlags){
        // Bit 2 (value 4): 5 gives true, 3 gives false.
        boolean supported = (capabilityFlags & 4) == 4;
        Logger.debug("BelbeLorCommandUtil", CommandHelper.concatBoolean("isDeviceSupportBelbeLor3()", supported));
        return supported;
    }


    /**
     * Tests bit 1 (value 2) of the flags; for example, 6 (binary 110) gives true and 5 gives
     * false.
     */
    public static boolean isSupportBelbeLorLite(int capabilityFlags){
        boolean supported = (capabilityFlags & 2) == 2;
        Logger.debug("BelbeLorCommandUtil", CommandHelper.concatBoolean("isDeviceSupportBelbeLorLite()", supported));
        return supported;
    }

    /**
     * Picks a phone identifier through a fallback chain. When the SystemInfo checks hold, it first
     * asks getEmuiDeviceUdid: null (class or method missing) falls back to the IMEI, or to "" when
     * there is no context; "" (call failed) falls back to CommonUtil.getUdidBySn; any other value
     * is kept. Other systems use getUdidBySn directly. An empty result from any path finally falls
     * back to the ANDROID_ID secure setting, which needs a non-null context.
     */
    private static String getPhoneUdId(Context context) {
        String deviceId = null;
        String phoneUdid = "";
        if (SystemInfo.isEmui||SystemInfo.isHarmonyOs()) {
            deviceId = getEmuiDeviceUdid();
            if (deviceId == null) {
                if (context != null) {
                    deviceId = getImei(context);
                } else {
                    deviceId = phoneUdid;
                }
            } else if ("".equals(deviceId)) {
                deviceId = CommonUtil.getUdidBySn();
            } else {
                // Reached when the reflected call returned a non-empty value, which is kept
                // unchanged.
                Logger.warn("CommonUtil", "deviceId is not null but equals failed");
            }
        } else {
            deviceId = CommonUtil.getUdidBySn();
        }
        if ("".equals(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        }
        Logger.debug("CommonUtil", CommandHelper.concat("getDeviceId():", deviceId));
        return deviceId;
    }

    /**
     * Calls a static getUDID method by reflection and, when that gives null or empty and
     * SystemInfo.isHarmonyOs() holds, tries getHarmonyUDID. Returns null when the class or method
     * is missing, or when the call itself returns null, and "" when the invoked method throws or
     * anything else fails; getPhoneUdId depends on this distinction.
     */
    private static String getEmuiDeviceUdid() {
        String deviceUdid = null;
        try {
            Class<?> cls = Class.forName("com.huawei.android.os.BuildEx");
            String udid = (String) cls.getMethod("getUDID").invoke(null);
            if (BelbeLorLiteCommandUtil.isNullOrEmpty(udid)) {
                if (SystemInfo.isHarmonyOs()) {
                    udid = (String) cls.getMethod("getHarmonyUDID").invoke(null);
                }
            }
            deviceUdid = udid;
            Logger.info("CommonUtil", "getEmuiDeviceUdid = " + deviceUdid);
            Logger.info("CommonUtil", "getEmuiDeviceUdid deviceUdid");
        } catch (ClassNotFoundException e1) {
            deviceUdid = null;
            Logger.error("CommonUtil", CommandHelper.newBuilder("getEmuiDeviceUdid(),ClassNotFoundException,").append(e1.getMessage()).toString());
        } catch (NoSuchMethodException e2) {
            deviceUdid = null;
            Logger.error("CommonUtil", CommandHelper.newBuilder("getEmuiDeviceUdid(),NoSuchMethodException,").append(e2.getMessage()).toString());
        } catch (InvocationTargetException e3) {
            deviceUdid = "";
            Logger.error("CommonUtil", CommandHelper.newBuilder("getEmuiDeviceUdid(),InvocationTargetException,").append(e3.getMessage()).toString());
        } catch (Exception e4) {
            deviceUdid = "";
            Logger.error("CommonUtil", "getEmuiDeviceUdid(),others:");
        } finally {
            Logger.error("CommonUtil", CommandHelper.concat("getEmuiDeviceUdid(),others:", deviceUdid));
        }
        return deviceUdid;
    }

    /**
     * Never returns null: a missing id, a SecurityException (such as a missing phone-state
     * permission) or any other failure all yield "".
     */
    private static String getImei(Context context) {
        String deviceId;
        try {
            deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            Logger.debug("CommonUtil", "getImei() imei = " + deviceId);
            if (deviceId != null) {
                Logger.info("CommonUtil", "getImei ok..");
            } else {
                deviceId = "";
            }
        } catch (SecurityException e1) {
            deviceId = "";
            Logger.error("CommonUtil", "getImei() SecurityException ");
        } catch (Exception e2) {
            deviceId = "";
            Logger.error("CommonUtil", "getImei() Exception");
        }
        return deviceId;
    }

    // Reads the Bluetooth name through the hidden IBluetooth service, falling back to the public API
    private static String getPhoneModel() {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without a Bluetooth adapter the result is null, and that null becomes the value of field
        // 7 in the phone-info command.
        if (defaultAdapter == null) {
            return null;
        }
        Class<?> adapterClass = defaultAdapter.getClass();
        try {
            Class<?> bluetoothClass = Class.forName("android.bluetooth.IBluetooth");
            // mService is read from the adapter's runtime class and getName is invoked on it; any
            // reflection failure, including a null service, lands in the catch, which falls back
            // to the public getName().
            Field serviceField = adapterClass.getDeclaredField("mService");
            serviceField.setAccessible(true);
            Method getNameMethod = bluetoothClass.getMethod("getName");
            getNameMethod.setAccessible(true);
            return (String) getNameMethod.invoke(serviceField.get(defaultAdapter));
        } catch (Exception e) {
            Logger.warn("BelbeLorCommandUtil", "Call BluetoothName by reflection failed.");
            return defaultAdapter.getName();
        }
    }

    /**
     * Spaces are removed first and a trailing odd character is dropped, so "0A 1" gives {0x0A}. A
     * pair that is not hex is logged and left as 0, so "ZZ01" gives {0x00, 0x01}; null input
     * returns null.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return null;
        }
        hex = hex.replace(" ", "");
        byte[] buffer = new byte[(hex.length() / 2)];
        for (int i = 0; i < buffer.length; i++) {
            try {
                buffer[i] = (byte) Integer.parseInt(hex.substring(i * 2, (i * 2) + 2), 16);
            } catch (NumberFormatException e) {
                Logger.error("BelbeLorCommandUtil", "hexToBytes NumberFormatException");
            }
        }
        return buffer;
    }

    /**
     * Replaces the shared name for every caller, with no check on the argument.
     */
    public static void setLocalDeviceName(String localDeviceName) {
        BelbeLorCommandUtil.localDeviceName = localDeviceName;
    }
}
