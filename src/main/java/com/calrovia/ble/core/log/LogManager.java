/*
 * Sends every SDK log line to logcat under one tag, formatted as "type [mac] message extra"; the
 * bracket part is left out when the MAC is null, and the extra part when extra is null.
 */
package com.calrovia.ble.core.log;

import android.util.Log;

import com.calrovia.ble.core.log.model.LogMessageType;

/**
 * SDK 日志，输出到 logcat；save 为 true 的条目（需要留档的）以警告级别输出
 */
public class LogManager {
    private static final String TAG = "LsBle";
    private static final LogManager instance = new LogManager();

    public static LogManager getInstance() {
        return instance;
    }

    public void addLog(String macAddress, LogMessageType type, boolean save, String message, Object extra) {
        String line = type + (macAddress == null ? "" : " [" + macAddress + "]") + " " + message + (extra == null ? "" : " " + extra);
        // save only selects the level here, warning instead of info; nothing is written to
        // storage.
        if (save) {
            Log.w(TAG, line);
        } else {
            Log.i(TAG, line);
        }
    }
}
