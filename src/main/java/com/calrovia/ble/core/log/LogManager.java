package com.calrovia.ble.core.log;

import android.util.Log;

import com.calrovia.ble.core.log.model.LogMessageType;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 日志：全部输出到 logcat，save 为 true 的条目另外保留在内存中（最多 200 条）
 */
public class LogManager {
    private static final String TAG = "LsBle";
    private static final int MAX_LOGS = 200;
    private static final LogManager instance = new LogManager();

    private final List<String> savedLogs = new ArrayList<>();

    public static LogManager getInstance() {
        return instance;
    }

    public synchronized void addLog(String macAddress, LogMessageType type, boolean save, String message, Object extra) {
        String line = type + (macAddress == null ? "" : " [" + macAddress + "]") + " " + message + (extra == null ? "" : " " + extra);
        Log.i(TAG, line);
        if (save) {
            if (savedLogs.size() >= MAX_LOGS) {
                savedLogs.remove(0);
            }
            savedLogs.add(line);
        }
    }

    public synchronized List<String> getSavedLogs() {
        return new ArrayList<>(savedLogs);
    }
}
