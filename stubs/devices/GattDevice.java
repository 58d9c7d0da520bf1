package devices;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for a Bluetooth LE device (no hardware here): plays the device's side of the GATT link
 * the app opens. Under Robolectric's Bluetooth shadows a run puts {@link #attach} in place of the
 * app's callback of a new connection and adds {@link #services()} as the discoverable services;
 * from then on the device announces the link, hears what the app writes ({@link #received}) and
 * answers with notifications ({@link #send}), as the real device does, later on the main looper.
 */
public abstract class GattDevice extends BluetoothGattCallback {

    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String name;
    public final String address;
    protected BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private final List<BluetoothGattService> services = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The status the device answers to each write of the app; another than GATT_SUCCESS refuses the write. */
    public int writeStatus = BluetoothGatt.GATT_SUCCESS;

    protected GattDevice(String name, String address) {
        this.name = name;
        this.address = address;
    }

    /** Adds a characteristic (with its client config descriptor) to the device's services. */
    protected BluetoothGattCharacteristic characteristic(UUID service, UUID uuid, int properties) {
        BluetoothGattService s = null;
        for (BluetoothGattService each : services) {
            if (each.getUuid().equals(service)) {
                s = each;
            }
        }
        if (s == null) {
            s = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            services.add(s);
        }
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        s.addCharacteristic(c);
        return c;
    }

    public List<BluetoothGattService> services() {
        return services;
    }

    /** Takes the link the app opened; returns the callback that stands between it and the app. */
    public BluetoothGattCallback attach(BluetoothGatt gatt, BluetoothGattCallback app) {
        this.gatt = gatt;
        this.app = app;
        later(() -> app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
        return this;
    }

    /** What the app wrote to a characteristic. */
    protected abstract void received(UUID characteristic, byte[] value);

    /** The app turned notifications of a characteristic on (or off). */
    protected void subscribed(UUID characteristic, boolean on) {
    }

    /** Notifies the app of a new value of a characteristic. */
    protected void send(UUID characteristic, byte[] value) {
        later(() -> {
            BluetoothGattCharacteristic c = find(characteristic);
            c.setValue(value);
            app.onCharacteristicChanged(gatt, c);
        });
    }

    /** The device goes out of range. */
    public void drop() {
        later(() -> app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED));
    }

    protected void later(Runnable r) {
        handler.post(r);
    }

    protected BluetoothGattCharacteristic find(UUID characteristic) {
        for (BluetoothGattService s : services) {
            BluetoothGattCharacteristic c = s.getCharacteristic(characteristic);
            if (c != null) {
                return c;
            }
        }
        throw new IllegalArgumentException("no characteristic " + characteristic);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        app.onConnectionStateChange(gatt, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        app.onServicesDiscovered(gatt, status);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        app.onCharacteristicRead(gatt, characteristic, status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // what was written is taken first: once told, the app (on any thread) may put its next frame in it
        byte[] value = characteristic.getValue() == null ? new byte[0] : characteristic.getValue().clone();
        UUID uuid = characteristic.getUuid();
        if (writeStatus != BluetoothGatt.GATT_SUCCESS) {
            app.onCharacteristicWrite(gatt, characteristic, writeStatus);
            return;
        }
        app.onCharacteristicWrite(gatt, characteristic, status);
        later(() -> received(uuid, value));
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        app.onDescriptorWrite(gatt, descriptor, status);
        byte[] value = descriptor.getValue();
        boolean on = value != null && value.length > 0 && value[0] != 0;
        UUID uuid = descriptor.getCharacteristic().getUuid();
        later(() -> subscribed(uuid, on));
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        app.onDescriptorRead(gatt, descriptor, status);
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        app.onMtuChanged(gatt, mtu, status);
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        app.onReadRemoteRssi(gatt, rssi, status);
    }

    /** Hex text of bytes, e.g. "FDFDFA050D0A". */
    public static String hex(byte[] value) {
        StringBuilder sb = new StringBuilder();
        for (byte b : value) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    public static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }
}
