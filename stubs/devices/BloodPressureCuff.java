package devices;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

/**
 * Stand-in for the Bluetooth LE blood pressure cuff ("Bluetooth BP"): service fff0, notifies on
 * fff1, takes commands on fff2. Once the app turns notifications on it says it is ready ("A5");
 * the start command (FD FD FA 05 0D 0A) starts a measurement, reported as live cuff pressures
 * (FD FD FB hi lo) and then the result (FD FD FC sys dia pulse 0D 0A) or an error frame
 * (FD FD FD code 0D 0A), from the reading the run gives.
 */
public class BloodPressureCuff extends GattDevice {

    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");

    private int systolic, diastolic, pulse;
    private int error = -1;
    private int[] pressures = {60, 120, 160};
    public int measurements;

    public BloodPressureCuff(String name, String address) {
        super(name, address);
        characteristic(SERVICE, NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        characteristic(SERVICE, WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
    }

    /** The next measurement gives this reading. */
    public BloodPressureCuff reading(int systolic, int diastolic, int pulse) {
        this.systolic = systolic;
        this.diastolic = diastolic;
        this.pulse = pulse;
        this.error = -1;
        return this;
    }

    /** The next measurement fails with this error code (01 weak signal, 03 inflation too long, ...). */
    public BloodPressureCuff failing(int code) {
        this.error = code;
        return this;
    }

    @Override
    protected void subscribed(UUID characteristic, boolean on) {
        if (on && NOTIFY.equals(characteristic)) {
            send(NOTIFY, bytes(0xA5));
        }
    }

    @Override
    protected void received(UUID characteristic, byte[] value) {
        if (!"FDFDFA050D0A".equals(hex(value))) {
            return;
        }
        measurements++;
        for (int p : pressures) {
            send(NOTIFY, bytes(0xFD, 0xFD, 0xFB, 0x00, p));
        }
        if (error >= 0) {
            send(NOTIFY, bytes(0xFD, 0xFD, 0xFD, error, 0x0D, 0x0A));
        } else {
            send(NOTIFY, bytes(0xFD, 0xFD, 0xFC, systolic, diastolic, pulse, 0x0D, 0x0A));
        }
    }
}
