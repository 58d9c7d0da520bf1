/*
 * Result of the pairing confirmation step: succeeded or failed.
 */
package com.calrovia.ble.bean.constant;

/**
 * 配对确认结果
 */
public enum PairedConfirmState {
    PAIRING_SUCCESS,
    PAIRING_FAILED
}
