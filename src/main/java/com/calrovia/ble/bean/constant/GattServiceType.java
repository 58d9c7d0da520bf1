/*
 * Which GATT services to use: all of them, or only the call service.
 */
package com.calrovia.ble.bean.constant;

/**
 * GATT 服务类型
 */
public enum GattServiceType {
    ALL,
    CALL_SERVICE
}
