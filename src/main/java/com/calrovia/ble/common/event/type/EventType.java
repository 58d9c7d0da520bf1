/*
 * The only internal event kind is a service-discovery timeout.
 */
package com.calrovia.ble.common.event.type;

/**
 * SDK 内部事件
 */
public enum EventType {
    DISCOVER_SERVICE_TIMEOUT
}
