/*
 * Work modes of LsBleManager: idle, searching, pairing, receiving data, upgrading.
 */
package com.calrovia.ble.bean.constant;

/**
 * LsBleManager 当前的工作状态
 */
public enum ManagerStatus {
    FREE,
    DEVICE_SEARCH,
    DEVICE_PAIR,
    DATA_RECEIVE,
    UPGRADE_FIRMWARE_VERSION
}
