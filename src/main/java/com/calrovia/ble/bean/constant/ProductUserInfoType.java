/*
 * Kinds of user data or settings written to a device; UserInfoManager keys each device's write
 * results by these values.
 */
package com.calrovia.ble.bean.constant;

/**
 * 写入设备的用户信息或设置类型
 */
public enum ProductUserInfoType {
    UNKNOWN,
    PEDOMETER_USER_INFO,
    SEDENTARY_INFO,
    EVENT_REMINDER,
    CALL_REMINDER,
    MESSAGE_REMINDER,
    PAGE_SEQUENCE,
    HEART_RATE_DETECTION,
    A3_PRODUCT_USER_INFO
}
