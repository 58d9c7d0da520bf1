/*
 * Scans for BLE devices with the legacy adapter scan and reports only those whose trimmed,
 * lowercased name starts with "dortano", "sn-" or "benecheck". startScan sets the callback and
 * clears the addresses already reported, so each device reaches the callback at most once per
 * scan. stopScan drops the callback and stops the scan.
 */
package com.elvitec.android.health.dortano.service;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import app.bluetooth.callback.ScanCallback2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceScanner {

    public static final String NAME_PREFIX = "dortano";

    private BluetoothAdapter bluetoothAdapter;
    /**
     * Addresses already accepted since the last startScan, recorded even when no callback is set.
     */
    private List<String> scannedAddresses = Collections.synchronizedList(new ArrayList<>());

    @SuppressLint("NewApi")
    public DeviceScanner(Context context) {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(
                Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
    }

    private ScanCallback2 listener;

    @SuppressLint("NewApi")
    BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Devices without a name are skipped, and names are matched ignoring case and
            // surrounding spaces, so " Dortano-X" passes.
            boolean isQualified =
                    device != null
                            && device.getName() != null
                            && (device.getName().toLowerCase().trim().startsWith(NAME_PREFIX)
                            || device.getName().toLowerCase().trim().startsWith("sn-")
                            || device.getName().toLowerCase().trim().startsWith("benecheck"))
                            && !scannedAddresses.contains(device.getAddress());

            if (isQualified) {
                if (listener != null) {
                    listener.onLeScan(device, rssi, scanRecord);
                }
                // Recording the address after reporting it keeps the same device from being
                // reported again during this scan.
                scannedAddresses.add(device.getAddress());
            }

        }
    };


    @SuppressLint("NewApi")
    private void setScanning(final boolean enable) {
        if (enable) {
            bluetoothAdapter.startLeScan(leScanCallback);
        } else {
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
    }

    @SuppressLint("NewApi")
    public void startScan(ScanCallback2 cb) {
        listener = cb;
        scannedAddresses.clear();
        setScanning(true);
    }

    @SuppressLint("NewApi")
    public void stopScan() {
        // Clearing the callback first means results arriving while the scan stops are not passed
        // on.
        listener = null;
        setScanning(false);
    }
}
