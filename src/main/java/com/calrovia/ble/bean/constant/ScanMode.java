/*
 * Purpose of a Bluetooth scan: searching, syncing data or firmware upgrade.
 */
package com.calrovia.ble.bean.constant;

/**
 * 扫描用途
 */
public enum ScanMode {
    SCAN_FOR_SEARCH,
    SCAN_FOR_SYNC,
    SCAN_FOR_UPGRADE
}
