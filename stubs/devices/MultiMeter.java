package devices;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

/**
 * Stand-in for the Bluetooth LE multi-function meter (glucose, uric acid, cholesterol; names
 * "BeneCheck ..."): service ffe0, notifies on ffe1. Once the app turns notifications on the meter
 * reports it is ready (command 01), that blood was applied (03) and then the reading (04, a 20-byte
 * frame: kind 41 glucose, 51 uric acid, 61 cholesterol, raw value in bytes 17 and 18) or an error
 * (02, code in bytes 6 and 7), from what the run gives.
 */
public class MultiMeter extends GattDevice {

    public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID DATA = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final int GLUCOSE = 0x41, URIC_ACID = 0x51, CHOLESTEROL = 0x61;

    private int kind = GLUCOSE;
    private int raw;
    private int error = -1;

    public MultiMeter(String name, String address) {
        super(name, address);
        characteristic(SERVICE, DATA, BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE);
    }

    /** Glucose in mmol/L (the meter counts in mg/dL). */
    public MultiMeter glucose(double mmol) {
        return reading(GLUCOSE, (int) Math.round(mmol * 18));
    }

    /** Uric acid in umol/L (the meter counts in tenths of mg/dL). */
    public MultiMeter uricAcid(double umol) {
        return reading(URIC_ACID, (int) Math.round(umol * 168.1 / 1000));
    }

    private MultiMeter reading(int kind, int raw) {
        this.kind = kind;
        this.raw = raw;
        this.error = -1;
        return this;
    }

    /** The measurement fails with this code, as the meter shows it: 1 low battery, 3 no strip, 11 above range, ... */
    public MultiMeter failing(int code) {
        this.error = code;
        return this;
    }

    @Override
    protected void subscribed(UUID characteristic, boolean on) {
        if (!on) {
            return;
        }
        send(DATA, bytes(0x24, 0x00, 0x01, 0x00, kind, 0x01));
        if (error >= 0) {
            send(DATA, bytes(0x24, 0x00, 0x02, 0x00, kind, 0x02, error / 10, error % 10));
            return;
        }
        send(DATA, bytes(0x24, 0x00, 0x03, 0x00, kind, 0x03));
        byte[] frame = new byte[20];
        frame[0] = 0x24;
        frame[4] = (byte) kind;
        frame[5] = 0x04;
        frame[17] = (byte) Math.min(raw, 255);
        frame[18] = (byte) (raw - Math.min(raw, 255));
        send(DATA, frame);
    }

    @Override
    protected void received(UUID characteristic, byte[] value) {
    }
}
