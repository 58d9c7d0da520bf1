/*
 * Bound service that keeps one BLE GATT connection and reports what happens on it as broadcasts
 * limited to this app's package. A client binds through LocalBinder, calls initialize to get the
 * adapter, and then calls connect. discoverServices must be called separately once connected,
 * because the connection callback never starts discovery. Discovery looks for the fff0 service,
 * keeps its fff2 characteristic as the write target, and enables notifications on fff1. Incoming
 * characteristic values are broadcast as hex text, and writeCommand and writeHexString encode
 * outgoing bytes for the stored characteristic. The bluetoothGatt field is shared state that
 * connect, the callback, discoverServices and close2 each replace or clear.
 */
package com.elvitec.android.health.ble.service;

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

import com.elvitec.android.health.fitband.service.GattAttributes;
import com.elvitec.android.health.utils.AppUtils;
import com.orhanobut.logger.Logger;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

public class BPBluetoothService extends Service {
    /**
     * Action strings for the broadcasts this service sends. BPBroadcastReceiver matches incoming
     * intents against these values.
     */
    public final static String actionGattConnected = "com.elvitec.android.health.press.le.ACTION_GATT_CONNECTED";
    public final static String actionGattDisconnected = "com.elvitec.android.health.press.le.ACTION_GATT_DISCONNECTED";
    public final static String actionGattServicesDiscovered = "com.elvitec.android.health.press.le.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String actionDataAvailable = "com.elvitec.android.health.press.le.ACTION_DATA_AVAILABLE";
    /**
     * Intent extra that holds incoming bytes as uppercase hex, each byte followed by a space.
     */
    public final static String extraData = "com.elvitec.android.health.press.le.EXTRA_DATA";
    /**
     * Characteristic that gets notifications enabled, including a write to its client
     * configuration descriptor, when it is found inside the fff0 service.
     */
    public final static UUID notifyUuid = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public final static UUID serviceUuid = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    /**
     * Characteristic kept in notifyCharacteristic and used as the target for every outgoing write.
     * Notification is also requested on it locally.
     */
    public final static UUID characteristicUuid = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    private final IBinder binder = new LocalBinder();
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Current connection. It is null before connect and after any close, and the write methods
     * treat null as a lost link.
     */
    private BluetoothGatt bluetoothGatt;
    /**
     * Both timestamps only feed log lines that report how long connecting and discovery took.
     */
    private long connectStartTime;
    private long servicesStartTime;
    /**
     * Despite its name, this holds the fff2 write characteristic. It stays null until discovery
     * finds that characteristic, so writes fail until then.
     */
    private BluetoothGattCharacteristic notifyCharacteristic;
    @SuppressLint("NewApi")
    BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            Logger.d("onCharacteristicChanged");
            // Notifications from any enabled characteristic arrive here, and all of them go out
            // under the same data-available action.
            broadcastCharacteristic(actionDataAvailable, characteristic);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            Logger.d("onCharacteristicRead");
            // A failed read sends nothing, so listeners cannot tell it apart from no read at all.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastCharacteristic(actionDataAvailable, characteristic);
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newStates) {
            Logger.d("onConnectionStateChange\toldStatus=" + status
                    + " NewStates=" + newStates + "\tThread:"
                    + Thread.currentThread().getId());

            // A successful status together with STATE_DISCONNECTED is an orderly disconnect. Both
            // that case and any non-success status close the GATT and clear the field, so the next
            // connect starts from a fresh object.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newStates == BluetoothProfile.STATE_CONNECTED) {
                    broadcastAction(actionGattConnected);
                    Logger.d("connected success耗时:"
                            + (System.currentTimeMillis() - connectStartTime));
                } else if (newStates == BluetoothProfile.STATE_DISCONNECTED) {
                    Logger.e("连接失败");
                    bluetoothGatt.close();
                    bluetoothGatt = null;
                    broadcastAction(actionGattDisconnected);
                }
            } else {
                Logger.e("连接失败133");
                bluetoothGatt.close();
                bluetoothGatt = null;
                Logger.e("关闭gatt" + bluetoothGatt);
                broadcastAction(actionGattDisconnected);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {
            Logger.d("onDescriptorWrite");
            // Descriptor write results produce no broadcast. Clients only learn that notification
            // setup finished when data arrives.
            if (status == BluetoothGatt.GATT_SUCCESS) {

                Logger.d("onDescriptorWrite");
            }

        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Logger.d("onServicesDiscovered received: "
                    + status);
            // The service list is scanned only on success. A failed discovery broadcasts neither a
            // discovered event nor a disconnected event.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Logger.d("connected2discorverService耗时:" + (System.currentTimeMillis() - servicesStartTime));
                Logger.d("connected&discorverService总耗时:" + (System.currentTimeMillis() - connectStartTime));
                handleServicesDiscovered(gatt.getServices());
            }
        }
    };

    /**
     * Sends whatever action it is given, not only the connected action. setPackage keeps the
     * broadcast inside this app.
     */
    private void broadcastAction(final String actionGattConnected) {
        final Intent intent = new Intent(actionGattConnected);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @SuppressLint("NewApi")
    private void broadcastCharacteristic(String action,
                                         BluetoothGattCharacteristic characteristic) {
        Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        byte[] data;
        data = characteristic.getValue();
        // Each byte becomes two uppercase hex digits followed by a space. For example, bytes 0x1A
        // and 0xFF give "1A FF ", and the byte format prints negative values such as -1 as FF. A
        // null or empty value leaves the extra unset, so receivers read null.
        if (data != null && data.length > 0) {
            StringBuffer hexString = new StringBuffer(data.length);
            for (byte byteChar : data) {
                hexString.append(String.format("%02X ", byteChar));
            }
            intent.putExtra(extraData, hexString.toString());
        }
        if (data != null && data.length > 0) {
            // Logs the first byte as a signed decimal, so 0xFF appears as -1.
            Logger.d(data[0] + "");
        }

        sendBroadcast(intent);
    }

    @SuppressLint("NewApi")
    private void handleServicesDiscovered(List<BluetoothGattService> services) {
        Logger.e("Count is:" + services.size());

        for (BluetoothGattService gattService : services) {
            if (gattService.getUuid().toString().equalsIgnoreCase(serviceUuid.toString())) {
                Logger.e("serviceuuid" + serviceUuid.toString());
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();

                Logger.e("Count is2:" + gattCharacteristics.size());
                for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {

                    Logger.e("gattCharacteristic.getUuid()"
                            + gattCharacteristic.getUuid().toString());

                    if (gattCharacteristic.getUuid().toString().equalsIgnoreCase(characteristicUuid.toString())) {
                        // The services-discovered broadcast is sent only when fff2 is found.
                        // Clients that wait for it know a write target exists.
                        notifyCharacteristic = gattCharacteristic;

                        Logger.i("发现设备后的mNotifyCharacteristic" + notifyCharacteristic);
                        setNotification(gattCharacteristic, true);
                        broadcastAction(actionGattServicesDiscovered);
                    } else if (gattCharacteristic.getUuid().toString().equalsIgnoreCase(notifyUuid.toString())) {
                        Logger.i(" notify" + notifyUuid.toString());
                        // setCharacteristicNotification only routes notifications to the callback
                        // on this side. The device starts sending once the configuration
                        // descriptor holds the enable value, which is written right after this.
                        setNotification(gattCharacteristic, true);
                        ///1. find descriptor
                        BluetoothGattDescriptor descriptor = gattCharacteristic
                                .getDescriptor(UUID
                                        .fromString(GattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
                        ///2.  Set value - enable notification
                        descriptor
                                .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        ///3.  write to device
                        bluetoothGatt.writeDescriptor(descriptor);
                    }
                }
            }
        }

    }

    /**
     * String 转byte数组
     *
     * @param hexString
     * @return byte[]
     */
    public static byte[] hexStringToBytes(String hexString) {
        char[] hex = hexString.toCharArray();
        // The input is read as pairs of uppercase hex digits with no separators, and an odd
        // trailing character is dropped. For example, "1A2B" gives 1*16+10 = 0x1A, then 2*16+11 =
        // 0x2B. The spaced format used for incoming data does not fit this layout.
        int length = hexString.length() / 2;
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            result[i] = (byte) ("0123456789ABCDEF".indexOf(hex[pos]) * 16 + "0123456789ABCDEF"
                    .indexOf(hex[pos + 1]) & 0xff);
        }
        return result;
    }

    /**
     * 通过命令构建指令字节
     *
     * @param commands
     * @return byte[]
     */
    public static byte[] buildCommandBytes(String... commands) {
        // Builds one byte per argument. Arguments at index 2 and 3 are decimal text that is
        // converted to hex first, and the others must already be one or two uppercase hex digits.
        // A single digit gets a leading zero. For example, ("AA","01","120","80") gives 0xAA,
        // 0x01, 120 to "78" to 0x78, and 80 to "50" to 0x50. Only two characters are read, so the
        // decimal values must stay within 0 to 255.
        byte[] commandBytes = new byte[commands.length];
        int i = 0;
        for (String s : commands) {
            if (i > 1 && i < 4) {
                s = Integer.toHexString(Integer.parseInt(s)).toUpperCase();
            }
            if (s.length() == 1) {
                s = "0" + s;
            }
            char[] hex = s.toCharArray();
            commandBytes[i++] = (byte) ("0123456789ABCDEF".indexOf(hex[0]) * 16 + "0123456789ABCDEF"
                    .indexOf(hex[1]) & 0xff);

        }
        return commandBytes;
    }

    /**
     * Enables or disables notification on a give characteristic.
     *
     * @param characteristic Characteristic to act on.
     * @param enabled        If true, enable notification. False otherwise.
     */
    @SuppressLint("NewApi")
    private void setNotification(
            BluetoothGattCharacteristic characteristic, boolean enabled) {
        // Returns silently when the service is not initialized or not connected, so callers get no
        // signal that nothing happened.
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            Logger.i("BluetoothAdapter not initialized");
            return;
        }
        bluetoothGatt.setCharacteristicNotification(characteristic, enabled);

    }

    /**
     * 命令写入到蓝牙设备
     *
     * @param commands
     */
    @SuppressLint("NewApi")
    public void writeCommand(String... commands) {
        final BluetoothGatt gatt = bluetoothGatt;
        // A missing adapter, connection or write characteristic is treated as a lost link. A
        // disconnect is attempted and a disconnected broadcast is sent so listeners can reset.
        if (bluetoothAdapter == null || gatt == null
                || notifyCharacteristic == null) {
            Logger.i("BluetoothAdapter not initialized");
            disconnect();
            broadcastAction(actionGattDisconnected);
            return;
        }
        notifyCharacteristic.setValue(buildCommandBytes(commands));
        // The write only starts here and finishes asynchronously. Its outcome is neither returned
        // nor broadcast.
        gatt.writeCharacteristic(notifyCharacteristic);
    }

    /**
     * 字符写入到蓝牙设备
     *
     * @param commandsStr
     * @return
     */
    @SuppressLint("NewApi")
    public boolean writeHexString(String commandsStr) {
        Logger.d("mNotifyCharacteristic" + notifyCharacteristic);
        final BluetoothGatt gatt = bluetoothGatt;
        if (bluetoothAdapter == null || gatt == null
                || notifyCharacteristic == null) {
            Logger.i("BluetoothAdapter not initialized");
            disconnect();
            broadcastAction(actionGattDisconnected);
            return false;
        }
        // Expects uppercase hex with no spaces, for example "A1FF".
        notifyCharacteristic.setValue(hexStringToBytes(commandsStr));
        Logger.d("发送成功");
        // true only means the write was started, not that the device received it.
        if (gatt.writeCharacteristic(notifyCharacteristic)) {

            return true;

        }
        return false;
    }

    /**
     * After using a given BLE device, the app must call this method to ensure
     * resources are released properly.
     */
    @SuppressLint("NewApi")
    public void close2() {
        // After closing, a new connect is needed before any write will succeed.
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }

    /**
     * Connects to the GATT server hosted on the Bluetooth LE device.
     *
     * @param address The device address of the destination device.
     * @return Return true if the connection is initiated successfully. The
     * connection result is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    @SuppressLint("NewApi")
    public boolean connect(final String address) {
        if (bluetoothAdapter == null || address == null) {
            Logger.i("BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        final BluetoothDevice device = bluetoothAdapter
                .getRemoteDevice(address);
        if (device == null) {
            Logger.i("Device not found.  Unable to connect.");
            return false;
        }
        // Any earlier connection is closed first, so at most one GATT client is held at a time.
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        connectStartTime = System.currentTimeMillis();
        // from API 23 on, the LE transport is requested explicitly
        if (AppUtils.getSdkVersion() < 23) {
            // With autoConnect set to true, the system connects whenever the device becomes
            // available instead of trying only once directly.
            bluetoothGatt = device.connectGatt(this, true, gattCallback);
        } else
            bluetoothGatt = device.connectGatt(this, true, gattCallback, BluetoothDevice.TRANSPORT_LE);
        Logger.i("Trying to create a new connection.");
        // true only means the attempt began. The outcome arrives later through
        // onConnectionStateChange as a broadcast.
        return bluetoothGatt != null;
    }

    /**
     * Disconnects an existing connection or cancel a pending connection. The
     * disconnection result is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    @SuppressLint("NewApi")
    public void disconnect() {
        if (bluetoothGatt == null) {
            Logger.i("mBluetoothGatt not initialized");
            return;
        }
        // The GATT object stays open here. The callback closes it and clears the field when the
        // disconnected state arrives.
        bluetoothGatt.disconnect();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Runs when all clients have unbound, and releases the connection so it does not outlive
        // them.
        close2();
        return super.onUnbind(intent);
    }

    /**
     * Initializes a reference to the local Bluetooth adapter.
     *
     * @return Return true if the initialization is successful.
     */
    @SuppressLint("NewApi")
    public boolean initialize() {
        // The manager is fetched once and cached, while the adapter is read again on every call.
        // connect, the write methods and setNotification all fail until this has returned true.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Logger.i("Unable to initialize BluetoothManager.");
                return false;
            }
        }
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Logger.i("Unable to obtain a BluetoothAdapter.");
            return false;
        }

        return true;
    }

    /**
     * Clears the internal cache and forces a refresh of the services from the
     * remote device.
     */
    public boolean refreshDeviceCache() {
        if (bluetoothGatt == null)
            return false;
        try {

            BluetoothGatt gatt = bluetoothGatt;
            // refresh is a hidden method of BluetoothGatt and is reached by reflection. Any
            // failure, including the method being absent, is logged and reported as false.
            Method refreshMethod = BluetoothGatt.class.getMethod(
                    "refresh", new Class[0]);
            if (refreshMethod != null) {
                boolean result = ((Boolean) refreshMethod.invoke(
                        gatt, new Object[0])).booleanValue();
                Logger.i("Refreshing result: " + result);
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i("An exception occured while refreshing device", e);
        }
        return false;
    }

    /**
     * Starts service discovery on the connected device; if it cannot be
     * started, the connection is closed and a disconnect is broadcast.
     *
     * @return true if discovery was started.
     */
    @SuppressLint("NewApi")
    public boolean discoverServices() {
        if (bluetoothGatt != null) {
            boolean discovering = bluetoothGatt.discoverServices();
            Logger.i("Connected to GATT server.");
            Logger.i("Attempting to start service discovery:"
                    + discovering);
            // Starts the discovery timer, which only feeds the duration log in
            // onServicesDiscovered.
            servicesStartTime = System.currentTimeMillis();
            // A refused discovery request closes the connection here and reports a disconnect, so
            // listeners reset as they would after a dropped link.
            if (!discovering) {
                bluetoothGatt.close();
                bluetoothGatt = null;
                Logger.i("Disconnected from GATT server. onConnectionStateChange STATE_CONNECTED");

                broadcastAction(actionGattDisconnected);
                return false;

            }
            return true;
        }
        return false;
    }

    /**
     * Lets clients in the same process get the service object directly and call its public
     * methods.
     */
    public class LocalBinder extends Binder {
        public BPBluetoothService getService() {
            return BPBluetoothService.this;
        }
    }
}
