package com.calrovia.ble.bean.constant;

/**
 * 配对过程中设备要求 App 输入的操作
 */
public enum OperationCommand {
    CMD_DEVICE_ID,
    CMD_PAIRED_CONFIRM
}
