/*
 * Reads the app's package info on each call and derives the version name, the version code and a
 * semicolon-joined client string. A failed lookup gives an empty string or zero instead of an
 * exception.
 */
package com.elvitec.android.health.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

/**
 * 应用信息: 版本名、版本号、客户端信息
 */
public class AppUtils {

    /**
     * Throwing here blocks instantiation, even through reflection.
     */
    private AppUtils() {
        /* cannot be instantiated */
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 系统 SDK 版本号
     */
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 版本名, 如 6.2.9
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Returns an empty string when package info is missing or has no version name.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 版本号
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 客户端信息: 系统、系统版本、机型、应用版本
     */
    public static String getClientInfo(Context context) {
        // Four fields joined by ";": "android", the OS release, the device model and the app
        // version name. A missing version name leaves the last field empty.
        return "android;" + Build.VERSION.RELEASE + ";" + Build.MODEL + ";" + getVersionName(context);
    }

    /**
     * 应用的存储目录: 外部存储中的应用目录, 没有外部存储时用内部目录
     */
    public static String getStorageDir(Context context) {
        // Same fallback as AppInitHelper.getRootDir, but works with any context passed in.
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }
}
