/*
 * Runs a bound service that owns one BLE GATT connection: a client binds, calls initialize to get
 * the adapter, then calls connect with a device address. Connection changes, discovered services
 * and characteristic values come back on gattCallback and are re-sent as app broadcasts using the
 * ACTION_ and EXTRA_ constants, with values turned into space-separated uppercase hex text. After
 * discovery, the first characteristic FFE1 or 1002 found inside a service FFE0 or 1000 is kept in
 * notifyCharacteristic, gets notifications enabled, and becomes the target of sendHex and
 * sendCommand writes. The bluetoothGatt field is shared by the callback and the public methods,
 * and is closed and cleared on disconnect, reconnect and destroy.
 */
package com.elvitec.android.health.dortano.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.os.Build;
import android.os.IBinder;

import com.orhanobut.logger.Logger;

import java.util.List;
import java.util.UUID;

public class BluetoothService extends Service {
    private static final String packageName = "com.elvitec.android.health.dortano";
    /**
     * Action strings are prefixed with the package name; DeviceConnector builds its IntentFilter
     * from these same constants, so changing one here changes what it listens for.
     */
    public final static String ACTION_GATT_CONNECTED = packageName
            + ".le.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = packageName
            + ".le.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = packageName
            + ".le.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE = packageName
            + ".le.ACTION_DATA_AVAILABLE";
    /**
     * Carries the characteristic value as text with two uppercase hex digits and a space per byte,
     * such as "01 AB ".
     */
    public final static String EXTRA_DATA = packageName
            + ".le.EXTRA_DATA";
    /**
     * Carries the UUID string of the characteristic the value came from; DeviceConnector compares
     * it with CHARACTERISTIC_UUID_1002 and CHARACTERISTIC_UUID_FFE1 to route the data.
     */
    public final static String EXTRA_BLUETOOTH_UUID = packageName
            + ".le.BLUETOOTH_UUID";
    private final static String TAG = BluetoothService.class
            .getSimpleName();
    public final static UUID CHARACTERISTIC_UUID_FFE1 = UUID
            .fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public final static UUID SERVICE_UUID_FFE0 = UUID
            .fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    /**
     * The Client Characteristic Configuration descriptor, which setNotification writes so the
     * device starts sending notifications.
     */
    public final static UUID CLIENT_CONFIG_UUID_2902 = UUID
            .fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final static UUID CHARACTERISTIC_UUID_1002 = UUID
            .fromString("00001002-0000-1000-8000-00805f9b34fb");
    public final static UUID SERVICE_UUID_1000 = UUID
            .fromString("00001000-0000-1000-8000-00805f9b34fb");

    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGatt bluetoothGatt;
    private final IBinder binder = new LocalBinder();
    private BluetoothManager bluetoothManager;
    /**
     * Set when discovery finds a matching characteristic; while it is null, sendHex and
     * sendCommand treat the link as not ready. The same characteristic both delivers notifications
     * and takes writes.
     */
    private BluetoothGattCharacteristic notifyCharacteristic;

    /**
     * Everything this callback learns leaves the service as broadcasts, except discovery, which
     * first picks and subscribes to the characteristic.
     */
    @SuppressLint("NewApi")
    BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onCharacteristicChanged(
                BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic) {
            Logger.i("onCharacteristicChanged: ");
            // Notifications arrive here once setNotification has enabled them; the value is
            // broadcast whatever its length.
            broadcastCharacteristic(ACTION_DATA_AVAILABLE, characteristic);
        }

        // Result of a characteristic read operation
        @Override
        public void onCharacteristicRead(
                BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic, int status) {
            Logger.i("onCharacteristicRead: " + status);
            // Failed reads are only logged, so listeners hear nothing about them.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastCharacteristic(ACTION_DATA_AVAILABLE, characteristic);
            }
        }

        @Override
        public void onConnectionStateChange(
                android.bluetooth.BluetoothGatt gatt, int oldStatus, int newStates) {
            Logger.i("oldStatus=" + oldStatus
                    + " NewStates=" + newStates
            );
            // Despite the names, Android passes the operation status first and the new profile
            // state second. A disconnect is handled whatever the status, so a failed or dropped
            // link still closes the GATT client, while a connect counts only with a success
            // status.
            if (oldStatus == BluetoothGatt.GATT_SUCCESS
                    || newStates == BluetoothProfile.STATE_DISCONNECTED) {
                if (newStates == BluetoothProfile.STATE_CONNECTED) {
                    // Listeners hear ACTION_GATT_CONNECTED before discovery is even requested; the
                    // writable characteristic is chosen later, in onServicesDiscovered.
                    broadcastAction(ACTION_GATT_CONNECTED);
                    Logger.i("Connected to GATT server.");
                    // discoverServices returns only whether the request started; the services
                    // arrive in onServicesDiscovered.
                    Logger.i("Attempting to start service discovery:"
                            + bluetoothGatt.discoverServices());

                } else if (newStates == BluetoothProfile.STATE_DISCONNECTED) {
                    // Closing here frees the GATT client both for remote drops and after
                    // disconnect(), which itself only requests the disconnection.
                    bluetoothGatt.close();
                    bluetoothGatt = null;
                    Logger.i("Disconnected from GATT server.");
                    broadcastAction(ACTION_GATT_DISCONNECTED);// Disconnect
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // On a failed discovery no characteristic is chosen and
            // ACTION_GATT_SERVICES_DISCOVERED is not sent.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Logger.i("onServicesDiscovered received: " + status);
                selectNotifyCharacteristic(gatt.getServices());
            }
        }

    };

    /**
     * Binder that hands clients this service instance.
     */
    public class LocalBinder extends Binder {
        public BluetoothService getService() {
            return BluetoothService.this;
        }
    }

    /**
     * Sends a broadcast with the given action and no extras.
     */
    private void broadcastAction(final String action) {
        Logger.i("broadcastUpdate" + action);
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    /**
     * Broadcasts the characteristic value as space-separated hex bytes together with its UUID;
     * an empty value is broadcast without extras.
     */
    @SuppressLint("NewApi")
    private void broadcastCharacteristic(final String action,
                                         final BluetoothGattCharacteristic characteristic) {
        final Intent intent = new Intent(action);
        final byte[] data = characteristic.getValue();
        Logger.i("broadcastUpdate" + data.length);
        // An empty value skips both extras, so receivers get the action with a null EXTRA_DATA.
        if (data.length > 0) {
            final StringBuffer stringBuffer = new StringBuffer(data.length);
            for (final byte byteChar : data) {
                // %02X prints a negative byte as its unsigned value, so bytes {0x01, (byte) 0xAB}
                // give "01 AB " with a trailing space; receivers split this text on single spaces.
                stringBuffer.append(String.format("%02X ", byteChar));
            }
            intent.putExtra(EXTRA_DATA, stringBuffer.toString());
            intent.putExtra(EXTRA_BLUETOOTH_UUID, characteristic.getUuid().toString());
        }
        sendBroadcast(intent);
    }

    /**
     * Walks the services in the order given and stops at the first characteristic FFE1 or 1002
     * inside a service FFE0 or 1000, so at most one characteristic is subscribed per discovery.
     * UUIDs are compared as strings, ignoring case. If nothing matches, notifyCharacteristic keeps
     * whatever value it had and no broadcast is sent.
     */
    @SuppressLint("NewApi")
    private void selectNotifyCharacteristic(
            List<BluetoothGattService> gattServices) {
        Logger.d("Count is:"
                + gattServices.size());
        for (BluetoothGattService gattService : gattServices) {
            Logger.d("uuid:"
                    + gattService.getUuid().toString());
            if (gattService.getUuid().toString()
                    .equalsIgnoreCase(SERVICE_UUID_FFE0.toString())
                    || gattService.getUuid().toString().equalsIgnoreCase(SERVICE_UUID_1000.toString())) {
                List<BluetoothGattCharacteristic> characteristics = gattService
                        .getCharacteristics();
                Logger.d("Count is:"
                        + characteristics.size());
                for (BluetoothGattCharacteristic characteristic : characteristics) {
                    Logger.d("uuid"
                            + characteristic.getUuid().toString());
                    if (characteristic.getUuid()
                            .toString()
                            .equalsIgnoreCase(CHARACTERISTIC_UUID_FFE1.toString())
                            || characteristic.getUuid().toString()
                            .equalsIgnoreCase(CHARACTERISTIC_UUID_1002.toString())
                            ) {
                        Logger.i(" mNotifyCharacteristic");
                        notifyCharacteristic = characteristic;
                        setNotification(notifyCharacteristic, true);
                        // ACTION_GATT_SERVICES_DISCOVERED thus means a usable characteristic was
                        // found, not merely that discovery ended; the descriptor write has been
                        // started but may not have completed yet.
                        broadcastAction(ACTION_GATT_SERVICES_DISCOVERED);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Lookup table: the index of a character is its digit value, so only uppercase hex digits map
     * to 0 to 15.
     */
    private final static String hexString = "0123456789ABCDEF";

    /**
     * Reads the text two characters at a time, high digit first: "0A1F" gives {0x0A, 0x1F}. An odd
     * final character is left out because the array length is length / 2. The parameter hides the
     * static table, hence the qualified BluetoothService.hexString.
     */
    public static byte[] hexStringToBytes(String hexString) {
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[hexString.length() / 2];
        for (int i = 0; i < d.length; i++) {
            int pos = i * 2;
            d[i] = (byte) ((BluetoothService.hexString.indexOf(hexChars[pos]) * 16 + BluetoothService.hexString
                    .indexOf(hexChars[pos + 1])) & 0xff);
        }
        return d;
    }

    /**
     * Makes one byte per argument. Arguments at positions 2 and 3 are decimal text converted to
     * hex first, while all others must already be hex. A one-digit value is padded with 0, and
     * only the first two characters are read. For example ("AA", "01", "100", "5") turns the last
     * two into "64" and "05", giving {0xAA, 0x01, 0x64, 0x05}.
     */
    public static byte[] hexArgsToBytes(String... args) {
        byte[] d = new byte[args.length];
        int count = 0;
        for (String arg : args) {
            if (count > 1 && count < 4) {
                arg = Integer.toHexString(Integer.parseInt(arg)).toUpperCase();
            }
            if (arg.length() == 1) {
                arg = "0" + arg;
            }
            char[] hexChars = arg.toCharArray();
            d[count] = (byte) ((BluetoothService.hexString.indexOf(hexChars[0]) * 16 + BluetoothService.hexString
                    .indexOf(hexChars[1])) & 0xff);
            count++;
        }
        return d;
    }

    /**
     * Only logs when the adapter or GATT client is missing. setCharacteristicNotification lets
     * Android deliver notifications to onCharacteristicChanged; writing ENABLE_NOTIFICATION_VALUE
     * to the 2902 descriptor is what asks the device to send them.
     */
    @SuppressLint("NewApi")
    private void setNotification(
            BluetoothGattCharacteristic characteristic, boolean enabled) {
        Logger.i("setCharacteristicNotification");
        if ((bluetoothAdapter == null)
                || (bluetoothGatt == null)) {
            Logger.i(
                    "BluetoothAdapter not initialized");
            return;
        }
        bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic
                .getDescriptor(CLIENT_CONFIG_UUID_2902);
        descriptor
                .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        bluetoothGatt.writeDescriptor(descriptor);
    }

    @SuppressLint("NewApi")
    public void sendHex(String hex) {
        // Reads the field once so the check and the write use the same object even if the callback
        // clears the field in between.
        final BluetoothGatt gatt = bluetoothGatt;
        if ((bluetoothAdapter == null)
                || (gatt == null)
                || (notifyCharacteristic == null)) {
            Logger.i(
                    "BluetoothAdapter not initialized");
            // When not ready, the call becomes a disconnect request plus an
            // ACTION_GATT_DISCONNECTED broadcast, so listeners treat a write before discovery like
            // a lost link; the data is dropped.
            disconnect();
            broadcastAction(ACTION_GATT_DISCONNECTED);
            return;
        }

        // The text is parsed as hexStringToBytes does, so it must be uppercase hex; the write
        // itself completes asynchronously.
        notifyCharacteristic.setValue(hexStringToBytes(hex));
        gatt.writeCharacteristic(notifyCharacteristic);
    }

    // send command
    @SuppressLint("NewApi")
    public void sendCommand(String... args) {
        // Same readiness rule as sendHex; the arguments become bytes as hexArgsToBytes builds
        // them, one per argument.
        final BluetoothGatt gatt = bluetoothGatt;
        if ((bluetoothAdapter == null)
                || (gatt == null)
                || (notifyCharacteristic == null)) {
            Logger.i(
                    "BluetoothAdapter not initialized");
            disconnect();
            broadcastAction(ACTION_GATT_DISCONNECTED);
            return;
        }

        notifyCharacteristic.setValue(hexArgsToBytes(args));
        gatt.writeCharacteristic(notifyCharacteristic);
    }

    // connect to the BLE device.
    @SuppressLint("NewApi")
    public boolean connect(String address) {
        // Returns false only when initialize has not set the adapter, the address is null or no
        // device object comes back; true means an attempt started, and its outcome arrives later
        // in onConnectionStateChange.
        if ((bluetoothAdapter == null) || (address == null)) {
            Logger.i(
                    "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        final BluetoothDevice device = bluetoothAdapter
                .getRemoteDevice(address);
        if (device == null) {
            Logger.i(
                    "Device not found.  Unable to connect.");
            return false;
        }
        // Any previous GATT client is closed first, so the service holds at most one at a time.
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        // autoConnect false asks for a direct connection now instead of waiting in the background
        // for the device to appear.
        bluetoothGatt = device.connectGatt(this, false,
                gattCallback);
        Logger.i(
                "Trying to create a new connection.");
        return true;
    }

    /**
     * Only requests the disconnection; the GATT client is closed and cleared later, when
     * onConnectionStateChange reports STATE_DISCONNECTED.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void disconnect() {
        if (bluetoothGatt == null) {
            Logger.i(
                    "mBluetoothGatt not initialized");
            return;
        }
        bluetoothGatt.disconnect();
    }

    /**
     * Must succeed before connect, sendHex or sendCommand, since each checks bluetoothAdapter. The
     * manager is fetched once and reused, while the adapter is fetched again on each call; false
     * means no Bluetooth manager or adapter is available.
     */
    @SuppressLint("NewApi")
    public boolean initialize() {
        if (bluetoothManager == null) {
            bluetoothManager =
                    (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Logger.i(
                        "Unable to initialize BluetoothManager.");
                return false;
            }
        }
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Logger.i(
                    "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the same LocalBinder to every client, so all bound clients share this one
        // instance and its connection.
        return binder;
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @SuppressLint("NewApi")
    @Override
    public void onDestroy() {
        // Closes any GATT client left open so the connection does not outlive the service.
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        super.onDestroy();
    }

}
