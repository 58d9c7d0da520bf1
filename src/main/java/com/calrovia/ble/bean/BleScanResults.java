/*
 * Holds one scan hit as a mutable bean: the BluetoothDevice, its name and address, signal strength
 * and the raw advertisement bytes.
 */
package com.calrovia.ble.bean;

import android.bluetooth.BluetoothDevice;

/**
 * 一条扫描结果
 */
public class BleScanResults {
    /**
     * Name and address have their own setters, so nothing here keeps them in step with this device
     * object.
     */
    private BluetoothDevice device;
    private String name;
    private String address;
    /**
     * Zero until set.
     */
    private int rssi;
    /**
     * Both setter and getter pass the array reference as is, so changes made through either
     * reference are shared.
     */
    private byte[] scanRecord;

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    public void setScanRecord(byte[] scanRecord) {
        this.scanRecord = scanRecord;
    }
}
