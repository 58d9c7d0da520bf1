package com.calrovia.ble.data.gatt.event;

/**
 * GATT 连接过程中的状态事件
 */
public class GattStatusEvent {
    public String macAddress;
    public int status;
}
