/*
 * Records internal SDK events by writing each one to the log as a saved warning with no MAC
 * address, the event type and device ID in the text, and the source as extra; nothing is queued or
 * sent elsewhere.
 */
package com.calrovia.ble.common.event;

import com.calrovia.ble.common.event.type.EventType;
import com.calrovia.ble.core.log.LogManager;
import com.calrovia.ble.core.log.model.LogMessageType;

/**
 * 记录 SDK 内部事件
 */
public class EventCenter {
    private static final EventCenter instance = new EventCenter();

    public static EventCenter getInstance() {
        return instance;
    }

    public void reportEvent(EventType type, String deviceId, Object source) {
        LogManager.getInstance().addLog(null, LogMessageType.Warning_Message, true, "event " + type + " device=" + deviceId, source);
    }
}
