package devices;

import android.bluetooth.BluetoothGattCharacteristic;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the anti-snore sleep pillow: service ffe0, notifies on ffe1, takes commands on ffe2.
 * Frames are 7C 55 AA [type] [length] [payload] [checksum of bytes 1..n-3] 7E, with 7C/7D/7E inside
 * escaped as 7D 5C/5D/5E. It answers the firmware version (type 01: 3 version bytes), the time sync
 * (05), the product UID (02) and hands out its history (0C) one record at a time: a night's sleep
 * (mode 1: start, end) or snoring (mode 2: first snore, working time, last snore; seconds, 8 bytes
 * each), then mode 0 when none is left. The version, UID and records come from the run. It keeps
 * the working mode (07), sensitivity (08) and night light (09) that are set, answers them to the
 * status query (06: 00, mode, 00, sensitivity, light mode, red, green, blue) and answers any other
 * frame (reset 03, self check 04, firmware steps 0B) with its type and 00.
 */
public class SleepPillow extends GattDevice {

    public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");

    private int[] version = {1, 0, 0};
    private byte[] uid = bytes(0x12, 0x34, 0x56, 0x78);
    private final List<long[]> records = new ArrayList<>();
    private int next;
    /** The working mode (07), the sensitivity (08) and the night light's mode and colour (09) the app set. */
    private int mode = 1, sensitivity = 2;
    private int[] light = {3, 0xFF, 0xFF, 0xFF};
    public final List<Integer> commands = new ArrayList<>();

    public SleepPillow(String name, String address) {
        super(name, address);
        characteristic(SERVICE, NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        characteristic(SERVICE, WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE);
    }

    public SleepPillow version(int major, int minor, int patch) {
        version = new int[]{major, minor, patch};
        return this;
    }

    /** A night's sleep, start and end in seconds. */
    public SleepPillow sleep(long start, long end) {
        records.add(new long[]{1, start, end});
        return this;
    }

    /** Snoring: first and last snore in seconds and the time the pillow worked against it. */
    public SleepPillow snore(long first, long workSeconds, long last) {
        records.add(new long[]{2, first, workSeconds, last});
        return this;
    }

    @Override
    protected void received(UUID characteristic, byte[] value) {
        byte[] frame = unescape(value);
        if (frame.length < 6) {
            return;
        }
        int type = frame[3] & 0xFF;
        commands.add(type);
        if (type == 0x01) {
            send(NOTIFY, frame(0x01, 0x00, version[0], version[1], version[2]));
        } else if (type == 0x05) {
            send(NOTIFY, frame(0x05, 0x00));
        } else if (type == 0x02) {
            ByteArrayOutputStream payload = new ByteArrayOutputStream();
            payload.write(0x00);
            payload.write(uid, 0, uid.length);
            send(NOTIFY, frame(0x02, payload.toByteArray()));
        } else if (type == 0x0C && (frame[5] == 0x01 || frame[5] == 0x04)) {
            send(NOTIFY, history());
        } else if (type == 0x06) {
            send(NOTIFY, frame(0x06, 0x00, mode, 0x00, sensitivity, light[0], light[1], light[2], light[3]));
        } else if (type == 0x07 || type == 0x08 || type == 0x09) {
            if (type == 0x07) {
                mode = frame[5];
            } else if (type == 0x08) {
                sensitivity = frame[5];
            } else {
                light = new int[]{frame[5], frame[6], frame[7], frame[8]};
            }
            send(NOTIFY, frame(type, 0x00));
        } else if (type == 0x0B) {
            // firmware update steps: each is echoed; a data packet (04) with the packet count after it
            send(NOTIFY, frame(0x0B, frame[5], frame[5] == 0x04 ? frame[6] + 1 : 0x00));
        } else {
            send(NOTIFY, frame(type, 0x00));
        }
    }

    private byte[] history() {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        payload.write(0x00);
        if (next >= records.size()) {
            payload.write(0x00);
            return frame(0x0C, payload.toByteArray());
        }
        long[] r = records.get(next++);
        payload.write((int) r[0]);
        for (int i = 1; i < r.length; i++) {
            for (int shift = 56; shift >= 0; shift -= 8) {
                payload.write((int) (r[i] >>> shift) & 0xFF);
            }
        }
        return frame(0x0C, payload.toByteArray());
    }

    private static byte[] frame(int type, int... payload) {
        return frame(type, bytes(payload));
    }

    private static byte[] frame(int type, byte[] payload) {
        byte[] f = new byte[payload.length + 7];
        f[0] = 0x7C;
        f[1] = 0x55;
        f[2] = (byte) 0xAA;
        f[3] = (byte) type;
        f[4] = (byte) f.length;
        System.arraycopy(payload, 0, f, 5, payload.length);
        byte sum = 0;
        for (int i = 1; i <= f.length - 3; i++) {
            sum += f[i];
        }
        f[f.length - 2] = sum;
        f[f.length - 1] = 0x7E;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(f[0]);
        for (int i = 1; i < f.length - 1; i++) {
            if (f[i] == 0x7C || f[i] == 0x7D || f[i] == 0x7E) {
                out.write(0x7D);
                out.write(f[i] - 0x20);
            } else {
                out.write(f[i]);
            }
        }
        out.write(0x7E);
        return out.toByteArray();
    }

    private static byte[] unescape(byte[] value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < value.length; i++) {
            if (value[i] == 0x7D && i + 1 < value.length) {
                out.write(value[++i] + 0x20);
            } else {
                out.write(value[i]);
            }
        }
        return out.toByteArray();
    }
}
