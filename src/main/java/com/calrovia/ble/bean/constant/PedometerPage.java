/*
 * Screens the wristband can show, from time and steps to battery.
 */
package com.calrovia.ble.bean.constant;

/**
 * 手环显示页面
 */
public enum PedometerPage {
    TIME,
    STEP,
    CALORIE,
    DISTANCE,
    HEARTRATE,
    RUNNING,
    BATTERY
}
