/*
 * Result of enabling notifications on a characteristic: success or failure.
 */
package com.calrovia.ble.bean.constant;

/**
 * 特征值通知开启结果
 */
public enum CharacteristicStatus {
    ENABLE_SUCCESS,
    ENABLE_FAILED
}
