/*
 * Communication protocol versions a device can use, as three constants.
 */
package com.calrovia.ble.bean.constant;

/**
 * 设备通信协议版本
 */
public enum ProtocolType {
    A2,
    A3,
    A5
}
