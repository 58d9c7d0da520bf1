/*
 * Debug and warning logging controlled by one public static switch. It starts off, and callers can
 * change isDebug at runtime to turn output on or off.
 */
package com.elvitec.android.health.util;

import android.util.Log;

/**
 * 调试日志: isDebug 为 true 时才输出
 */
public class DebugLog {

    public static boolean isDebug = false;

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (isDebug) {
            Log.w(tag, msg);
        }
    }
}
