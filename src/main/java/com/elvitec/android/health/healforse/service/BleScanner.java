/*
 * Scans for the oximeter with the legacy LE scan API. It stops on the first device whose trimmed,
 * uppercased name starts with PC-60 and opens a BleSession for it in the static session field,
 * closing any earlier one. Progress goes out as in-app broadcasts: start_scan when scanning
 * begins, find_device on a match, and search_timeout when ten seconds pass without one.
 * getStatusFilter lists these together with the actions BleSession sends, so one receiver can
 * follow both.
 */
package com.elvitec.android.health.healforse.service;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

/**
 * 血氧仪扫描: 找到名称以 PC-60 开头的设备后连接(会话存于 session), 扫描与连接的进度以广播发出。
 */
public class BleScanner {
    public static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    public static final String ACTION_SPO2_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_SPO2_DATA_AVAILABLE";
    public static final String ACTION_NOTIFICATION_SUCCESS = "com.example.bluetooth.le.notification.success";
    public static final String ACTION_FIND_DEVICE = "find_device";
    public static final String ACTION_SEARCH_TIMEOUT = "search_timeout";
    public static final String ACTION_START_SCAN = "start_scan";
    /**
     * Ten seconds. The timeout acts only if scanning is still on when it fires.
     */
    private static final long SCAN_TIMEOUT_MS = 10000;

    /** 当前连接的会话 */
    public static BleSession session;

    private final Context context;
    private final BluetoothAdapter adapter;
    /**
     * Bound to the main looper, so the timeout runs on the UI thread whatever thread started the
     * scan.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean scanning;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (scanning) {
                setScanning(false);
                broadcast(ACTION_SEARCH_TIMEOUT);
            }
        }
    };

    @SuppressLint("MissingPermission")
    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            String name = device.getName();
            // The scanning flag drops callbacks that arrive after a match or a stop. A name such
            // as " pc-60x" becomes "PC-60X" and matches.
            if (!scanning || name == null || !name.trim().toUpperCase().startsWith("PC-60")) {
                return;
            }
            // Stops scanning before connecting. Stopping also cancels the pending timeout.
            setScanning(false);
            broadcast(ACTION_FIND_DEVICE);
            if (session != null) {
                // Closes the old session so its GATT handle is released before the new session
                // replaces it.
                session.close();
            }
            session = new BleSession(context, device);
        }
    };

    public BleScanner(Context context, BluetoothAdapter adapter) {
        // Keeps the application context so the scanner does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.adapter = adapter;
    }

    public static IntentFilter getStatusFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_GATT_CONNECTED);
        filter.addAction(ACTION_GATT_DISCONNECTED);
        filter.addAction(ACTION_GATT_SERVICES_DISCOVERED);
        filter.addAction(ACTION_DATA_AVAILABLE);
        filter.addAction(ACTION_SPO2_DATA_AVAILABLE);
        filter.addAction(ACTION_NOTIFICATION_SUCCESS);
        filter.addAction(ACTION_FIND_DEVICE);
        filter.addAction(ACTION_SEARCH_TIMEOUT);
        filter.addAction(ACTION_START_SCAN);
        return filter;
    }

    private void broadcast(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @SuppressLint("MissingPermission")
    private void setScanning(boolean enable) {
        scanning = enable;
        // With no adapter only the flag changes. No scan starts, but an enabled scan still sends
        // search_timeout after ten seconds.
        if (adapter == null) {
            return;
        }
        if (enable) {
            adapter.startLeScan(scanCallback);
        } else {
            handler.removeCallbacks(timeout);
            adapter.stopLeScan(scanCallback);
        }
    }

    /**
     * 开始(或停止)扫描; 超时未找到设备时发出 search_timeout
     */
    public void startScan(boolean enable) {
        if (enable) {
            broadcast(ACTION_START_SCAN);
            // The timeout is posted before scanning begins. When it fires after a stop, it finds
            // scanning off and does nothing.
            handler.postDelayed(timeout, SCAN_TIMEOUT_MS);
        }
        setScanning(enable);
    }

    /** 停止扫描并关闭连接 */
    public void stopScan(Context context) {
        // Unlike disconnect, this also closes the session and clears the static field, so
        // reconnecting needs a new scan.
        setScanning(false);
        if (session != null) {
            session.close();
            session = null;
        }
    }

    /** 断开与设备的连接 */
    public void disconnect() {
        if (session != null) {
            // Keeps the session object. The disconnected state arrives later as a broadcast from
            // BleSession.
            session.disconnect();
        }
    }
}
