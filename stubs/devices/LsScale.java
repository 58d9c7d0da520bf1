package devices;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

/**
 * Stand-in for the band maker's body-fat / weight scale: advertises its kind by a 16-bit service
 * UUID (0x181B body composition, 0x181D weight), notifies on a501 and takes commands on a502.
 * Once the app turns notifications on, each reading the run gives is sent as a weight frame
 * (12, weight in 0.01 kg, impedance in ohm, time in UTC seconds, big-endian).
 */
public class LsScale extends GattDevice {

    public static final UUID NOTIFY = UUID.fromString("0000a501-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000a502-0000-1000-8000-00805f9b34fb");

    private final int service;
    private boolean subscribed;

    /** fat: a body composition scale (reports impedance), else a weight scale. */
    public LsScale(String name, String address, boolean fat) {
        super(name, address);
        service = fat ? 0x181B : 0x181D;
        UUID uuid = UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", service));
        characteristic(uuid, NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        characteristic(uuid, WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE);
    }

    /** Advertising data: the list of 16-bit service UUIDs. */
    public byte[] scanRecord() {
        return bytes(3, 0x03, service & 0xFF, service >> 8);
    }

    /** Someone steps on the scale. */
    public void measure(double weightKg, int impedance, long utc) {
        int w = (int) Math.round(weightKg * 100);
        send(NOTIFY, bytes(0x12, w >> 8, w, impedance >> 8, impedance,
                (int) (utc >> 24), (int) (utc >> 16), (int) (utc >> 8), (int) utc));
    }

    /** Sends any frame, e.g. a broken one. */
    public void sendFrame(byte[] frame) {
        send(NOTIFY, frame);
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    @Override
    protected void subscribed(UUID characteristic, boolean on) {
        subscribed = on;
    }

    @Override
    protected void received(UUID characteristic, byte[] value) {
    }
}
