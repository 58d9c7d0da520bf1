package devices;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

/**
 * Stand-in for the PC-60F finger oximeter: notifies on fff1 (service fff0), takes commands on fff2.
 * Once the app turns notifications on it sends PC-60F frames (AA 55 0F length type payload check):
 * the parameters (type 01: SpO2, pulse rate low/high byte, PI x 10, status) of each reading the
 * run gives, then one with the finger-out bit (0x02) set, as when the finger is taken out.
 */
public class FingerOximeter60F extends GattDevice {

    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");

    private int[][] readings = new int[0][];

    public FingerOximeter60F(String name, String address) {
        super(name, address);
        characteristic(SERVICE, NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        characteristic(SERVICE, WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE);
    }

    /** Readings as {spo2, pulse rate, PI x 10}, in order. */
    public FingerOximeter60F readings(int[]... readings) {
        this.readings = readings;
        return this;
    }

    @Override
    protected void subscribed(UUID characteristic, boolean on) {
        if (!on) {
            return;
        }
        for (int[] r : readings) {
            send(NOTIFY, params(r[0], r[1], r[2], 0));
        }
        send(NOTIFY, params(0, 0, 0, 0x02));
    }

    private static byte[] params(int spo2, int pr, int pi, int status) {
        return bytes(0xAA, 0x55, 0x0F, 7, 0x01, spo2, pr & 0xFF, pr >> 8, pi, status, 0);
    }

    @Override
    protected void received(UUID characteristic, byte[] value) {
    }
}
