/*
 * On/off switch for the wristband's heart-rate detection.
 */
package com.calrovia.ble.bean.constant;

/**
 * 心率检测开关
 */
public enum HeartRateDetectionMode {
    OPEN,
    CLOSE
}
