/*
 * Detects once, at class load, whether the device runs a vendor build. It probes for a vendor
 * BuildEx class and reads system properties through SystemProperties, then caches the results in
 * public final fields. The static initializer must set emuiBuildExClass first, because
 * getEmuiVersionImpl and hasBuildExClass read it to gate the later property reads. isHonor and
 * isHarmonyOs also feed those gates and can be called at any time.
 */
package app.common;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.lang.math.NumberUtils;

import app.util.BelbeLorLiteCommandUtil;
import log.Logger;

public class SystemInfo {
    public static final Class emuiBuildExClass;
    public static final String emuiVersion;
    public static final int emuiApiLevel;
    public static final String platformVersion;
    public static final boolean isEmui;

    static {
        Class buildExClass = null;
        try {
            buildExClass = BelbeLorLiteCommandUtil.loadClass("com.huawei.android.os.BuildEx");
        } catch (ClassNotFoundException e) {
            Logger.info("HAF_SystemInfo", "getEmuiBuildEx ex=" + e);
        }
        // Stays null when loadClass throws ClassNotFoundException. That makes hasBuildExClass
        // false and turns emuiVersion, emuiApiLevel and isEmui into "", 0 and false.
        emuiBuildExClass = buildExClass;

        emuiVersion = getEmuiVersionImpl();
        // A missing, empty or non-numeric property yields 0 through NumberUtils.toInt, as do the
        // isHonor and missing-class cases; for example, "27" gives 27.
        emuiApiLevel = !isHonor() && hasBuildExClass()
                ? NumberUtils.toInt(SystemProperties.getProperty("ro.build.hw_emui_api_level"), 0) : 0;
        platformVersion = !isHarmonyOs() ? "" : SystemProperties.getProperty("hw_sc.build.platform.version");
        // The one-argument getProperty returns "" instead of null when the property is absent, so
        // contains never sees null; for example, "EmotionUI_10.1.0" makes this true.
        isEmui = !isHonor() && hasBuildExClass() && SystemProperties.getProperty("ro.build.version.emui").contains("EmotionUI");

        // The results of the following reads are not used.
        if (SystemProperties.getProperty("ro.config.hw_fold_disp", "").isEmpty()) {
            SystemProperties.getProperty("persist.sys.fold.disp.size", "").isEmpty();
        }
        isHarmonyOs();
        String manufacturer = Build.MANUFACTURER;
        String brand = Build.BRAND;
        Locale.getDefault().toString();
    }

    private static String getEmuiVersionImpl() {
        if (!hasBuildExClass()) {
            return "";
        }
        String version = SystemProperties.getProperty("ro.build.version.emui");
        if (TextUtils.isEmpty(version)) {
            return "";
        }
        try {
            // The group captures the digits and dots that follow the marker and a space or
            // underscore. For example, "EmotionUI_10.1.0" gives "10.1.0", "EmotionUI 9" gives "9",
            // and a value without the marker gives "".
            Matcher matcher = Pattern.compile("EmotionUI[ _]([0-9][0-9.]*)").matcher(version);
            return matcher.find() ? matcher.group(1) : "";
        } catch (PatternSyntaxException e) {
            BelbeLorLiteCommandUtil.logError("HAF_SystemInfo", "getEmuiVersionImpl ex=" + e);
            return "";
        }
    }

    public static boolean hasBuildExClass() {
        return emuiBuildExClass != null;
    }

    /**
     * Returns true only when the manufacturer property is not "HONOR" and the reflective
     * getOsBrand call returns exactly "harmony". Any of the listed reflection failures in the
     * brand lookup gives false.
     */
    public static boolean isHarmonyOs() {
        String systemManufacturer = "";
        if (TextUtils.isEmpty("ro.product.manufacturer")) {
            Logger.info("HAF_SystemInfo", "Input parameter is empty.");
        } else {
            // Reads the manufacturer by reflection here rather than through SystemProperties. A
            // failure leaves it as "", which does not match "HONOR" and lets the brand check run.
            try {
                Object result = Class.forName("android.os.SystemProperties")
                    .getDeclaredMethod("get", String.class, String.class)
                    .invoke(null, "ro.product.manufacturer", "");
                if (result instanceof String) {
                    systemManufacturer = (String) result;
                }
            } catch (ClassNotFoundException | IllegalAccessException | NoSuchMethodException |
                InvocationTargetException e) {
                Logger.info("HAF_SystemInfo", "Get system properties failed.");
            }
        }
        if ("HONOR".equals(systemManufacturer)) {
            Logger.info("HAF_SystemInfo", "This is Honor system.");
            return false;
        }
        try {
            Object result = Class.forName("com.huawei.system.BuildEx").getDeclaredMethod("getOsBrand")
                .invoke(null);
            if (result instanceof String) {
                return "harmony".equals(result);
            }
        } catch (ClassNotFoundException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            Logger.info("HAF_SystemInfo", "Unexpected exception.");
        }
        return false;
    }

    /**
     * Compares against Build.MANUFACTURER exactly, so case matters: "honor" gives false.
     */
    public static boolean isHonor() {
        return "HONOR".equals(Build.MANUFACTURER);
    }
}
