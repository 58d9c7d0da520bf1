/*
 * Maps each device category to its two-digit type code; DataDispatchManager compares PEDOMETER's
 * code with getDeviceType to choose a handler.
 */
package com.calrovia.ble.bean.constant;

/**
 * 设备类型；value 为 LsDeviceInfo.deviceType 中的类型码
 */
public enum DeviceType {
    WEIGHT_SCALE("01"),
    FAT_SCALE("02"),
    PEDOMETER("04");

    private final String value;

    DeviceType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
