/*
 * Process-wide singleton that runs a BLE scan through the default adapter and keeps its callback
 * so stopScan can end that scan. All three instance methods lock the same object, and the callback
 * is stored only after startLeScan reports success, so isScanning never reports a scan the adapter
 * refused.
 */
package com.calrovia.ble.bluetooth;

import android.bluetooth.BluetoothAdapter;

/**
 * 低功耗蓝牙扫描，同一时间只有一个扫描
 */
public class BluetoothScanner {
    private static final BluetoothScanner instance = new BluetoothScanner();

    private BluetoothAdapter.LeScanCallback callback;

    public static BluetoothScanner getInstance() {
        return instance;
    }

    public synchronized boolean isScanning() {
        return callback != null;
    }

    /**
     * Returns false with no state change when there is no adapter, Bluetooth is off, or the
     * adapter rejects the scan.
     */
    public synchronized boolean startScan(BluetoothAdapter.LeScanCallback scanCallback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return false;
        }
        if (!adapter.startLeScan(scanCallback)) {
            return false;
        }
        callback = scanCallback;
        return true;
    }

    public synchronized void stopScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (callback != null && adapter != null) {
            adapter.stopLeScan(callback);
        }
        // Cleared even when the adapter is gone, so a later isScanning returns false.
        callback = null;
    }
}
