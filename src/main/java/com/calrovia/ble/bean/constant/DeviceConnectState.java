/*
 * Connection lifecycle states that protocol handlers report for a device.
 */
package com.calrovia.ble.bean.constant;

/**
 * 设备连接状态
 */
public enum DeviceConnectState {
    CONNECTING,
    CONNECTED_SUCCESS,
    CONNECTED_FAILED,
    DISCONNECT_REQUEST,
    DISCONNECTED
}
