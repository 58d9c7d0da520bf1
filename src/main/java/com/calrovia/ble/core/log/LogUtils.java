/*
 * Logs at a numeric level, tagging with the caller's class name or a default tag when obj is null;
 * any level other than 1 or 2 becomes debug.
 */
package com.calrovia.ble.core.log;

import android.util.Log;

/**
 * 按级别输出日志：1 警告，2 信息，3 调试
 */
public class LogUtils {
    public static void log(Object obj, String message, int level) {
        String tag = obj == null ? "LsBle" : obj.getClass().getSimpleName();
        if (level == 1) {
            Log.w(tag, message + "");
        } else if (level == 2) {
            Log.i(tag, message + "");
        } else {
            Log.d(tag, message + "");
        }
    }
}
