/*
 * Bound Android service that owns one GATT connection to the wristband. initialize gets the
 * adapter and connect opens the link. The callback then discovers services, keeps the first
 * writable characteristic and subscribes to every notifying one. Descriptor writes are queued and
 * sent one at a time, with each onDescriptorWrite starting the next. Notifications are broadcast
 * inside the app as hex text, and writeBytes sends commands. close clears the characteristic, the
 * queue and the GATT handle; it runs on a disconnect, before a new connect and on unbind.
 */
package com.elvitec.android.health.fitband.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.orhanobut.logger.Logger;

import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 手环蓝牙服务: 连接手环, 把手环的应答以广播发出(十六进制文本), 向手环写 AT 指令。
 * 指令写入手环可写的特征, 应答来自手环可通知的特征。
 */
public class FitbandBluetoothService extends Service {
    /**
     * All broadcasts are sent with setPackage, so only this app's receivers get them.
     */
    public final static String ACTION_GATT_CONNECTED = "com.elvitec.fitband.library.le.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.elvitec.fitband.library.le.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.elvitec.fitband.library.le.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE = "com.elvitec.fitband.library.le.ACTION_DATA_AVAILABLE";
    public final static String EXTRA_DATA = "com.elvitec.fitband.library.le.EXTRA_DATA";

    private final IBinder binder = new LocalBinder();
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGatt bluetoothGatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    /**
     * Notification-enable descriptors waiting to be written. Android runs one GATT write at a
     * time, so they are taken in order from here rather than written all at once.
     */
    private final Queue<BluetoothGattDescriptor> descriptorQueue = new ConcurrentLinkedQueue<>();

    @SuppressLint("MissingPermission")
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Any non-success status, or any state other than connected, is handled as a
            // disconnect.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                broadcastAction(ACTION_GATT_CONNECTED);
                // Discovery starts only after a good connection. Its result arrives in
                // onServicesDiscovered.
                gatt.discoverServices();
            } else {
                // Frees the GATT handle so the next connect starts fresh. It runs before the
                // broadcast, so receivers see the cleared state.
                close();
                broadcastAction(ACTION_GATT_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                return;
            }
            for (BluetoothGattService service : gatt.getServices()) {
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    int properties = c.getProperties();
                    // Keeps only the first characteristic with write or write-without-response.
                    // Later ones are skipped until close resets the field.
                    if (writeCharacteristic == null && (properties & (BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                        writeCharacteristic = c;
                    }
                    if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        gatt.setCharacteristicNotification(c, true);
                        BluetoothGattDescriptor descriptor = c.getDescriptor(UUID.fromString(GattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
                        // A notifying characteristic without the config descriptor still gets
                        // notification enabled locally, but nothing is queued for it.
                        if (descriptor != null) {
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            descriptorQueue.add(descriptor);
                        }
                    }
                }
            }
            // Only the head is written now. It stays in the queue until onDescriptorWrite removes
            // it.
            BluetoothGattDescriptor first = descriptorQueue.peek();
            if (first != null) {
                gatt.writeDescriptor(first);
            }
            // Sent only when a writable characteristic was found, even while subscriptions are
            // still pending.
            if (writeCharacteristic != null) {
                broadcastAction(ACTION_GATT_SERVICES_DISCOVERED);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Removes the descriptor that just finished, whatever its status, then starts the next
            // one. With three queued, two more writes follow.
            descriptorQueue.poll();
            BluetoothGattDescriptor next = descriptorQueue.peek();
            if (next != null) {
                gatt.writeDescriptor(next);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] data = characteristic.getValue();
            Intent intent = new Intent(ACTION_DATA_AVAILABLE);
            intent.setPackage(getPackageName());
            // Each byte becomes two uppercase hex digits plus a space, so bytes 0x0A and 0xFF give
            // "0A FF ". For a null or empty value, the broadcast goes out without the extra.
            if (data != null && data.length > 0) {
                StringBuilder hex = new StringBuilder(data.length * 3);
                for (byte b : data) {
                    hex.append(String.format("%02X ", b));
                }
                intent.putExtra(EXTRA_DATA, hex.toString());
            }
            sendBroadcast(intent);
        }
    };

    private void broadcastAction(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Must run before connect. It reuses a cached manager but fetches the adapter again on each
     * call, and returns false when either is unavailable.
     */
    public boolean initialize() {
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                return false;
            }
        }
        bluetoothAdapter = bluetoothManager.getAdapter();
        return bluetoothAdapter != null;
    }

    @SuppressLint("MissingPermission")
    public boolean connect(String address) {
        if (bluetoothAdapter == null || address == null) {
            Logger.i("BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        // getRemoteDevice throws IllegalArgumentException for a malformed address.
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        // Closes any earlier connection first, so only one GATT handle is ever held.
        close();
        // autoConnect is false, so one direct connection attempt is made.
        bluetoothGatt = device.connectGatt(this, false, gattCallback);
        return bluetoothGatt != null;
    }

    @SuppressLint("MissingPermission")
    public void disconnect() {
        if (bluetoothGatt != null) {
            // Only requests the disconnect. The handle is released later by close, either in the
            // callback or called directly.
            bluetoothGatt.disconnect();
        }
    }

    @SuppressLint("MissingPermission")
    public void close() {
        // With the characteristic cleared, writeBytes reports a disconnect until a new discovery
        // runs.
        writeCharacteristic = null;
        descriptorQueue.clear();
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }

    /**
     * 写入手环; 未连接时按断开处理
     */
    @SuppressLint("MissingPermission")
    public boolean writeBytes(byte[] value) {
        // Copies the fields to locals so a close on the callback thread cannot null them between
        // the check and the write.
        final BluetoothGatt gatt = bluetoothGatt;
        final BluetoothGattCharacteristic characteristic = writeCharacteristic;
        if (gatt == null || characteristic == null) {
            broadcastAction(ACTION_GATT_DISCONNECTED);
            return false;
        }
        characteristic.setValue(value);
        // The result says whether the stack accepted the write, not whether the wristband received
        // it.
        return gatt.writeCharacteristic(characteristic);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding drops the connection, so a client must bind and connect again.
        close();
        return super.onUnbind(intent);
    }

    /**
     * Lets in-process clients get the service and call its methods directly.
     */
    public class LocalBinder extends Binder {
        public FitbandBluetoothService getService() {
            return FitbandBluetoothService.this;
        }
    }
}
