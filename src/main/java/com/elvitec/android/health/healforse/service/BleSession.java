/*
 * Owns the GATT link to one oximeter, opened in the constructor. Once connected, it discovers
 * services, keeps the first writable characteristic and enables notification on the first
 * notifying one. Each notification is appended to a byte buffer under a lock and announced with a
 * broadcast. read, available and clean consume that buffer from other threads, and BleConnection
 * exposes it to the device library. send writes to the chosen characteristic and throws
 * IOException until discovery has found one.
 */
package com.elvitec.android.health.healforse.service;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * 与一台血氧仪的连接: 连接状态以广播发出(见 BleScanner), 设备通知的数据存入缓冲供读取,
 * 写入设备可写的特征。
 */
public class BleSession implements BluetoothChannel {

    /**
     * Same value as GattAttributes.CLIENT_CHARACTERISTIC_CONFIG. Writing it switches notifications
     * on.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    /**
     * Shared between the GATT callback thread and readers, and every access is synchronized on
     * this object.
     */
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @SuppressLint("MissingPermission")
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                broadcast(BleScanner.ACTION_GATT_CONNECTED);
                g.discoverServices();
            } else {
                // Reports the disconnect but keeps the GATT handle. Only close releases it.
                broadcast(BleScanner.ACTION_GATT_DISCONNECTED);
            }
        }

        @SuppressLint("MissingPermission")
        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                return;
            }
            BluetoothGattDescriptor subscribe = null;
            for (BluetoothGattService service : g.getServices()) {
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    if (writeCharacteristic == null && (c.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                        writeCharacteristic = c;
                    }
                    // Only the first notifying characteristic is subscribed.
                    if (subscribe == null && (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        g.setCharacteristicNotification(c, true);
                        // getDescriptor returns null when the characteristic has no such
                        // descriptor. In that case notification is enabled locally only.
                        subscribe = c.getDescriptor(CLIENT_CONFIG);
                    }
                }
            }
            // Sent before the descriptor write, whether or not a writable characteristic was
            // found.
            broadcast(BleScanner.ACTION_GATT_SERVICES_DISCOVERED);
            if (subscribe != null) {
                subscribe.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                g.writeDescriptor(subscribe);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            // A failed write sends nothing, so receivers waiting for notification.success get no
            // signal.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcast(BleScanner.ACTION_NOTIFICATION_SUCCESS);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            if (value != null) {
                // Appending under the lock means read and clean never see a half-written chunk.
                synchronized (received) {
                    received.write(value, 0, value.length);
                }
            }
            // The broadcast goes out even when the value is null.
            broadcast(BleScanner.ACTION_SPO2_DATA_AVAILABLE);
        }
    };

    @SuppressLint("MissingPermission")
    public BleSession(Context context, BluetoothDevice device) {
        this.context = context.getApplicationContext();
        // Connecting starts at construction with autoConnect false. The callback reports the
        // outcome.
        this.gatt = device.connectGatt(this.context, false, callback);
    }

    private void broadcast(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /** 读出已收到的数据, 最多 buffer.length 字节; 没有数据时为 0 */
    public int read(byte[] buffer) {
        synchronized (received) {
            // Takes up to buffer.length bytes from the front and puts the rest back. With 10 bytes
            // buffered and a 4-byte buffer, it returns 4 and leaves 6 in order.
            byte[] all = received.toByteArray();
            int n = Math.min(all.length, buffer.length);
            System.arraycopy(all, 0, buffer, 0, n);
            // Resetting and then rewriting the tail keeps the unread bytes at the start for the
            // next call.
            received.reset();
            received.write(all, n, all.length - n);
            return n;
        }
    }

    public int available() {
        synchronized (received) {
            return received.size();
        }
    }

    public void clean() {
        synchronized (received) {
            // Discards all unread bytes.
            received.reset();
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void send(byte[] data) throws IOException {
        // Throws until discovery has found a writable characteristic, and again after close has
        // nulled gatt.
        if (gatt == null || writeCharacteristic == null) {
            throw new IOException("not connected");
        }
        writeCharacteristic.setValue(data);
        gatt.writeCharacteristic(writeCharacteristic);
    }

    @SuppressLint("MissingPermission")
    public void disconnect() {
        if (gatt != null) {
            // Leaves the handle open. close frees it.
            gatt.disconnect();
        }
    }

    @SuppressLint("MissingPermission")
    public void close() {
        if (gatt != null) {
            // After this, send throws and disconnect does nothing, so reconnecting needs a new
            // BleSession.
            gatt.close();
            gatt = null;
        }
    }
}
