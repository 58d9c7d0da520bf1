package app.util;

import androidx.annotation.NonNull;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import com.google.android.clockwork.companion.partnerapi.SmartWatchInfo;
import com.altania.datatype.PeriodRriEntity;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.HiStressMetaData;
import com.altania.tdcommonmodel.datatypes.TransferFileInfo;

import app.auth.SecretKeyLostListener;
import app.codec.StringCodec;
import app.common.CommonUtil;
import app.comparator.PressDataComparator;
import app.comparator.RriDataComparator;
import com.altania.tdcommonmodel.utils.DeviceMapManager;
import app.belbelor.ByteConstants;
import app.belbelor.BelbeLor3GroupManager;
import app.belbelor.BelbeLorClient;
import app.belbelor.BelbeLorLiteAuthManager;
import log.Logger;
import app.permission.DeviceStateManager;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class BelbeLorLiteCommandUtil {

    public static SmartWatchInfo smartWatchInfo;

    public static TransferFileInfo transferFileInfo;

    public static String processName;

    public static int bitsToBytes(int bits) {
        if (bits < 0) {
            throw new IllegalArgumentException("error argument");
        }
        return bits >> 3;
    }

    public static String bytesToHex(byte[] bArray) {
        if (bArray == null || bArray.length <= 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bArray.length * 2 + 1);
        String hex;
        for (byte b : bArray) {
            hex = Integer.toHexString(b & 0xFF);
            if (hex.length() < 2) {
                sb.append(0);
            }
            sb.append(hex);
        }
        return sb.toString().toUpperCase(Locale.ENGLISH);
    }

    // A negative byte keeps only its low seven bits.
    public static int byteToInt(byte b) {
        int value = b;
        if ((value & 0x80) > 0) {
            value -= 128;
            if (value < 0) {
                value += 256;
            }
        }
        return value;
    }

    public static byte[] HMac256(String thisKey, String tran) {
        setLiteAuthMode(2);
        try {
            return CryptoUtil.hmacSha256(BelbeLorLiteCommandUtil.hexToBytes(thisKey),
                    BelbeLorLiteCommandUtil.hexToBytes(tran));
        } catch (UnsupportedEncodingException cause) {
            logInfo("BelbeLorLiteCommandUtil", "HMac256 occur exception with info is " +
                    "UnsupportedEncodingException");
        } catch (NoSuchAlgorithmException cause) {
            logInfo("BelbeLorLiteCommandUtil", "HMac256 occur exception " +
                    "with info is NoSuchAlgorithmException");
        } catch (InvalidKeyException cause) {
            logInfo("BelbeLorLiteCommandUtil", "HMac256 occur exception with info is " +
                    "InvalidKeyException");
        }
        return ByteConstants.EMPTY;
    }

    public static byte[] getRandomNum() {
        logInfo("BelbeLorLiteCommandUtil", "getRandomNum()");
        try {
            return CryptoUtil.generateAesKey(16);
        } catch (NoSuchAlgorithmException cause) {
            logInfo("BelbeLorLiteCommandUtil", "getRandomNum exception");
            return ByteConstants.EMPTY;
        }
    }

    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return null;
        }
        hex = hex.replace(" ", "");
        int len = hex.length() / 2;
        byte[] bytes = new byte[len];

        for (int i = 0; i < len; i++) {
            int value;
            int pos = i * 2;
            int subLen = pos + 2;
            try {
                value = Integer.parseInt(hex.substring(pos, subLen), 16);
                bytes[i] = (byte) value;
            } catch (NumberFormatException occur) {
                Logger.info("HEXUtils", "hexToBytes NumberFormatException");
            }
        }
        return bytes;
    }

    public static String getThisKey(String key) {
        if (!TextUtils.isEmpty(key)) {
            byte[] thisKeyBytes = StringCodec.decode(key);
            if (thisKeyBytes != null) {
                try {
                    return new String(thisKeyBytes, "utf-8");
                } catch (UnsupportedEncodingException cause) {
                    logInfo("BelbeLorLiteCommandUtil", "thisKey error " + cause.getMessage());
                    return "";
                }
            }
        }
        logInfo("BelbeLorLiteCommandUtil", "getThisKey thisKey null");
        return "";
    }

    public static byte[] sha256(@NonNull byte[] input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return digest.digest(input);
        } catch (NoSuchAlgorithmException e) {
            Logger.error("Sha256", "digest, NoSuchAlgorithmException");
            return new byte[0];
        }
    }

    // Variable-length encoding: leading bytes carry 7 bits each with the high bit set.
    public static String intToVarHex(int length) {
        String varLenHex;
        if (length > 127) {
            int lowBit = length & 0x7F;
            int highBit = length >> 7;
            if (highBit > 127) {
                varLenHex = BelbeLorLiteCommandUtil.byteToHex((highBit >> 7) + 128);
                varLenHex = varLenHex + BelbeLorLiteCommandUtil.byteToHex((highBit & 0x7F) + 128);
                varLenHex = varLenHex + BelbeLorLiteCommandUtil.byteToHex(lowBit);
            } else {
                highBit = highBit + 128;
                varLenHex = BelbeLorLiteCommandUtil.byteToHex(highBit);
                varLenHex = varLenHex + BelbeLorLiteCommandUtil.byteToHex(lowBit);
            }
        } else {
            varLenHex = BelbeLorLiteCommandUtil.byteToHex(length);
        }
        return varLenHex;
    }

    public static String byteToHex(int bytNum) {
        String str;
        if (bytNum >= 0) {
            if (16 <= bytNum) {
                str = Integer.toHexString(bytNum);
                if (str.length() % 2 != 0) {
                    str = "0" + str;
                }
            } else {
                str = "0" + Integer.toHexString(bytNum);
            }
        } else {
            str = Integer.toHexString(bytNum);
            str = str.substring(str.length() - 2, str.length());
        }
        return str;
    }

    public static String hexToString(String hex) {
        if (hex == null) {
            return null;
        }
        char[] hexChars = hex.toCharArray();
        byte[] bytes;
        bytes = new byte[hex.length() / 2];
        int index;
        int value;
        for (int i = 0; i < bytes.length; i++) {
            index = i * 2;
            value = "0123456789ABCDEF".indexOf(hexChars[index]);
            value = value << 4;
            value = value + "0123456789ABCDEF".indexOf(hexChars[index + 1]);
            bytes[i] = (byte) (value & 0xFF);
        }
        try {
            return new String(bytes, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String stringToUnicodeHex(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            String s = BelbeLorLiteCommandUtil.byteToHex((int) c);
            if (c > 0xff) {
                sb.append(s);
            } else {
                sb.append("00" + s);
            }
        }
        return sb.toString();
    }

    public static String uint16ToHex(int value) {
        return BelbeLorLiteCommandUtil.byteToHex((value >> 8) & 0xFF)
                + BelbeLorLiteCommandUtil.byteToHex(value & 0xFF);
    }

    public static float hexToFloat(String str) {
        try {
            long e = Long.parseLong(str, 16);
            return Float.intBitsToFloat((int) e);
        } catch (NumberFormatException e) {
            Logger.error("HEXUtils", "unit32ToFloat : " + e.getMessage());
        }
        return 0.0F;
    }

    public static String doubleToHex(double dnum) {
        byte[] bb = new byte[8];
        long lx = Double.doubleToLongBits(dnum);
        for (int i = 0; i < 8; i++) {
            bb[i] = (Long.valueOf(lx)).byteValue();
            lx = (lx >> 8);
        }
        return BelbeLorLiteCommandUtil.bytesToHexUpper(bb);
    }

    public static String uint32ToHex(long value) {
        return BelbeLorLiteCommandUtil.byteToHex((int) (value >> 24 & 0xFF))
                + BelbeLorLiteCommandUtil.byteToHex((int) (value >> 16 &
                0xFF)) + BelbeLorLiteCommandUtil.byteToHex((int) (value
                >> 8 & 0xFF)) +
                BelbeLorLiteCommandUtil.byteToHex((int) (value & 0xFF));
    }

    public static String getSecretKey(Context context, DeviceInfo bleDevice, int bondMode,
                                      boolean isPopup) {
        if (context == null || bleDevice == null) {
            logInfo("BelbeLorLiteCommandUtil", "getSecretKey null");
            return "";
        }
        String thisSecretKey;
        if (bondMode == 2) {
            DeviceSecretManager.getInstance(context);
            thisSecretKey = BelbeLorLiteCommandUtil.hexToString(
                    DeviceSecretManager.getDeviceSecretHex(bleDevice.getDeviceIdentify(), context));
        } else {
            thisSecretKey = DeviceSecretManager.getInstance(context).
                    getDeviceSecret(bleDevice.getDeviceIdentify(), context);
        }
        thisSecretKey = BelbeLorLiteCommandUtil.getThisKey(thisSecretKey);
        if (isPopup && TextUtils.isEmpty(thisSecretKey)) {
            BelbeLorLiteAuthManager instance = BelbeLorLiteAuthManager.instance;
            if (instance == null) {
                return "";
            }
            SecretKeyLostListener secretKeyLostListener = instance.commandSender;
            if (secretKeyLostListener == null) {
                BelbeLorLiteCommandUtil.logInfo("BelbeLorLiteAuthManager",
                        "secretKeyDevicesLost util");
            } else {
                secretKeyLostListener.onSecretKeyLost(bleDevice);
            }
            return "";
        }
        return thisSecretKey;
    }

    public static String bytesToHexUpper(byte[] byteValues) {
        if (byteValues == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder("");

        for (int index = 0; index < byteValues.length; ++index) {
            String hex = Integer.toHexString(byteValues[index] & 0xFF);
            if (hex.length() == 1) {
                builder.append("0");
                builder.append(hex);
            } else {
                builder.append(hex);
            }
        }
        return builder.toString().toUpperCase(Locale.US).trim();
    }

    public static String bytesRangeToHex(byte[] bytes, int startIndex, int endIndex) {
        if (bytes == null || startIndex > endIndex) {
            Logger.warn("ParsePeriodRriFileUtil", "byteToString bytes is null");
            return "";
        }

        int index = 0;
        byte[] picBytes = new byte[(endIndex - startIndex)];
        for (int i = startIndex; i < endIndex; i++) {
            picBytes[index] = bytes[i];
            index++;
        }
        return BelbeLorLiteCommandUtil.bytesToHexUpper(picBytes);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Logger.error("IoUtils", "An exception occurred while closing the 'Closeable' object.");
            }

        }
    }

    public static Class<?> loadClass(@NonNull String className) throws ClassNotFoundException {
        return Class.forName(className);
    }

    public static Method findMethod(@NonNull Class<?> clazz, @NonNull String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        try {
            Method method = clazz.getMethod(name, parameterTypes);
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }

            return method;
        } catch (NoSuchMethodException e) {
            Class searchClass = clazz;

            Method declaredMethod;
            do {
                if (searchClass == null) {
                    StringBuilder stringBuilder = new StringBuilder(128);
                    stringBuilder.append("Method");
                    if (!TextUtils.isEmpty(name)) {
                        stringBuilder.append(' ');
                        stringBuilder.append(name);
                    }

                    if (parameterTypes != null) {
                        stringBuilder.append(" with parameters ");
                        stringBuilder.append(Arrays.asList(parameterTypes));
                    }

                    stringBuilder.append(" not found in ").append(clazz);
                    throw new NoSuchMethodException(stringBuilder.toString());
                }

                try {
                    declaredMethod = searchClass.getDeclaredMethod(name, parameterTypes);
                    break;
                } catch (NoSuchMethodException notDeclared) {
                    searchClass = searchClass.getSuperclass();
                }
            } while(true);

            if (!declaredMethod.isAccessible()) {
                declaredMethod.setAccessible(true);
            }

            return declaredMethod;
        }
    }

    public static long parseHexLong(String hexStr) {
        long value = 0;
        try {
            value = Long.parseLong(hexStr, 16);
        } catch (NumberFormatException exception) {
            Logger.error("ParsePeriodRriFileUtil", "parse fail:", hexStr);
        }
        return value;
    }

    public static boolean isMainProcess() {
        String mainProcessName = BaseApplication.getAppPackage();
        if (TextUtils.isEmpty(processName)) {
            int myPid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) BaseApplication.appContext.
                    getSystemService(
                    Context.ACTIVITY_SERVICE);
            if (!(mActivityManager instanceof ActivityManager)) {
                mActivityManager = null;
            }
            String currentProcessName = "";
            if (mActivityManager != null) {
                List<ActivityManager.RunningAppProcessInfo> appProcessList = mActivityManager.
                        getRunningAppProcesses();
                if (appProcessList != null) {
                    for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
                        if (appProcess.pid == myPid) {
                            currentProcessName = appProcess.processName;
                        }
                    }
                }
            }
            processName = currentProcessName;
        }
        return mainProcessName.equals(processName);
    }

    public static boolean hasPermissions(Context context,
                                         String[] permissions) {
        for (String permission : permissions) {
            boolean hasPermission = DeviceStateManager.getInstance().hasPermission(context, permission);
            Logger.info("CheckAndRequestPermissionUtil",
                    "permissions = ", permission, "， hasPermission = ", hasPermission);
            if (!hasPermission) {
                return false;
            }
        }
        return true;
    }

    public static byte[] reverseBytes(byte[] input) {
        if (input == null) {
            return null;
        }
        int length = input.length;
        byte[] target = new byte[input.length];
        for (int index = 0; index < length; index++) {
            target[length - index - 1] = input[index];
        }
        return target;
    }

    public static String uint64ToHex(long value) {
        return BelbeLorLiteCommandUtil.byteToHex((int) (value >> 56 & 0xFF))
                + BelbeLorLiteCommandUtil.byteToHex((int) (value >> 48 & 0xFF))
                + BelbeLorLiteCommandUtil.byteToHex((int) (value >> 40 & 0xFF))
                + BelbeLorLiteCommandUtil.byteToHex((int) (value >> 32 & 0xFF))
                + BelbeLorLiteCommandUtil.byteToHex((int) (value >> 24 & 0xFF))
                + BelbeLorLiteCommandUtil.byteToHex((int) (value >> 16 & 0xFF))
                + BelbeLorLiteCommandUtil.byteToHex((int) (value >> 8 & 0xFF))
                + BelbeLorLiteCommandUtil.byteToHex((int) (value & 0xFF));
    }

    public static Pair<Integer, String> toCodeInfoPair(int code) {
        return new Pair<>(mapErrorCode(code), getErrorMessage(code));
    }

    public static int mapErrorCode(int hmosSdkCode) {
        int sdkCode;
        switch (hmosSdkCode) {
            case 0:
                sdkCode = 0;
                break;
            case 1:
                sdkCode = 1;
                break;
            case 2:
                sdkCode = 2;
                break;
            case 4:
                sdkCode = 4;
                break;
            case 1001:
                sdkCode = 1001;
                break;
            case 1002:
                sdkCode = 2;
                break;
            case 1003:
                sdkCode = 1003;
                break;
            case 1004:
                sdkCode = 1004;
                break;
            case 9000:
                sdkCode = 9000;
                break;
            case 9001:
                sdkCode = 9001;
                break;
            case 9002:
                sdkCode = 9002;
                break;
            case 9003:
                sdkCode = 9003;
                break;
            case 9998:
                sdkCode = 9998;
                break;
            case 9999:
                sdkCode = 9999;
                break;
            case 100000:
                sdkCode = 0;
                break;
            case 100001:
                sdkCode = 1;
                break;
            case 100002:
                sdkCode = 1003;
                break;
            case 100003:
                sdkCode = 1003;
                break;
            case 100004:
                sdkCode = 1001;
                break;
            case 100005:
                sdkCode = 9003;
                break;
            case 100006:
                sdkCode = 2;
                break;
            case 100008:
                sdkCode = 100008;
                break;
            case 100009:
                sdkCode = 9001;
                break;
            case 100010:
                sdkCode = 100010;
                break;
            case 100011:
                sdkCode = 100011;
                break;
            case 100012:
                sdkCode = 100012;
                break;
            case 100013:
                sdkCode = 100013;
                break;
            case 100014:
                sdkCode = 100014;
                break;
            case 100015:
                sdkCode = 100015;
                break;
            default:
                sdkCode = hmosSdkCode;
                break;
        }
        return sdkCode;
    }

    public static String getErrorMessage(int hmosSdkCode) {
        String message;
        switch (hmosSdkCode) {
            case 0:
            case 100000:
                message = "SUCCESS";
                break;
            case 2:
            case 1002:
            case 100006:
                message = "PARAM_ERROR";
                break;
            case 4:
                message = "API_ERROR";
                break;
            case 9998:
                message = "DEVICE_NOT_CONNECTED";
                break;
            case 9999:
                message = "BINDER_ERROR";
                break;
            case 144001:
                message = "FILE_NOT_FOUND";
                break;
            case 144002:
                message = "FILE_PROGRESSING";
                break;
            case 1001:
            case 100004:
                message = "PERMISSION_ERROR";
                break;
            case 1003:
            case 100002:
            case 100003:
                message = "NOT_SUPPORT_ERROR";
                break;
            case 1004:
                message = "OVER_LIMIT_ERROR";
                break;
            case 9000:
                message = "NO_DATA";
                break;
            case 9001:
            case 100009:
                message = "TIMEOUT_ERROR";
                break;
            case 9002:
                message = "PARSE_ERROR";
                break;
            case 9003:
            case 100005:
                message = "BUSY_ERROR";
                break;
            case 100001:
                message = "UNKNOWN_ERROR";
                break;
            case 100008:
                message = "MEM_ERROR";
                break;
            case 100010:
                message = "ENCRYPTION_ERROR";
                break;
            case 100011:
                message = "DECRYPTION_ERROR";
                break;
            case 100012:
                message = "ENCRYPTION_PKG_ERROR";
                break;
            case 100013:
                message = "ENCRYPTION_DATA_ERROR";
                break;
            case 100014:
                message = "LOSE_PKG_ERROR";
                break;
            case 100015:
                message = "OVER_FSN_ERROR";
                break;
            default:
                message = "ERROR";
                break;
        }
        return message;
    }

    public static boolean isDeviceMapReady(Context context) {
        if (DeviceMapManager.getDeviceMap(context, String.valueOf(1000)) == null) {
            Logger.warn("DeviceSpUtil", "map is null.");
            return false;
        } else {
            return true;
        }
    }

    public static int getStringResId(Context context, String key) {
        Resources resource = context.getResources();
        return resource.getIdentifier(key, "string", context.getPackageName());
    }

    public static String stringToHex(String string) {
        String hexUpper;
        if (string == null) {
            Logger.debug("stringToHex:", "string is null");
            return "";
        } else {
            char[] chars = "0123456789ABCDEF".toCharArray();
            StringBuilder hex = new StringBuilder("");
            byte[] bt;
            try {
                bt = string.getBytes("utf-8");
            } catch (UnsupportedEncodingException e) {
                bt = new byte[0];
            }
            for (int index = 0; index < bt.length; ++index) {
                hex.append(chars[(bt[index] & 0xF0) >> 4]);
                hex.append(chars[bt[index] & 0x0F]);
            }

            hexUpper = hex.toString().trim();
        }
        return hexUpper;
    }

    // Identifiers with colons lose them; longer ones without colons are encoded and cut to 24 characters.
    public static String normalizeDeviceIdentify(String deviceIdentify) {
        String result;
        if (!deviceIdentify.contains(":") && deviceIdentify.length() > 12) {
            result = CryptoUtil.toBase64String(deviceIdentify);
            if (result.length() >= 24) {
                result = result.replace("+", "A").replace("/", "A").replace("=", "A").substring(0, 24);
            }
        } else {
            result = deviceIdentify.replace(":", "");
        }
        return result;
    }

    public static List<Integer> parseAckBitmap(String bitmapHex) {
        List<Integer> parseResult = new ArrayList<>(10);
        if (TextUtils.isEmpty(bitmapHex)) {
            Logger.error("CommandUnpackageUtil", "parseAck , bitmapHex is empty");
            return parseResult;
        }
        byte[] bitmapByte = BelbeLorLiteCommandUtil.hexToBytes(bitmapHex);
        StringBuilder result = new StringBuilder(16);
        for (byte bitByte : bitmapByte) {
            StringBuffer tbbuffer = new StringBuffer(""
                    + (byte) (bitByte >> 7 & 1)
                    + (byte) (bitByte >> 6 & 1)
                    + (byte) (bitByte >> 5 & 1)
                    + (byte) (bitByte >> 4 & 1)
                    + (byte) (bitByte >> 3 & 1)
                    + (byte) (bitByte >> 2 & 1)
                    + (byte) (bitByte >> 1 & 1)
                    + (byte) (bitByte & 1));
            tbbuffer = tbbuffer.reverse();
            result.append(tbbuffer.toString());
        }
        String bufferStr = result.toString();
        Logger.info("CommandUnpackageUtil", "parseAck, bufferStr = ", bufferStr);
        for (int temp = 0; temp < bufferStr.length(); temp++) {
            if ("0".equalsIgnoreCase("" + bufferStr.charAt(temp))) {
                parseResult.add(0);
                Logger.info("CommandUnpackageUtil",
                        "errorPackages, error package index = ", temp);
            } else {
                parseResult.add(1);
            }
        }
        return parseResult;

    }

    public static byte[] parseHexStringToBytes(String hexString) {
        if (TextUtils.isEmpty(hexString)) {
            Logger.debug("HEXUtils", "parseHexStr2Byte hexString is empty");
            return null;
        }
        byte[] result = new byte[hexString.length() / 2];
        for (int i = 0; i < result.length; i++) {
            int high = i * 2;
            int low = high + 2;
            try {
                result[i] = (byte) Integer.parseInt(hexString.substring(high, low), 16);
            } catch (NumberFormatException exception) {
                result[i] = (byte) 0;
            }
        }
        return result;
    }

    public static String hexToStringNoNull(String str) {
        String tmpstr = hexToString(str);
        if (tmpstr != null) {
            try {
                tmpstr = tmpstr.replaceAll("\0", "");
            } catch (Exception exception) {
                Logger.warn("HEXUtils",
                        "hexToStringWithout \\u0000 Error:" + exception.getMessage());
            }
        }
        return tmpstr;
    }

    public static void setLiteAuthMode(int mode) {
        BelbeLorLiteAuthManager instance = BelbeLorLiteAuthManager.instance;
        if (instance == null) {
            BelbeLorLiteCommandUtil.logInfo("BelbeLorLiteCommandUtil", "BelbeLorLiteAuthManager sInstance null");
            return;
        }
        instance.status = mode;
    }

    public static void logError(String tag, String errorMsg) {
        Logger.error(tag, errorMsg);
    }

    public static int parseRriHeader(byte[] header, PeriodRriEntity period) {
        Logger.info("ParsePeriodRriFileUtil", "parse RRI header file com");
        if ((header == null) || (header.length != 48)) {
            Logger.warn("ParsePeriodRriFileUtil",
                    "header is error argument");
            return -1;
        }
        Logger.info("ParsePeriodRriFileUtil", "header :",
                BelbeLorLiteCommandUtil.bytesToHexUpper(header));
        int headerArrayStartIndex = 0;
        int headerArrayEndIndex = headerArrayStartIndex + BelbeLorLiteCommandUtil.bitsToBytes(64);
        period.configFileSize(BelbeLorLiteCommandUtil.parseHexLong(BelbeLorLiteCommandUtil.bytesRangeToHex(header, headerArrayStartIndex, headerArrayEndIndex)));

        headerArrayStartIndex = headerArrayEndIndex;
        headerArrayEndIndex = headerArrayStartIndex + BelbeLorLiteCommandUtil.bitsToBytes(16);
        String bitmap = BelbeLorLiteCommandUtil.bytesRangeToHex(header, headerArrayStartIndex, headerArrayEndIndex);
        Logger.info("ParsePeriodRriFileUtil", "bitmap :", bitmap);
        period.configBitmap((int) BelbeLorLiteCommandUtil.parseHexLong(bitmap));

        headerArrayStartIndex = headerArrayEndIndex;
        headerArrayEndIndex = headerArrayStartIndex + BelbeLorLiteCommandUtil.bitsToBytes(16);
        period.configVersion((int) BelbeLorLiteCommandUtil.parseHexLong(BelbeLorLiteCommandUtil.bytesRangeToHex(header, headerArrayStartIndex, headerArrayEndIndex)));

        return headerArrayEndIndex;
    }

    public static void parseRriHeaderData(byte[] header, int length, PeriodRriEntity period) {
        int headerArrayStartIndex = length;
        int headerArrayEndIndex = headerArrayStartIndex + 1;
        period.configSize((int) BelbeLorLiteCommandUtil.parseHexLong(BelbeLorLiteCommandUtil.bytesRangeToHex(header, headerArrayStartIndex, headerArrayEndIndex)));
        period.configRriDataList(new ArrayList<>(0));
        headerArrayStartIndex = headerArrayEndIndex;
        period.configHeaderReserved(BelbeLorLiteCommandUtil.bytesRangeToHex(header, headerArrayStartIndex, headerArrayStartIndex + 35));
    }

    public static void parseRriData(FileInputStream inputStream,
                                    PeriodRriEntity period) throws IOException {
        byte[] tData = new byte[((period.fetchSize() * 3) + 6)];
        while (inputStream.read(tData) != -1) {
            PeriodRriEntity.RriDataEntity rriData = new PeriodRriEntity.RriDataEntity();
            int tDataStartIndex = 0;
            int tDataEndIndex = tDataStartIndex + BelbeLorLiteCommandUtil.bitsToBytes(32);
            String startTime = BelbeLorLiteCommandUtil.bytesRangeToHex(tData, tDataStartIndex, tDataEndIndex);
            if (BelbeLorLiteCommandUtil.parseHexLong(startTime) == 0L) {
                Logger.warn("ParsePeriodRriFileUtil", "remove startTime is 0");
                continue;
            }
            rriData.configStartTime(BelbeLorLiteCommandUtil.parseHexLong(startTime));
            int rriSize = period.fetchSize();
            rriData.configRriList(new ArrayList<>(rriSize));
            tDataStartIndex = tDataEndIndex;
            tDataEndIndex = tDataStartIndex + BelbeLorLiteCommandUtil.bitsToBytes(16);
            for (int i = 0; i < rriSize; i++) {
                rriData.addRri((int) BelbeLorLiteCommandUtil.parseHexLong(BelbeLorLiteCommandUtil.bytesRangeToHex(tData, tDataStartIndex, tDataEndIndex)));
                tDataStartIndex = tDataEndIndex;
                tDataEndIndex = tDataStartIndex + BelbeLorLiteCommandUtil.bitsToBytes(16);
            }
            rriData.configSqiList(new ArrayList<>(rriSize));
            tDataEndIndex = tDataStartIndex + BelbeLorLiteCommandUtil.bitsToBytes(8);
            for (int i = 0; i < rriSize; i++) {
                rriData.addSqi((int) BelbeLorLiteCommandUtil.parseHexLong(BelbeLorLiteCommandUtil.bytesRangeToHex(tData, tDataStartIndex, tDataEndIndex)));
                tDataStartIndex = tDataEndIndex;
                tDataEndIndex = tDataStartIndex + BelbeLorLiteCommandUtil.bitsToBytes(8);
            }
            rriData.configIntensity((int) BelbeLorLiteCommandUtil.parseHexLong(BelbeLorLiteCommandUtil.bytesRangeToHex(tData, tDataStartIndex, tDataEndIndex)));
            tDataStartIndex = tDataEndIndex;
            tDataEndIndex = tDataStartIndex + BelbeLorLiteCommandUtil.bitsToBytes(8);
            rriData.configReserved(BelbeLorLiteCommandUtil.bytesRangeToHex(tData, tDataStartIndex, tDataEndIndex));
            period.fetchRriDataList().add(rriData);
        }
    }

    public static void parseRriPressData(FileInputStream inputStream,
                                         PeriodRriEntity period) throws IOException {
        byte[] tData = new byte[66];
        period.configPressDataList(new ArrayList<>(0));
        while (inputStream.read(tData) != -1) {
            HiStressMetaData pressData = new HiStressMetaData();
            int tDataStartIndex = 0;
            int tDataEndIndex = tDataStartIndex + BelbeLorLiteCommandUtil.bitsToBytes(32);
            String startTime = BelbeLorLiteCommandUtil.bytesRangeToHex(tData, tDataStartIndex, tDataEndIndex);
            if (BelbeLorLiteCommandUtil.parseHexLong(startTime) == 0L) {
                Logger.warn("ParsePeriodRriFileUtil", "remove startTime is 0");
                continue;
            }
            pressData.setStartTime(BelbeLorLiteCommandUtil.parseHexLong(startTime));

            tDataStartIndex = tDataEndIndex;
            tDataEndIndex = tDataStartIndex + BelbeLorLiteCommandUtil.bitsToBytes(32);
            String endTime = BelbeLorLiteCommandUtil.bytesRangeToHex(tData, tDataStartIndex, tDataEndIndex);
            if (BelbeLorLiteCommandUtil.parseHexLong(endTime) == 0L) {
                Logger.warn("ParsePeriodRriFileUtil", "remove endTime is 0");
                continue;
            }
            pressData.setEndTime(BelbeLorLiteCommandUtil.parseHexLong(endTime));

            tDataStartIndex = tDataEndIndex;
            tDataEndIndex = tDataStartIndex + BelbeLorLiteCommandUtil.bitsToBytes(32);
            String peakValue = BelbeLorLiteCommandUtil.bytesRangeToHex(tData, tDataStartIndex, tDataEndIndex);
            pressData.setPeakValue((int) BelbeLorLiteCommandUtil.parseHexLong(peakValue));

            tDataStartIndex = tDataEndIndex;
            tDataEndIndex = tDataStartIndex + BelbeLorLiteCommandUtil.bitsToBytes(8);
            String sampleCount = BelbeLorLiteCommandUtil.bytesRangeToHex(tData, tDataStartIndex, tDataEndIndex);
            pressData.setSampleCount((int) BelbeLorLiteCommandUtil.parseHexLong(sampleCount));

            tDataStartIndex = tDataEndIndex;
            tDataEndIndex = tDataStartIndex + BelbeLorLiteCommandUtil.bitsToBytes(8);
            String errorCount = BelbeLorLiteCommandUtil.bytesRangeToHex(tData, tDataStartIndex, tDataEndIndex);
            pressData.setErrorCount((int) BelbeLorLiteCommandUtil.parseHexLong(errorCount));

            tDataStartIndex = tDataEndIndex;
            tDataEndIndex = tDataStartIndex + BelbeLorLiteCommandUtil.bitsToBytes(8);
            String warmupCount = BelbeLorLiteCommandUtil.bytesRangeToHex(tData, tDataStartIndex, tDataEndIndex);
            pressData.setWarmupCount((int) BelbeLorLiteCommandUtil.parseHexLong(warmupCount));

            tDataStartIndex = tDataEndIndex;
            tDataEndIndex = tDataStartIndex + BelbeLorLiteCommandUtil.bitsToBytes(8);
            String passCount = BelbeLorLiteCommandUtil.bytesRangeToHex(tData, tDataStartIndex, tDataEndIndex);
            pressData.setPassCount((int) BelbeLorLiteCommandUtil.parseHexLong(passCount));

            tDataStartIndex = tDataEndIndex;
            tDataEndIndex = tDataStartIndex + BelbeLorLiteCommandUtil.bitsToBytes(8);
            String failCount = BelbeLorLiteCommandUtil.bytesRangeToHex(tData, tDataStartIndex, tDataEndIndex);
            pressData.setFailCount((int) BelbeLorLiteCommandUtil.parseHexLong(failCount));

            tDataStartIndex = tDataEndIndex;
            tDataEndIndex = tDataStartIndex + BelbeLorLiteCommandUtil.bitsToBytes(8);
            String retryCount = BelbeLorLiteCommandUtil.bytesRangeToHex(tData, tDataStartIndex, tDataEndIndex);
            pressData.setRetryCount((int) BelbeLorLiteCommandUtil.parseHexLong(retryCount));

            List<Float> samplesList = new ArrayList<>(0);
            tDataStartIndex = tDataEndIndex;
            tDataEndIndex = tDataStartIndex + BelbeLorLiteCommandUtil.bitsToBytes(32);
            for (int i = 0; i < 12; i++) {
                samplesList.add(BelbeLorLiteCommandUtil.hexToFloat(BelbeLorLiteCommandUtil.bytesRangeToHex(tData, tDataStartIndex, tDataEndIndex)));
                tDataStartIndex = tDataEndIndex;
                tDataEndIndex = tDataStartIndex + BelbeLorLiteCommandUtil.bitsToBytes(32);
            }
            pressData.setSamples(samplesList);
            period.fetchPressDataList().add(pressData);
        }
    }

    public static PeriodRriEntity parseRriFile(FileInputStream inputStream) {
        if (inputStream == null) {
            Logger.warn("ParsePeriodRriFileUtil", "inputStream is null");
            return null;
        }
        PeriodRriEntity entity = null;
        try {
            Logger.info("ParsePeriodRriFileUtil", "parse file Header.");
            entity = new PeriodRriEntity();
            byte[] header = new byte[48];
            if (inputStream.read(header) == -1) {
                return entity;
            }
            int length = BelbeLorLiteCommandUtil.parseRriHeader(header, entity);
            int version = entity.fetchVersion();
            if ((version == 0) || (version == 1) || (version == 2)) {
                BelbeLorLiteCommandUtil.parseRriHeaderData(header, length, entity);
                BelbeLorLiteCommandUtil.parseRriData(inputStream, entity);
                List<PeriodRriEntity.RriDataEntity> rriData = entity.fetchRriDataList();
                if (rriData != null && !rriData.isEmpty()) {
                    Collections.sort(rriData, new RriDataComparator());
                }
            } else if (version == 3) {
                int headerArrayEndIndex = length + 36;
                entity.configHeaderReserved(BelbeLorLiteCommandUtil.bytesRangeToHex(header, length, headerArrayEndIndex));
                BelbeLorLiteCommandUtil.parseRriPressData(inputStream, entity);
                List<HiStressMetaData> rriData = entity.fetchPressDataList();
                if (rriData != null && !rriData.isEmpty()) {
                    Collections.sort(rriData, new PressDataComparator());
                }
            } else {
                Logger.warn("ParsePeriodRriFileUtil",
                        "no support version.");
            }
        } catch (FileNotFoundException fileNotFoundException) {
            Logger.error("ParsePeriodRriFileUtil", "FileNotFoundException");
            return null;
        } catch (IOException ioException) {
            Logger.error("ParsePeriodRriFileUtil", "IOException");
            return null;
        } finally {
            try {
                inputStream.close();
            } catch (IOException ioException) {
                Logger.error("ParsePeriodRriFileUtil", "IOException");
            }
        }
        Logger.info("ParsePeriodRriFileUtil", "Period_RRI parse end,entity is:", entity.toString());
        return entity;
    }

    public static void logDebug(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Logger.info(tag, msg);
    }

    public static boolean isBelbeLor3Device(String deviceIdentify) {
        if (TextUtils.isEmpty(deviceIdentify)) {
            return false;
        }
        boolean isBelbeLor3Device = false;
        ConcurrentHashMap<String, BelbeLorClient> clientMap = BelbeLor3GroupManager.getInstance().belbeLorClientMap;

        if (clientMap != null) {
            isBelbeLor3Device = clientMap.containsKey(deviceIdentify);
        } else {
            Logger.warn("HiChain3GroupManager", "deviceIdentify "
                    + CommonUtil.maskSensitiveText(deviceIdentify) + "mBelbeLorClientMap is null");
        }
        Logger.info("HiChain3CommandUtil", "isBelbeLor3Device  " + isBelbeLor3Device);
        return isBelbeLor3Device;
    }

    public static boolean isBelbeLor3DeviceOn(String deviceIdentify) {
        if (!BelbeLorLiteCommandUtil.isBelbeLor3Device(deviceIdentify)) {
            return false;
        }

        Logger.warn("HiChain3CommandUtil", "start isBelbeLor3DeviceOn");
        boolean isConnected = false;
        BelbeLor3GroupManager manager = BelbeLor3GroupManager.getInstance();
        ConcurrentHashMap<String, BelbeLorClient> clientMap = manager.belbeLorClientMap;

        if (clientMap == null) {
            Logger.warn("HiChain3GroupManager", "deviceIdentify "
                    + CommonUtil.maskSensitiveText(deviceIdentify) + "mBelbeLorClientMap is null");
            return false;
        } else {
            if (!clientMap.containsKey(deviceIdentify)) {
                Logger.warn("HiChain3GroupManager", "deviceIdentify "
                        + CommonUtil.maskSensitiveText(deviceIdentify) + "not have BelbeLorClient");
                return false;
            }

            BelbeLorClient belbeLorClient = manager.belbeLorClientMap.get(deviceIdentify);
            if (belbeLorClient != null) {
                isConnected = belbeLorClient.connected;
            }
        }
        return isConnected;
    }

    public static boolean isBelbeLorLiteDeviceInfo(DeviceInfo device) {
        BelbeLorLiteCommandUtil.logDebug("BelbeLorLiteCommandUtil", "isBelbeLorLiteDevice()");
        if (device == null) {
            return false;
        }

        BelbeLorLiteAuthManager instance = BelbeLorLiteAuthManager.instance;
        if (instance == null) {
            return false;
        }

        boolean isEqual = TextUtils.equals(instance.deviceIdentify,
                device.getDeviceIdentify());
        BelbeLorLiteCommandUtil.logInfo("BelbeLorLiteCommandUtil",
                "isBelbeLorLiteDevice()" + isEqual);
        return isEqual;
    }

    public static boolean isBelbeLorLiteDevice(String deviceIdentify) {
        if (!TextUtils.isEmpty(deviceIdentify)) {
            BelbeLorLiteAuthManager instance = BelbeLorLiteAuthManager.instance;
            if (instance == null) {
                return false;
            }

            boolean isEqual = TextUtils.equals(instance.deviceIdentify, deviceIdentify);

            logInfo("BelbeLorLiteCommandUtil", "isBelbeLorLiteDevice " + isEqual);
            return isEqual;
        }
        return false;
    }

    public static String stripWatchSuffix(String deviceName) {
        if (TextUtils.isEmpty(deviceName)) {
            return "";
        }
        return deviceName.endsWith("smart_watch")
                ? deviceName.substring(0, deviceName.length() - 11)
                : deviceName;
    }

    public static boolean isNullOrEmpty(String value) {
        if (value == null || value.length() == 0) {
            return true;
        }
        return false;
    }
}
