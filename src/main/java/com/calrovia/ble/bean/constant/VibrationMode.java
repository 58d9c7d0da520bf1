/*
 * Vibration patterns: one continuous and two separate intermittent variants.
 */
package com.calrovia.ble.bean.constant;

/**
 * 振动方式
 */
public enum VibrationMode {
    CONTINUOUS_VIBRATION,
    INTERMITTENT_VIBRATION1,
    INTERMITTENT_VIBRATION2
}
