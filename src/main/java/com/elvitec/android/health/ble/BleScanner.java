/*
 * Runs a Bluetooth LE scan and passes on only devices whose names match one of two accepted names,
 * each address once per scan. startScan stores the listener, clears the seen addresses and starts
 * scanning. stopScan drops the listener and stops.
 */
package com.elvitec.android.health.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import app.bluetooth.callback.ScanCallback2;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BleScanner
{
	private BluetoothAdapter bluetoothAdapter;
	/**
	 * Synchronized because both the scan callback and startScan touch it.
	 */
	private List<String> scannedAddresses = Collections.synchronizedList(new ArrayList<String>());
	private ScanCallback2 scanListener;

	@SuppressLint("NewApi")
	public BleScanner(Context context)
	{
		final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		// The adapter can be null on hardware without Bluetooth. Starting or stopping a scan
		// then does nothing.
		bluetoothAdapter = bluetoothManager.getAdapter();
	}

	// Device scan callback.
	@SuppressLint("NewApi")
	BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback()
	{
		@SuppressLint("MissingPermission")
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord)
		{
			Logger.d("onLeScan: "+device.getName());
			// Unnamed devices and addresses already reported in this scan are skipped.
			if (device.getName() == null
					|| scannedAddresses.contains(device.getAddress()))
				return;
			// Both name checks ignore case and surrounding spaces, so " meng guo " and "Bluetooth
			// BP" pass.
			if(!(device.getName().trim().equalsIgnoreCase("MENG GUO") || device.getName().toLowerCase().trim().equals("bluetooth bp")))
				return;
			String name = device.getName().toLowerCase();
			Logger.d("连接的设备名字:"+name);
			if (scanListener != null)
				scanListener.onLeScan(device, rssi, scanRecord);
			// The address is recorded after the listener runs, and also when no listener is set.
			scannedAddresses.add(device.getAddress());
		}
	};

	@SuppressLint({"NewApi", "MissingPermission"})
	private void setScanning(boolean scanning)
	{
		if (scanning)
		{
			if (bluetoothAdapter != null)
				bluetoothAdapter.startLeScan(leScanCallback);
		} else
		{
			if (bluetoothAdapter != null)
				bluetoothAdapter.stopLeScan(leScanCallback);
		}
	}

	public void startScan(ScanCallback2 scanListener)
	{
		this.scanListener = scanListener;
		// Clearing lets devices found in an earlier scan be reported again.
		scannedAddresses.clear();
		setScanning(true);
	}

	public void stopScan()
	{
		// Dropping the listener first means callbacks that arrive after stopping are not
		// forwarded.
		this.scanListener = null;
		setScanning(false);
	}
}
