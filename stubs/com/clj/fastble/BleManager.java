/*
 * Stand-in for FastBle's BleManager (com.clj.fastble, not served by Maven Central): scans with the
 * adapter's LE scan, connects through BluetoothGatt and hands notifications, indications, writes and
 * MTU changes to the callbacks, as the library does. The connect and scan callbacks are the app's
 * own copies of the library's callbacks (package ble.callback).
 */
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.clj.fastble.callback.BleIndicateCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import ble.callback.BleGattConnectCallback;
import ble.callback.BleScanCallbackAdapter;

public class BleManager {

    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final int DEFAULT_WRITE_DATA_SPLIT_COUNT = 20;

    private static final BleManager INSTANCE = new BleManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> connections = new HashMap<>();
    private Context context;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private BleScanState scanState = BleScanState.STATE_IDLE;
    private BluetoothAdapter.LeScanCallback leScanCallback;
    private Runnable scanTimeout;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        context = app;
    }

    /**
     * Does nothing in this stub, while FastBle uses this flag to turn its log output on or off.
     */
    public BleManager enableLog(boolean enable) {
        return this;
    }

    public void disconnectAllDevice() {
        List<Connection> all;
        synchronized (connections) {
            all = new ArrayList<>(connections.values());
        }
        for (Connection c : all) {
            disconnect(c.bleDevice);
        }
    }

    public void destroy() {
        disconnectAllDevice();
        synchronized (connections) {
            for (Connection c : connections.values()) {
                if (c.gatt != null) {
                    c.gatt.close();
                }
            }
            connections.clear();
        }
    }

    private Context context() {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception ignore) {
            }
        }
        return context;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    public BleScanState getScanSate() {
        return scanState;
    }

    public void scan(final BleScanCallbackAdapter callback) {
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter == null || !adapter.isEnabled() || scanState == BleScanState.STATE_SCANNING) {
            callback.onScanStarted(false);
            return;
        }
        final List<BleDevice> results = new ArrayList<>();
        final BleScanRuleConfig rule = scanRule;
        leScanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                if (!matches(rule, device)) {
                    return;
                }
                final BleDevice bleDevice = new BleDevice(device, rssi, scanRecord, System.nanoTime());
                synchronized (results) {
                    for (BleDevice d : results) {
                        if (d.getDevice().equals(device)) {
                            return;
                        }
                    }
                    results.add(bleDevice);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDeviceFound2(bleDevice);
                        callback.onDeviceFound(bleDevice);
                    }
                });
            }
        };
        boolean started = adapter.startLeScan(rule.getServiceUuids(), leScanCallback);
        if (!started) {
            leScanCallback = null;
            callback.onScanStarted(false);
            return;
        }
        scanState = BleScanState.STATE_SCANNING;
        callback.onScanStarted(true);
        scanTimeout = new Runnable() {
            @Override
            public void run() {
                stopScan();
                List<BleDevice> list;
                synchronized (results) {
                    list = new ArrayList<>(results);
                }
                callback.onScanFinished(list);
            }
        };
        if (rule.getScanTimeOut() > 0) {
            mainHandler.postDelayed(scanTimeout, rule.getScanTimeOut());
        }
    }

    private static boolean matches(BleScanRuleConfig rule, BluetoothDevice device) {
        if (!TextUtils.isEmpty(rule.getDeviceMac()) && !rule.getDeviceMac().equalsIgnoreCase(device.getAddress())) {
            return false;
        }
        String[] names = rule.getDeviceNames();
        if (names != null && names.length > 0) {
            String name = device.getName();
            if (name == null) {
                return false;
            }
            for (String n : names) {
                if (rule.isFuzzy() ? name.contains(n) : name.equals(n)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    private void stopScan() {
        if (leScanCallback != null && getBluetoothAdapter() != null) {
            getBluetoothAdapter().stopLeScan(leScanCallback);
        }
        leScanCallback = null;
        scanState = BleScanState.STATE_IDLE;
    }

    public void cancelScan() {
        if (scanTimeout != null) {
            mainHandler.removeCallbacks(scanTimeout);
            Runnable finish = scanTimeout;
            scanTimeout = null;
            finish.run();
        } else {
            stopScan();
        }
    }

    public BluetoothGatt connect(String mac, BleGattConnectCallback callback) {
        BluetoothDevice device = getBluetoothAdapter().getRemoteDevice(mac);
        return connect(new BleDevice(device, 0, null, 0), callback);
    }

    public BluetoothGatt connect(BleDevice bleDevice, BleGattConnectCallback callback) {
        callback.onStartConnect();
        Connection connection = new Connection(bleDevice, callback);
        synchronized (connections) {
            connections.put(bleDevice.getMac(), connection);
        }
        // There is no connect timeout or retry here; FastBle reports a failure when a connect runs
        // past its set time and can retry it a set number of times.
        connection.gatt = bleDevice.getDevice().connectGatt(context(), scanRule.isAutoConnect(), connection);
        if (connection.gatt == null) {
            callback.onConnectFailure(bleDevice, new BleException(BleException.ERROR_CODE_OTHER, "GATT connect exception occurred!"));
        }
        return connection.gatt;
    }

    public boolean isConnected(BleDevice bleDevice) {
        Connection c = connection(bleDevice);
        return c != null && c.connected;
    }

    public BluetoothGatt getBluetoothGatt(BleDevice bleDevice) {
        Connection c = connection(bleDevice);
        return c == null ? null : c.gatt;
    }

    private Connection connection(BleDevice bleDevice) {
        if (bleDevice == null) {
            return null;
        }
        synchronized (connections) {
            return connections.get(bleDevice.getMac());
        }
    }

    private BluetoothGattCharacteristic characteristic(Connection c, String serviceUuid, String charUuid) {
        if (c == null || c.gatt == null || TextUtils.isEmpty(serviceUuid) || TextUtils.isEmpty(charUuid)) {
            return null;
        }
        BluetoothGattService service = c.gatt.getService(UUID.fromString(serviceUuid));
        return service == null ? null : service.getCharacteristic(UUID.fromString(charUuid));
    }

    /**
     * Success here needs only setCharacteristicNotification. FastBle also checks the
     * characteristic's notify or indicate property and fails when the 0x2902 descriptor is
     * missing, whereas here a missing descriptor still counts as subscribed.
     */
    private boolean subscribe(Connection c, BluetoothGattCharacteristic ch, byte[] descriptorValue) {
        if (c == null || ch == null || !c.gatt.setCharacteristicNotification(ch, true)) {
            return false;
        }
        BluetoothGattDescriptor descriptor = ch.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(descriptorValue);
            c.gatt.writeDescriptor(descriptor);
        }
        return true;
    }

    public void notify(BleDevice bleDevice, String uuidService, String uuidNotify, BleNotifyCallback callback) {
        Connection c = connection(bleDevice);
        BluetoothGattCharacteristic ch = characteristic(c, uuidService, uuidNotify);
        if (!subscribe(c, ch, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support notify!"));
            return;
        }
        c.notifyCallbacks.put(ch.getUuid(), callback);
        // Success is reported as soon as the descriptor write is queued. FastBle waits for
        // onDescriptorWrite and fails if that does not arrive in time; indicate below behaves the
        // same way here.
        callback.onNotifySuccess();
    }

    public void indicate(BleDevice bleDevice, String uuidService, String uuidIndicate, BleIndicateCallback callback) {
        Connection c = connection(bleDevice);
        BluetoothGattCharacteristic ch = characteristic(c, uuidService, uuidIndicate);
        if (!subscribe(c, ch, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE)) {
            callback.onIndicateFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support indicate!"));
            return;
        }
        c.indicateCallbacks.put(ch.getUuid(), callback);
        callback.onIndicateSuccess();
    }

    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data, BleWriteCallback callback) {
        write(bleDevice, uuidService, uuidWrite, data, true, true, 0L, callback);
    }

    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data, boolean split,
                      BleWriteCallback callback) {
        write(bleDevice, uuidService, uuidWrite, data, split, true, 0L, callback);
    }

    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data, boolean split,
                      boolean sendNextWhenLastSuccess, long intervalBetweenTwoPackage, BleWriteCallback callback) {
        if (data == null) {
            callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "data is Null!"));
            return;
        }
        Connection c = connection(bleDevice);
        BluetoothGattCharacteristic ch = characteristic(c, uuidService, uuidWrite);
        // Only the characteristic's presence is checked here, while FastBle also requires its
        // write or write-without-response property.
        if (ch == null) {
            callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support write!"));
            return;
        }
        // sendNextWhenLastSuccess and intervalBetweenTwoPackage are ignored. Packets go out back
        // to back, and each is reported as a success once writeCharacteristic accepts it, whereas
        // FastBle waits for onCharacteristicWrite or the set interval before sending the next one.
        // For example, 45 bytes split at 20 give total 3 and packets of 20, 20 and 5 bytes.
        int size = split ? DEFAULT_WRITE_DATA_SPLIT_COUNT : Math.max(data.length, 1);
        int total = data.length == 0 ? 1 : (data.length + size - 1) / size;
        for (int i = 0; i < total; i++) {
            int len = Math.min(size, data.length - i * size);
            byte[] packet = new byte[Math.max(len, 0)];
            System.arraycopy(data, i * size, packet, 0, packet.length);
            ch.setValue(packet);
            if (!c.gatt.writeCharacteristic(ch)) {
                callback.onWriteFailure(new BleException(BleException.ERROR_CODE_GATT, "gatt writeCharacteristic fail"));
                return;
            }
            callback.onWriteSuccess(i + 1, total, packet);
        }
    }

    /**
     * Any MTU is passed to requestMtu here, while FastBle rejects a request above 512 or below 23
     * before sending it.
     */
    public void setMtu(BleDevice bleDevice, int mtu, BleMtuChangedCallback callback) {
        Connection c = connection(bleDevice);
        if (c == null || c.gatt == null || !c.gatt.requestMtu(mtu)) {
            callback.onSetMTUFailure(new BleException(BleException.ERROR_CODE_OTHER, "gatt requestMtu fail"));
            return;
        }
        c.mtuCallback = callback;
    }

    public void disconnect(BleDevice bleDevice) {
        Connection c = connection(bleDevice);
        if (c != null && c.gatt != null) {
            c.activeDisconnect = true;
            c.gatt.disconnect();
        }
    }

    /**
     * One GATT link and the callbacks that listen on it.
     */
    private class Connection extends BluetoothGattCallback {
        final BleDevice bleDevice;
        final BleGattConnectCallback callback;
        final Map<UUID, BleNotifyCallback> notifyCallbacks = new HashMap<>();
        final Map<UUID, BleIndicateCallback> indicateCallbacks = new HashMap<>();
        BleMtuChangedCallback mtuCallback;
        BluetoothGatt gatt;
        boolean connected;
        boolean activeDisconnect;

        Connection(BleDevice bleDevice, BleGattConnectCallback callback) {
            this.bleDevice = bleDevice;
            this.callback = callback;
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                this.gatt = gatt;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!gatt.discoverServices()) {
                            callback.onConnectFailure(bleDevice, new BleException(BleException.ERROR_CODE_GATT, "GATT discover services exception occurred!"));
                        }
                    }
                });
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The gatt is neither closed nor cache-refreshed when the link drops, while
                // FastBle does both. After this removal, destroy no longer reaches this gatt.
                final boolean wasConnected = connected;
                connected = false;
                synchronized (connections) {
                    if (connections.get(bleDevice.getMac()) == this) {
                        connections.remove(bleDevice.getMac());
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (wasConnected) {
                            callback.onDisconnected(activeDisconnect, bleDevice, gatt, status);
                        } else {
                            callback.onConnectFailure(bleDevice, new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! status " + status));
                        }
                    }
                });
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            this.gatt = gatt;
            connected = status == BluetoothGatt.GATT_SUCCESS;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (connected) {
                        callback.onConnectSuccess(bleDevice, gatt, status);
                    } else {
                        callback.onConnectFailure(bleDevice, new BleException(BleException.ERROR_CODE_GATT, "GATT discover services exception occurred!"));
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            dispatch(characteristic.getUuid(), characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            dispatch(characteristic.getUuid(), value);
        }

        private void dispatch(UUID uuid, final byte[] value) {
            final BleNotifyCallback notifyCallback = notifyCallbacks.get(uuid);
            final BleIndicateCallback indicateCallback = indicateCallbacks.get(uuid);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (notifyCallback != null) {
                        notifyCallback.onCharacteristicChanged(value);
                    }
                    if (indicateCallback != null) {
                        indicateCallback.onCharacteristicChanged(value);
                    }
                }
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, final int mtu, final int status) {
            final BleMtuChangedCallback cb = mtuCallback;
            mtuCallback = null;
            if (cb == null) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        cb.onMtuChanged(mtu);
                    } else {
                        cb.onSetMTUFailure(new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! status " + status));
                    }
                }
            });
        }
    }
}
