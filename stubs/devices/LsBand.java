package devices;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the band maker's wristband: advertises service 0xa500, notifies on a501 and takes
 * commands on a502. The start-sync command (B0) makes it send what it holds, from the readings the
 * run gives: the record count (50, u16), the step records (51, count, then per record time u32,
 * steps u32, calories u16 in 0.1 kcal, distance u16 in m), one sleep packet (52) and one heart rate
 * packet (53) (remaining packets u16, time u32, interval u16 in s, one byte per value). Setting
 * commands (A1..A7, C0) are kept in {@link #commands}.
 */
public class LsBand extends GattDevice {

    public static final UUID SERVICE = UUID.fromString("0000a500-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000a501-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000a502-0000-1000-8000-00805f9b34fb");

    private final List<long[]> steps = new ArrayList<>();
    private long sleepUtc, heartUtc;
    private int[] sleeps = new int[0], heartRates = new int[0];
    public final List<String> commands = new ArrayList<>();

    public LsBand(String name, String address) {
        super(name, address);
        characteristic(SERVICE, NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        characteristic(SERVICE, WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE);
    }

    public byte[] scanRecord() {
        return bytes(3, 0x03, 0x00, 0xA5);
    }

    public LsBand steps(long utc, int walkSteps, int caloriesTenths, int distance) {
        steps.add(new long[]{utc, walkSteps, caloriesTenths, distance});
        return this;
    }

    /** Sleep values, one per 5 minutes from utc. */
    public LsBand sleep(long utc, int... values) {
        sleepUtc = utc;
        sleeps = values;
        return this;
    }

    /** Heart rates, one per 5 minutes from utc. */
    public LsBand heartRate(long utc, int... values) {
        heartUtc = utc;
        heartRates = values;
        return this;
    }

    @Override
    protected void received(UUID characteristic, byte[] value) {
        if (value.length == 0) {
            return;
        }
        if ((value[0] & 0xFF) != 0xB0) {
            commands.add(hex(value));
            return;
        }
        int count = steps.size() + (sleeps.length > 0 ? sleeps.length : 0) + heartRates.length;
        send(NOTIFY, bytes(0x50, count >> 8, count));
        if (!steps.isEmpty()) {
            List<Integer> frame = new ArrayList<>();
            frame.add(0x51);
            frame.add(steps.size());
            for (long[] s : steps) {
                u32(frame, s[0]);
                u32(frame, s[1]);
                frame.add((int) (s[2] >> 8));
                frame.add((int) s[2]);
                frame.add((int) (s[3] >> 8));
                frame.add((int) s[3]);
            }
            send(NOTIFY, toBytes(frame));
        }
        if (sleeps.length > 0) {
            send(NOTIFY, packet(0x52, sleepUtc, sleeps));
        }
        if (heartRates.length > 0) {
            send(NOTIFY, packet(0x53, heartUtc, heartRates));
        }
    }

    private static byte[] packet(int cmd, long utc, int[] values) {
        List<Integer> frame = new ArrayList<>();
        frame.add(cmd);
        frame.add(0);
        frame.add(0);
        u32(frame, utc);
        frame.add(0x01);
        frame.add(0x2C);
        for (int v : values) {
            frame.add(v);
        }
        return toBytes(frame);
    }

    private static void u32(List<Integer> frame, long v) {
        frame.add((int) (v >> 24));
        frame.add((int) (v >> 16));
        frame.add((int) (v >> 8));
        frame.add((int) v);
    }

    private static byte[] toBytes(List<Integer> values) {
        byte[] b = new byte[values.size()];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (int) values.get(i);
        }
        return b;
    }
}
