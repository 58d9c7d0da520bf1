package com.calrovia.ble.bean.constant;

/**
 * 设备类型
 */
public enum DeviceType {
    WEIGHT_SCALE,
    FAT_SCALE,
    PEDOMETER
}
