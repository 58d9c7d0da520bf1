/*
 * Always logs at debug level. String.valueOf turns a null message into the text "null".
 */
package com.elvitec.android.health.utils;

import android.util.Log;

/**
 * 调试日志
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
