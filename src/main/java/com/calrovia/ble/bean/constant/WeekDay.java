/*
 * Days of the week, Monday first; ordinal() runs from 0 to 6.
 */
package com.calrovia.ble.bean.constant;

/**
 * 星期
 */
public enum WeekDay {
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY,
    SUNDAY
}
