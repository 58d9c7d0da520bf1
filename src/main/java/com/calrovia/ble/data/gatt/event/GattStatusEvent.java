/*
 * Mutable pair of a device's MAC address and a GATT status code.
 */
package com.calrovia.ble.data.gatt.event;

/**
 * GATT 连接上的状态事件：设备未接受一次写入时的状态码
 */
public class GattStatusEvent {
    public String macAddress;
    public int status;
}
