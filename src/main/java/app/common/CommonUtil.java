/*
 * Static helpers for an Android app: reading hidden system properties by reflection to detect the
 * vendor build, a dual-system flag and an API level; filtering and deleting files; building a
 * hashed device id from the serial number; parsing hex and decimal strings into ints; masking text
 * for logs; and querying packages, services and a content provider. Several methods read the
 * shared BaseApplication.appContext, so they need it set before they are called; other than that,
 * the methods keep no state and may be called in any order. Most failures are logged and turned
 * into a fallback value instead of being thrown.
 */
package app.common;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.provider.Telephony;
import android.text.TextUtils;

import com.altania.tdcommonmodel.application.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;
import java.util.List;

import log.Logger;
import provider.ProviderContract;
import app.text.CommandHelper;
import app.util.BelbeLorLiteCommandUtil;

public class CommonUtil
{
    /**
     * Its presence on the classpath is what lets checkEmuiSystem read the build property at all.
     */
    private static final String CLASS_BUILDEX = "com.huawei.android.os.BuildEx";

    private static final String EMUI_KEY = "ro.build.version.emui";

    /**
     * The permission that getSerialNumber checks before calling Build.getSerial on releases after
     * O.
     */
    private static final String[] LOCAL_PHONE_PERMISSIONS;

    private static final String TAG = "CommonUtil";

    /**
     * Read as an int by isTdDualSystem; only the value 1 counts as set.
     */
    private static final String WORKERSPACE_KEY = "ro.config.workerspace";

    static
    {
        LOCAL_PHONE_PERMISSIONS = new String[] {"android.permission.READ_PHONE_STATE"};
    }

    /**
     * Calls the hidden SystemProperties.get(key, default) only when the vendor class loads, and
     * returns true only if the property value contains "EmotionUI". Any reflection failure leaves
     * the value as "", so the result is false.
     */
    public static boolean checkEmuiSystem() {
        String emui = "";

        boolean isEmuiFlag = false;

        if (isClassAvailable(CLASS_BUILDEX)) {
            if (!TextUtils.isEmpty(EMUI_KEY)) {
                try
                {
                    Class<?> c = Class.forName("android.os.SystemProperties");
                    Method get = c.getDeclaredMethod("get",
                            new Class[] { String.class, String.class });

                    // get is a static method, so the receiver argument c is ignored.
                    Object value = get.invoke(c, EMUI_KEY, "");
                    if ((value instanceof String))
                        emui = (String)value;
                }
                catch (ClassNotFoundException e)
                {
                    Logger.error(TAG, "getSystemProperties ClassNotFoundException");
                } catch (NoSuchMethodException e) {
                    Logger.error(TAG, "getSystemProperties NoSuchMethodException");
                } catch (IllegalAccessException e) {
                    Logger.error(TAG, "getSystemProperties IllegalAccessException");
                } catch (InvocationTargetException e) {
                    Logger.error(TAG, "getSystemProperties InvocationTargetException");
                }
                Logger.info(TAG, "emui get system properties value = " + emui);
            }
            if (!TextUtils.isEmpty(emui)) {
                isEmuiFlag = emui.contains("EmotionUI");
            }
        }
        // This calls isClassAvailable a second time, so when the class is missing it logs a second
        // error.
        Logger.debug(TAG, "checkEmuiSystem, isEmuiBuildEx=" + isClassAvailable(CLASS_BUILDEX) + ", isEmui=" + isEmuiFlag);
        return isEmuiFlag;
    }

    // Keeps only whitelisted characters of the path, then canonicalizes it.
    public static String filterFilePath(String filePath)
    {
        String validChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890-=[];\\',./ ~!@#$%^&*()_+\"{}|:<>?";
        String dstStr = null;
        String srcStr = null;
        StringBuffer sb = new StringBuffer();

        // Null and empty input both return null, as do input with no allowed characters and a
        // failed canonicalization.
        if (TextUtils.isEmpty(filePath))
        {
            return dstStr;
        }
        for (int i = 0; i < filePath.length(); i++)
        {
            for (int j = 0; j < validChars.length(); j++)
            {
                if (filePath.charAt(i) == validChars.charAt(j))
                {
                    sb.append(validChars.charAt(j));
                    break;
                }
            }
        }

        srcStr = sb.toString();
        if (TextUtils.isEmpty(srcStr))
        {
            return dstStr;
        }
        File file = new File(srcStr);
        try {
            // Canonicalization resolves "." and ".." segments, and a relative result is resolved
            // against the process working directory.
            dstStr = file.getCanonicalPath();
        } catch (IOException e) {
            Logger.warn(TAG, "filterFilePath IOException :", e.getMessage());
        }
        return dstStr;
    }

    public static boolean isAndroidLollipopOrLater()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Returns false only when Class.forName throws ClassNotFoundException, and logs an error each
     * time that happens.
     */
    public static boolean isClassAvailable(String className) {
        boolean ret = true;
        try
        {
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            ret = false;
            Logger.error(TAG, new Object[] { "isSupportEmuiBuildEx ClassNotFoundException" });
        }
        return ret;
    }

    /**
     * Deletes depth-first: the children of a directory go before the directory itself. It stops at
     * the first child that cannot be deleted, so a partly deleted tree may be left behind.
     */
    public static boolean deleteFiles(File file)
    {
        if (file == null)
        {
            Logger.warn(TAG, "deleteFiles null");
            return false;
        }

        if (file.isDirectory())
        {
            // list() can return null on an I/O error; in that case the directory is deleted
            // directly, which fails if it still has entries.
            String[] children = file.list();
            if ((children != null) && (children.length > 0))
            {
                for (int i = 0; i < children.length; i++)
                {
                    boolean success = deleteFiles(new File(file, children[i]));
                    if (!success)
                    {
                        return false;
                    }
                }
            }
        }

        try
        {
            boolean isDel = file.delete();
            if (!isDel)
                return false;
        } catch (SecurityException e) {
            Logger.error(TAG, CommandHelper.newBuilder("SecurityException=").append(e.getMessage()).toString());

            return false;
        } catch (Exception e) {
            Logger.error(TAG, "deleteFiles Exception");
            return false;
        }

        return true;
    }

    public static String getDefaultSmsPackage()
    {
        String defaultSmsPackageName = Settings.Secure.getString(
                BaseApplication.appContext.getContentResolver(),
                "sms_default_application");
        // When the secure setting is empty or missing, it falls back to the Telephony API. Either
        // source can still give null.
        if (TextUtils.isEmpty(defaultSmsPackageName)) {
            defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(BaseApplication.appContext);
        }
        return defaultSmsPackageName;
    }

    /**
     * Returns 0 when the property is missing or unparsable, or when any reflection step throws.
     */
    public static int getEmuiApiLevel()
    {
        try
        {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getDeclaredMethod("get", new Class[] { String.class });
            String api_level = "ro.build.hw_emui_api_level";
            String emui = (String)get.invoke(clz, new Object[] { api_level });
            Logger.debug(TAG, "emui:" + emui);
            // A missing property comes back as "" and falls to the default 0. A value like "11.0"
            // still yields 11 through getInteger.
            if (emui != null) {
                return getInteger(emui, 0);
            }
        } catch (ClassNotFoundException e) {
            Logger.debug(TAG, e.getMessage());
        } catch (NoSuchMethodException e) {
            Logger.debug(TAG, e.getMessage());
        } catch (InvocationTargetException e) {
            Logger.debug(TAG, e.getMessage());
        } catch (IllegalAccessException e) {
            Logger.debug(TAG, e.getMessage());
        } catch (Exception e) {
            Logger.debug(TAG, e.getMessage());
        }
        return 0;
    }

    public static String getSerialNumber() {
        String serial = "";
        // Up to and including API 26 it reads the Build.SERIAL field. Later releases need
        // READ_PHONE_STATE for Build.getSerial, and without that permission the method returns "".
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O)
        {
            serial = Build.SERIAL;
        } else {
            boolean result = BelbeLorLiteCommandUtil.hasPermissions(BaseApplication.appContext, LOCAL_PHONE_PERMISSIONS);

            if (result) {
                try {
                    serial = Build.getSerial();
                } catch (SecurityException e) {
                    Logger.error(TAG, CommandHelper.newBuilder("getSerialNumber SecurityException:").append(e.getMessage()).toString());
                }
            }
        }
        return serial;
    }

    // Hex-encoded hash of the device serial number, or "" if unavailable.
    public static String getUdidBySn()
    {
        String udid = "";
        try
        {
            String sn = getSerialNumber();
            // Hashes the UTF-8 bytes of the serial with SHA-256. Empty serials and the literal
            // "unknown" are skipped, so these devices get "".
            if ((!TextUtils.isEmpty(sn)) && (!"unknown".equals(sn)))
            {
                udid = BelbeLorLiteCommandUtil.bytesToHexUpper(BelbeLorLiteCommandUtil.sha256(sn.getBytes("UTF-8")));
            }
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, CommandHelper.newBuilder("getUdidBySn UnsupportedEncodingException:").append(e.getMessage()).toString());
        } catch (Exception e) {
            Logger.error(TAG, "getUdidBySn Exception");
        }
        return udid;
    }

    /**
     * Returns -1 for null or invalid input. Values beyond the signed int range also fail: "ff"
     * gives 255, but "FFFFFFFF" overflows and gives -1.
     */
    public static int parseHexInt(String symbol) {
        return parseIntByRadix(symbol, 16);
    }

    /**
     * Same contract as parseHexInt but over the long range, so "FFFFFFFF" gives 4294967295 here.
     */
    public static long parseHexLong(String symbol) {
        long parseInt = -1L;
        try {
            parseInt = Long.parseLong(symbol, 16);
        }catch (NumberFormatException e) {
            Logger.error(TAG, "parseLongByRadix exception");
        }
        return parseInt;
    }

    public static int parseIntByRadix(String symbol, int radix)
    {
        int parseInt = -1;
        try {
            parseInt = Integer.parseInt(symbol, radix);
        } catch (NumberFormatException e) {
            Logger.error(TAG, "parseIntByRadix exception, input is : ", symbol);
        }
        return parseInt;
    }

    public static int parseIntOrDefault(String value, int defaultValue, int radix)
    {
        // Null is handled before parsing so that it returns the default without logging an error.
        // Other bad input still logs an error and returns the default.
        if (value == null) {
            return defaultValue;
        }
        int result = defaultValue;
        try {
            result = Integer.parseInt(value, radix);
        } catch (NumberFormatException e) {
            Logger.error(TAG, "parseInt errorcode fail");
        }
        return result;
    }

    // Parses a hex string as a signed value of key_type bytes; on failure decodes the raw bytes big-endian.
    public static int parseIntByRadixWithSymbol(String symbol, int key_type)
    {
        int parseInt = -1;
        try {
            // key_type 1 keeps the low byte of the parsed value and key_type 2 keeps the low 16
            // bits, both sign-extended: "ff" with type 1 gives -1 and "fffe" with type 2 gives -2.
            // Any other key_type leaves -1.
            switch (key_type)
            {
            case 1:
                parseInt = Integer.valueOf(symbol, 16).byteValue();
                break;
            case 2:
                parseInt = Integer.valueOf(symbol, 16).shortValue();
                break;
            case 4:
                // "ffffffff" overflows parseInt, which throws and sends it to the byte fallback.
                // There, four bytes are read with getInt, giving -1.
                parseInt = Integer.parseInt(symbol, 16);
            }
        } catch (NumberFormatException e) {
            System.out.println(e.getMessage());
            Logger.warn(TAG, "parseIntByRadixWithSymbol ", e.getMessage());

            byte[] bytes = BelbeLorLiteCommandUtil.hexToBytes(symbol);
            int len = bytes.length;
            try {
                ByteBuffer buf = ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN);
                // The fallback picks the width from the number of bytes decoded, not from
                // key_type. Any length other than 2 or 4 leaves -1.
                switch (len) {
                case 2:
                    parseInt = buf.getShort();
                    break;
                case 4:
                    parseInt = buf.getInt();
                }

            } catch (Exception e1)
            {
                System.out.println(e1.getMessage());
                Logger.warn(TAG, "parseIntWithSymbolByByte ", e1.getMessage());
            }
        }
        return parseInt;
    }

    /**
     * Needs at least four bytes, and data[0] is the lowest byte. The masks remove sign extension.
     * {0x01, 0x02, 0x03, 0x04} gives 0x04030201.
     */
    public static int bytesToIntLittleEndian(byte[] data) {
        return data[1] << 8 & 0xFF00 | data[0] & 0xFF | data[2] << 16 & 0xFF0000 | data[3] << 24 & 0xFF000000;
    }

    // Right-pads the hex form of data with '0' to 8 characters and converts it back to 4 bytes.
    public static byte[] toFixedLengthBytes(byte[] data)
    {
        String dataStr = BelbeLorLiteCommandUtil.bytesToHexUpper(data);
        String temp = "";

        String value = "";

        // When the hex form is already 8 or more characters, n is zero or negative, the loop does
        // not run, and substring keeps only the first 8 characters. A hex form "AB" becomes
        // "AB000000".
        int n = 8 - dataStr.length();
        for (int i = 0; i < n; i++) {
            temp = CommandHelper.concat("0", temp);
        }

        value = dataStr + temp;
        value = value.substring(0, 8);

        return BelbeLorLiteCommandUtil.hexToBytes(value);
    }

    /**
     * Reads the value column of the row whose name is "is_Forbidden". It returns -1 when the query
     * throws, returns no cursor, or finds no row.
     */
    public static int getForbiddenState(){
        Cursor cursor = null;
        int forbiddenState = -1;
        Uri uri = Uri.parse(ProviderContract.contentUri);
        ContentResolver contentResolver = BaseApplication.appContext.getContentResolver();
        String[] projection = { "value" };
        String[] selectionArgs = { "is_Forbidden" };
        try {
            cursor = contentResolver.query(uri, projection, "name=?", selectionArgs, null);
        } catch (Exception e) {
            Logger.error(TAG, "isForbidden exception");
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                forbiddenState= cursor.getInt(cursor.getColumnIndex("value"));
                // The cursor is closed on both the found and not-found paths before returning.
                cursor.close();
                Logger.info(TAG, "isForbidden:", forbiddenState);
                return forbiddenState;
            }
            cursor.close();
            return -1;
        }
        Logger.info(TAG, "isForbidden:", -1);

        return -1;
    }

    public static boolean isMacAddress(String sourceStr){
        // String.matches must match the whole input: "00:1A:2b:3C:4d:5E" passes, while dash
        // separators or a trailing space fail. Null input throws.
        String regex = "([A-Fa-f0-9]{2}:){5}[A-Fa-f0-9]{2}";
        if(sourceStr.matches(regex)) {
            return  true;
        }
        return false;
    }

    public static boolean isServiceRunning(String serviceName, Context context)
    {
        if ((context == null) || (serviceName == null)) {
            Logger.warn(TAG, "isServiceRunning null");
            return false;
        }
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 30 entries returned are checked, and each is compared against the fully
        // qualified service class name.
        List serviceList = activityManager.getRunningServices(30);
        if ((serviceList == null) || (serviceList.size() <= 0)) {
            return false;
        }
        Iterator iterator = serviceList.iterator();

        while (iterator.hasNext())
        {
            ActivityManager.RunningServiceInfo serviceInfo = (ActivityManager.RunningServiceInfo)iterator.next();
            if (serviceInfo.service.getClassName().equals(serviceName))
                return true;
        }
        return false;
    }

    public static boolean isSynergyInstalled() {
        PackageManager pm = BaseApplication.appContext.getPackageManager();
        boolean isSynergyInstall = false;
        boolean visible = true;
        String versionName = "";
        try {
            versionName = pm.getPackageInfo("com.huawei.synergy",
                    PackageManager.GET_META_DATA).versionName;

            if (versionName != null)
            {
                // visible ^ true is false, so version "1.0" or a null version name counts as not
                // installed. Any other version counts as installed, and a missing package gives
                // false.
                if ("1.0".equals(versionName))
                    isSynergyInstall = visible ^ true;
                else
                    isSynergyInstall = true;
            } else
                isSynergyInstall = visible ^ true;
        }
        catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "com.huawei.synergy not exist");
        }
        return isSynergyInstall;
    }

    public static boolean isTdDualSystem() {
        int state = 0;
        if (!TextUtils.isEmpty(WORKERSPACE_KEY)) {
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                // Calls the static getInt(key, default) with default 0, so a missing property
                // leaves state at 0.
                Method get = c.getDeclaredMethod("getInt", new Class[] { String.class, Integer.TYPE });
                Object o = get.invoke(null, new Object[] { WORKERSPACE_KEY, Integer.valueOf(0) });
                if ((o instanceof Integer))
                    state = ((Integer)o).intValue();
            }
            catch (ClassNotFoundException e)
            {
                Logger.error(TAG, "getSystemProperties ClassNotFoundException");
            } catch (NoSuchMethodException e) {
                Logger.error(TAG, "getSystemProperties NoSuchMethodException");
            } catch (IllegalAccessException e) {
                Logger.error(TAG, "getSystemProperties IllegalAccessException");
            } catch (InvocationTargetException e) {
                Logger.error(TAG, "getSystemProperties InvocationTargetException");
            }
            Logger.info(TAG, CommandHelper.concatWithInt("getSystemPropIntValue value = ", state));
        }
        Logger.info(TAG, CommandHelper.concatWithInt("isTdDualSystem value :", state));

        if (state == 1) {
            return true;
        }

        return false;
    }

    public static boolean isAltaNiaCak(String packageName) {
        try {
            // True only when the field exists and is Boolean true. Any exception here, such as a
            // non-Boolean field failing the cast, also yields true.
            Object isAltaniaCakVal = getBuildConfigField(packageName, "IS_ALTANIA_CAK_VERIFY");
            if ((isAltaniaCakVal != null) &&
                    ((Boolean)isAltaniaCakVal).booleanValue()) {
                return true;
            }
        } catch (Exception e) {
            Logger.error(TAG, CommandHelper.appendError(e, CommandHelper.newBuilder("isAltaNiaCak Exception:")));

            return true;
        }

        return false;
    }

    public static boolean isWearAppInstalled(Context context)
    {
        if (context == null) {
            Logger.warn(TAG, "checkWearAppIsInstall null");
            return false;
        }
        PackageInfo info = null;

        boolean isInstall = false;
        try
        {
            PackageManager manager = context.getPackageManager();
            // Flags 0 is enough here, because only the presence of the package is checked.
            info = manager.getPackageInfo("com.altania.wear", 0);
        } catch (PackageManager.NameNotFoundException e) {
            info = null;
        }

        if (info != null)
        {
            isInstall = true;
        }
        Logger.debug(TAG, "checkWearAppIsInstall isInstall ", Boolean.valueOf(isInstall));
        return isInstall;
    }

    public static String maskSensitiveText(String sensitiveText)
    {
        if (TextUtils.isEmpty(sensitiveText))
            return sensitiveText;
        int len = sensitiveText.length();
        // Inputs of 3 to 5 characters give reservedEndLen 0, so only the first character stays:
        // "abc" becomes "a**". With 6 to 8 characters, one trailing character also stays: "abcdef"
        // becomes "a****f".
        if (len <= 2)
            return "**";
        if (len <= 8)
            return maskString(sensitiveText, 1, len / 3 - 1);
        // Longer text keeps the first 3 and last 4 characters: "123456789" becomes "123**6789".
        return maskString(sensitiveText, 3, 4);
    }

    public static String maskString(String sensitiveString, int maskStartIndex, int reservedEndLen)
    {
        if (TextUtils.isEmpty(sensitiveString))
            return sensitiveString;
        int len = sensitiveString.length();
        // Returns "***" when either index is negative or when nothing would be left to mask, for
        // example "abcd" with start 2 and reservedEndLen 2.
        if ((maskStartIndex < 0) || (reservedEndLen < 0) || (len <= maskStartIndex + reservedEndLen))
        {
            return "***";
        }
        StringBuilder strBuf = new StringBuilder(sensitiveString);
        StringBuilder pattern = new StringBuilder(16);
        for (int i = 0; i < len - maskStartIndex - reservedEndLen; i++) {
            pattern.append("*");
        }
        strBuf.replace(maskStartIndex, len - reservedEndLen, pattern.toString());
        return strBuf.toString();
    }

    public static Object getBuildConfigField(String packageName, String property) {
        Object value = null;
        try {
            // Reads a public static field of packageName + ".BuildConfig" reflectively. A missing
            // class or field gives null.
            value = Class.forName(packageName + ".BuildConfig").getField(property).get(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static int getInteger(String keyValue, int defaultValue)
    {
        if (TextUtils.isEmpty(keyValue)) {
            return defaultValue;
        }
        // Trims first, so " 42 " parses as 42. Text that is not an integer is tried as a float and
        // truncated toward zero: "11.0" gives 11 and "-2.7" gives -2.
        String value = keyValue.trim();
        try
        {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            Logger.error(TAG, new Object[] { "getInteger()->Integer.valueOf(", value, ") Exception=", e.getMessage() });
            try
            {
                float val = Float.parseFloat(value);
                // The narrowing cast saturates, so "3000000000", which overflows parseInt, gives
                // Integer.MAX_VALUE, and "NaN" gives 0.
                return (int)val;
            } catch (NumberFormatException e1) {
                Logger.error(TAG, new Object[] { "getInteger()->Float.valueOf(", value, ") Exception=", e1.getMessage() });
            }
        }

        return defaultValue;
    }

    public static int stringToInt(Context c, String str) {
        int num = 0;
        if (TextUtils.isEmpty(str)) {
            Logger.error(TAG, "stringToInt str is empty");
            return num;
        }

        try
        {
            String value;
            // Cuts only at a dot after the first character: "12.9" gives 12 and "-3.2" gives -3.
            // ".5" keeps its dot, fails to parse, and returns 0.
            if (str.indexOf(".") > 0) {
                value = str.substring(0, str.indexOf("."));
            } else{
                value = str;
            }
            num = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            Logger.error(TAG, new Object[] { "Exception e = ", e.getMessage() });
        }

        return num;
    }
}
