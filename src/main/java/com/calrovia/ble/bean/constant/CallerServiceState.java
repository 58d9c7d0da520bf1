/*
 * Whether the incoming-call reminder service is available.
 */
package com.calrovia.ble.bean.constant;

/**
 * 来电提醒服务状态
 */
public enum CallerServiceState {
    AVAILABLE,
    UNAVAILABLE
}
