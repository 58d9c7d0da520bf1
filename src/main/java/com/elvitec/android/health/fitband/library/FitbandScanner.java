/*
 * Runs a Bluetooth LE scan on the default adapter. It passes each device whose trimmed,
 * lower-cased name starts with "fitband" to a ScanCallback2, once per address in each scan.
 */
package com.elvitec.android.health.fitband.library;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.bluetooth.callback.ScanCallback2;

@SuppressLint("NewApi")
public class FitbandScanner {
	public static final String FITBAND_NAME_PREFIX = "fitband";

	/**
	 * Addresses already reported in the current scan; startScan clears it, so a new scan reports
	 * the same bands again.
	 */
	private List<String> scannedAddresses = new ArrayList<String>();
	private BluetoothAdapter bluetoothAdapter;
	private ScanCallback2 callback;
	
	// 只上报名称以fitband开头且本次扫描中未出现过的设备
	private BluetoothAdapter.LeScanCallback mLeScanCallbac = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			// getName can be null for devices that advertise no name, and those devices are
			// skipped.
			if (device!=null&&
					device.getName()!=null&&device.getName().trim().toLowerCase().startsWith(FITBAND_NAME_PREFIX) && !scannedAddresses.contains(device.getAddress())) {
				if (FitbandScanner.this.callback!=null) {
					FitbandScanner.this.callback.onLeScan(device, rssi, scanRecord);
				}			
				scannedAddresses.add(device.getAddress());	 
			}
		}
	};
	public FitbandScanner(Context context) {
		BluetoothManager fitbandBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		this.bluetoothAdapter = fitbandBluetoothManager.getAdapter();
	}
	
	private void setScanning(boolean isScanning) {
		if (isScanning) {
			this.bluetoothAdapter.startLeScan(mLeScanCallbac);
		} else {			
			this.bluetoothAdapter.stopLeScan(mLeScanCallbac);			
		}
	}
	
	public void startScan(ScanCallback2 callback) {
		this.callback = callback;
		setScanning(true);
		scannedAddresses.clear();
	}
	
	/**
	 * The callback is cleared before the scan stops, so results that arrive while stopLeScan takes
	 * effect are not passed on.
	 */
	public void stopScan() {		
		callback = null;
		setScanning(false);
	}
	
}
