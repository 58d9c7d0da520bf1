/*
 * Static device checks on manufacturer, screen size in pixels and platform level. Each one reads
 * system values on every call and caches nothing.
 */
package com.elvitec.android.health.util;

import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * 设备特性: 小米系统、小屏幕、状态栏能否透明
 */
public class DeviceUtil {

    /** 小屏幕: 高度不足 800 像素 */
    private static final int SMALL_SCREEN_HEIGHT = 800;

    /**
     * Compares against a fixed manufacturer name, ignoring case.
     */
    public static boolean isMiui() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isSmallScreen() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // Uses the longer side, so the result is the same in portrait and landscape. For example,
        // 480x854 gives max 854, which is not below 800, so the screen is not small.
        return Math.max(dm.widthPixels, dm.heightPixels) < SMALL_SCREEN_HEIGHT;
    }

    /** Android 4.4 起状态栏可设为透明 */
    public static boolean isStatusBarTranslucent() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
