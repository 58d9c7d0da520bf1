/*
 * Kinds of message notification that the reminder settings distinguish.
 */
package com.calrovia.ble.bean.constant;

/**
 * 消息提醒类型
 */
public enum MessageType {
    SMS,
    WECHAT
}
