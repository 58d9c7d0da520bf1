/*
 * Base class that gives SDK components one shared logging path: build a LogInfo, optionally prefix
 * it with the subclass's simple name, then pass it to LogManager.addLog. logMessage is the
 * shortcut for an unsaved Operating_Msg entry with no MAC address and no extra. The LogInfo fields
 * are public and mutable, so a caller can adjust an entry between building and printing it.
 */
package com.calrovia.ble.core;

import com.calrovia.ble.core.log.LogManager;
import com.calrovia.ble.core.log.model.LogMessageType;

/**
 * SDK 组件共用的日志方法
 */
public abstract class BaseComponent {

    /**
     * 一条待输出的日志
     */
    public static class LogInfo {
        public String macAddress;
        public String message;
        public LogMessageType type;
        public Object extra;
        public boolean save;
    }

    public LogInfo getGeneralLogInfo(String macAddress, String message, LogMessageType type, Object extra, boolean save) {
        LogInfo info = new LogInfo();
        info.macAddress = macAddress;
        info.message = message;
        info.type = type;
        info.extra = extra;
        info.save = save;
        return info;
    }

    /**
     * 与 getGeneralLogInfo 相同，消息前加上组件名
     */
    public LogInfo getSupperLogInfo(String macAddress, String message, LogMessageType type, Object extra, boolean save) {
        // getClass() returns the runtime subclass, so a call made inside DataDispatchManager
        // produces "DataDispatchManager: text".
        return getGeneralLogInfo(macAddress, getClass().getSimpleName() + ": " + message, type, extra, save);
    }

    public void printLogMessage(LogInfo info) {
        // A null LogInfo is ignored without logging anything.
        if (info != null) {
            LogManager.getInstance().addLog(info.macAddress, info.type, info.save, info.message, info.extra);
        }
    }

    public void logMessage(String message) {
        printLogMessage(getGeneralLogInfo(null, message, LogMessageType.Operating_Msg, null, false));
    }
}
