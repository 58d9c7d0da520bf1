/*
 * Categories that begin each line LogManager writes.
 */
package com.calrovia.ble.core.log.model;

/**
 * SDK 日志的类别
 */
public enum LogMessageType {
    Operating_Msg,
    Push_Message,
    Scan_Message,
    Warning_Message
}
