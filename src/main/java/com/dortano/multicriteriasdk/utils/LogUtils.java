/*
 * All logging goes through two paths: log writes at info level and error writes at error level.
 * Every alias, including debug and d, goes through log, so debug messages land at info level. Both
 * paths also pass the original message to logListener when one is set.
 */
package com.dortano.multicriteriasdk.utils;

import android.util.Log;

/**
 * SDK 日志输出；设置了 logListener 时每条日志同时交给它。
 */
public class LogUtils {
    public static final String TAG = "MulticriteriaSdk";

    /**
     * Static and shared by every caller; set it to null to stop forwarding.
     */
    public static LogListener logListener;

    public interface LogListener {
        void onLog(String tag, String msg);
    }

    public static void log(String tag, String msg) {
        // The appended empty string turns a null msg into the text null for Log, while the
        // listener still receives the original value.
        Log.i(tag, msg + "");
        if (logListener != null) {
            logListener.onLog(tag, msg);
        }
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void info(String tag, String msg) {
        log(tag, msg);
    }

    public static void i(String tag, String msg) {
        log(tag, msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        log(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg + "");
        if (logListener != null) {
            logListener.onLog(tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String msg) {
        error(TAG, msg);
    }

    public static void print(String msg) {
        log(TAG, msg);
    }
}
