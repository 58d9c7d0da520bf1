/*
 * User sex, used by both the wristband and scale profiles.
 */
package com.calrovia.ble.bean.constant;

/**
 * 性别
 */
public enum SexType {
    MALE,
    FEMALE
}
