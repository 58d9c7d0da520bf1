// Stand-in for Tencent TUIOfflinePush's BrandUtil (not on Maven Central): reads the phone's
// brand and build from android.os.Build.
package com.tencent.qcloud.tim.tuiofflinepush.utils;

import android.os.Build;

public class BrandUtil {

    public static boolean isBrandHuawei() {
        return "huawei".equalsIgnoreCase(Build.BRAND) || "huawei".equalsIgnoreCase(Build.MANUFACTURER)
                || "honor".equalsIgnoreCase(Build.BRAND);
    }

    public static String getBuildBrand() {
        return Build.BRAND;
    }

    public static String getBuildManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getBuildModel() {
        return Build.MODEL;
    }

    public static String getBuildVersionRelease() {
        return Build.VERSION.RELEASE;
    }

    public static int getBuildVersionSDKInt() {
        return Build.VERSION.SDK_INT;
    }
}
