/*
 * Reads the Android release string, manufacturer and model from android.os.Build as the system
 * reports them.
 */
package com.dortano.multicriteriasdk.utils;

import android.os.Build;

/**
 * 手机系统与机型信息
 */
public class DeviceInfoUtils {
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getMobileType() {
        return Build.MODEL;
    }
}
