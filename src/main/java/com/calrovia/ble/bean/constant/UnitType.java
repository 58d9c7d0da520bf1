/*
 * Weight unit for the scale profile: kilograms or pounds.
 */
package com.calrovia.ble.bean.constant;

/**
 * 体重单位
 */
public enum UnitType {
    UNIT_KG,
    UNIT_LB
}
