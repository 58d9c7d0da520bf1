/*
 * Runs a Bluetooth LE scan and passes on only devices whose name begins with one of three known
 * prefixes, reporting each address at most once per scan to the ScanCallback2 given to startScan.
 * stopScan ends the scan and detaches that callback.
 */
package com.elvitec.android.health.cardiocheck;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import app.bluetooth.callback.ScanCallback2;

import java.util.ArrayList;
import java.util.List;

public class LeScanManager {

	/**
	 * These are compared with the device name after it is lowercased and trimmed, so they must be
	 * lowercase.
	 */
	public static final String CARDIOCHEK_PREFIX = "cardiochek";
	public static final String BENECHECK_PREFIX = "benecheck";
	public static final String SLX120_PREFIX = "slx120";

    private BluetoothAdapter bluetoothAdapter;
    private ScanCallback2 listener;

    @SuppressLint("NewApi")
    public LeScanManager(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = manager.getAdapter();
    }

    @SuppressLint("NewApi")
	private void setScanning(boolean enable) {
        if (enable) {
            bluetoothAdapter.startLeScan(scanCallback);
        } else {
            bluetoothAdapter.stopLeScan(scanCallback);
        }
    }

    private List<String> scannedAddresses = new ArrayList<String>();

    @SuppressLint("NewApi")
    BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
		
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			// Devices that advertise no name are skipped, because the filter works on the name
			// alone.
			if(device == null || device.getName() == null) return;
			String deviceName = device.getName().toLowerCase().trim();
            // Example: a device named " CardioChek PA " becomes "cardiochek pa", matches the first
            // prefix, and is reported unless its address has already been seen.
            if ((deviceName.startsWith(CARDIOCHEK_PREFIX) || deviceName.startsWith(BENECHECK_PREFIX) || deviceName.startsWith(SLX120_PREFIX))
                    && !scannedAddresses.contains(device.getAddress()) ) {
                if (listener != null) {
                    listener.onLeScan(device, rssi, scanRecord);
                }

                // The address is recorded even when no listener is set, so that device is not
                // reported later in the same scan.
                scannedAddresses.add(device.getAddress());
            }
		}
	};

    /** 开始扫描 */
    public void startScan(ScanCallback2 listener) {
        this.listener = listener;
        setScanning(true);
        // Resetting the seen addresses means devices found in an earlier scan are reported again.
        scannedAddresses.clear();
    }

    /** 停止扫描 */
    public void stopScan() {
        // Clearing the listener means results that arrive while the scan is stopping are not
        // forwarded.
        listener = null;
        setScanning(false);
    }

 
}
