/*
 * Which advertisements a device search accepts: all, normal or pairing.
 */
package com.calrovia.ble.bean.constant;

/**
 * 搜索的广播类型
 */
public enum BroadcastType {
    ALL,
    NORMAL,
    PAIR
}
