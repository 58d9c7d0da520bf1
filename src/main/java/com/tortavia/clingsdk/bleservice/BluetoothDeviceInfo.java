/*
 * Holds what a scan learned about one device: its name, the BluetoothDevice, the signal strength
 * and the raw scan record. isDeviceMatched compares devices by hardware address, and toString
 * prints the name, address and RSSI for logs.
 */
package com.tortavia.clingsdk.bleservice;

import android.bluetooth.BluetoothDevice;

/**
 * A band found by a scan (missing from the tree; written from its callers).
 */
public class BluetoothDeviceInfo {
    private String mstrDevName;
    private BluetoothDevice mBleDevice;
    private int mRssi;
    private byte[] arrScancode;

    public String getMstrDevName() {
        return mstrDevName;
    }

    public void setMstrDevName(String mstrDevName) {
        this.mstrDevName = mstrDevName;
    }

    public BluetoothDevice getmBleDevice() {
        return mBleDevice;
    }

    public void setmBleDevice(BluetoothDevice device) {
        this.mBleDevice = device;
    }

    public void setmRssi(int rssi) {
        this.mRssi = rssi;
    }

    public void setArrScancode(byte[] scanRecord) {
        // The array is stored as given, not copied.
        this.arrScancode = scanRecord;
    }

    public boolean isDeviceMatched(BluetoothDevice device) {
        // Returns false when either device is null; otherwise two different BluetoothDevice
        // objects with the same address match.
        return mBleDevice != null && device != null && mBleDevice.getAddress().equals(device.getAddress());
    }

    @Override
    public String toString() {
        return mstrDevName + " " + (mBleDevice == null ? "" : mBleDevice.getAddress()) + " rssi " + mRssi;
    }
}
