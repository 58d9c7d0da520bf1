/*
 * Whether a device is registered or still normally unregistered.
 */
package com.calrovia.ble.bean.constant;

/**
 * 设备注册状态
 */
public enum DeviceRegisterState {
    NORMAL_UNREGISTER,
    REGISTERED
}
