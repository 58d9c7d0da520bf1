/*
 * Scans for Bluetooth LE devices while this screen is alive and lists each device whose name
 * starts with PC80B, ignoring letter case. When the user taps a row, it stores that device's
 * address in EcgPathConfig, sends a "connect" broadcast limited to this app, and finishes with
 * RESULT_OK. Scanning starts in onCreate and stops in onDestroy.
 */
package com.elvitec.android.health.ecg.bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elvitec.android.health.ecg.recvdata.EcgPathConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择心电仪: 列出扫描到的名称以 PC80B 开头的设备, 点选后由 ReceiveService 连接并返回
 */
public class ConnectActivity extends Activity {

    /**
     * Kept in step with the adapter rows because both are appended together, so row i always shows
     * devices.get(i); the click handler relies on this.
     */
    private final List<BluetoothDevice> devices = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Scan results may arrive off the main thread, so the body runs on the UI thread, where the
     * list and adapter are changed. BluetoothDevice equality compares addresses, so repeated
     * advertisements from one device add only one row.
     */
    @SuppressLint("MissingPermission")
    private final BluetoothAdapter.LeScanCallback scanCallback = (device, rssi, scanRecord) -> runOnUiThread(() -> {
        String name = device.getName();
        if (name != null && name.toUpperCase().startsWith("PC80B") && !devices.contains(device)) {
            devices.add(device);
            adapter.add(name + "\n" + device.getAddress());
        }
    });

    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Set before the broadcast because ReceiveService reads this address when it handles
            // connect.
            EcgPathConfig.deviceAddress = devices.get(position).getAddress();
            Intent connect = new Intent("connect");
            connect.setPackage(getPackageName());
            sendBroadcast(connect);
            setResult(RESULT_OK);
            finish();
        });
        setContentView(list);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            bluetoothAdapter.startLeScan(scanCallback);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onDestroy() {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(scanCallback);
        }
        super.onDestroy();
    }
}
