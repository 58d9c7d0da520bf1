/*
 * Finds nearby Bluetooth Low Energy devices whose name, lowercased and trimmed, is "raldenex" or
 * "ryfit", and passes each one to a caller-supplied callback once per scan. startScan stores the
 * callback, empties the address list and starts the adapter's legacy LE scan. Every result goes
 * through the name and duplicate filter in scanCallback. stopScan drops the callback and stops the
 * scan.
 */
package com.elvitec.android.health.ryfit;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.bluetooth.callback.ScanCallback2;

/**
 * <p/>
 * Description:扫描RYFIT的蓝牙设备
 */

public class LeDeviceScanner {
    public static final String DEVICE_NAME_RALDENEX = "raldenex";
    public static final String DEVICE_NAME_RYFIT = "ryfit";

    private BluetoothAdapter bluetoothAdapter;
    private ScanCallback2 callback;
    /**
     * Addresses already reported in the current scan; startScan clears it, so a device seen in an
     * earlier scan is reported again.
     */
    private List<String> scannedAddresses = Collections.synchronizedList(new ArrayList<String>());

    /**
     * 新式的低功耗蓝牙，扫描回调
     */
    @SuppressLint("NewApi")
    BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (device != null && device.getName() != null) {//只对设备名称为“raldenex”或“ryfit”的设备进行处理

                String _d = device.getName().toLowerCase().trim();

                // A device is remembered only after it matches; e.g. "  RyFit " becomes "ryfit"
                // and passes, while a nameless device is skipped and can still be reported once
                // its name shows up.
                if ((_d.equals(DEVICE_NAME_RALDENEX) || _d.equals(DEVICE_NAME_RYFIT)) && !scannedAddresses.contains(device.getAddress())) {//去掉重复选项
                    if (callback != null) {
                        callback.onLeScan(device, rssi, scanRecord);
                    }
                    scannedAddresses.add(device.getAddress());
                }
            }
        }

    };

    /**
     * @param context 一般是Activity的实例
     */
    @SuppressLint("NewApi")
    public LeDeviceScanner(Context context) {
        // 初始化蓝牙适配器
        final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
    }

    /**
     * 启动/停止搜索低功耗蓝牙设备
     *
     * @param enable
     */
    @SuppressLint("NewApi")
    private void setScanning(boolean enable) {
        if (enable) {
            bluetoothAdapter.startLeScan(scanCallback);
        } else {
            bluetoothAdapter.stopLeScan(scanCallback);
        }
    }

    /**
     * 开启低功耗设备的扫描
     *
     * @param callback
     */
    public void startScan(ScanCallback2 callback) {
        this.callback = callback;
        scannedAddresses.clear();
        setScanning(true);
    }

    public void stopScan() {
        // Cleared before stopping, so a matching result that still arrives is recorded but not
        // forwarded.
        this.callback = null;
        setScanning(false);
    }
}
