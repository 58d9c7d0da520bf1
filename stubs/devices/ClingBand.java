package devices;

import android.bluetooth.BluetoothGattCharacteristic;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the cling (Pace) band: the ffe0 service with four characteristics the phone writes
 * (ffe1..ffe4) and four it is notified on (ffe5..ffe8). It takes the SDK's 20-byte command frames
 * on ffe1 and answers on ffe5: its info and binding state, the binding handshake, unbinding, and
 * on a streaming request the minutes the run gave it ({@link #minute}), the streaming progress
 * and the day's total; the daily info on request. Settings frames (user profile, device
 * configuration, reminders, time, language) are kept in {@link #frames}.
 */
public class ClingBand extends GattDevice {

    public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID TX0 = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID RX0 = UUID.fromString("0000ffe5-0000-1000-8000-00805f9b34fb");

    /** Every frame the phone wrote, in order. */
    public final List<byte[]> frames = new ArrayList<>();
    /** 5 not authorized, 4 authorizing, 3 authorized. */
    public int bindingState = 5;
    public int boundUserId = -1;
    public final String clingId;
    private final List<int[]> minutes = new ArrayList<>();

    public ClingBand(String name, String address, String clingId) {
        super(name, address);
        this.clingId = clingId;
        for (int i = 1; i <= 4; i++) {
            characteristic(SERVICE, uuid(0xffe0 + i), BluetoothGattCharacteristic.PROPERTY_WRITE);
        }
        for (int i = 5; i <= 8; i++) {
            characteristic(SERVICE, uuid(0xffe0 + i),
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ);
        }
    }

    private static UUID uuid(int shortId) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", shortId));
    }

    /** A minute the band measured: start (epoch seconds), steps, heart rate, sleep state. */
    public ClingBand minute(long epoch, int steps, int heartRate, int sleepState) {
        minutes.add(new int[]{(int) epoch, steps, heartRate, sleepState});
        return this;
    }

    /** The last frame of a command the phone wrote, or null. */
    public byte[] lastFrame(int command) {
        byte[] last = null;
        for (byte[] f : frames) {
            if ((f[0] & 0xFF) == command) {
                last = f;
            }
        }
        return last;
    }

    /** The band confirms a notification switch after the write, as over the air. */
    @Override
    public void onDescriptorWrite(android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattDescriptor descriptor,
            int status) {
        later(() -> super.onDescriptorWrite(gatt, descriptor, status));
    }

    private static ByteBuffer frame(int response) {
        ByteBuffer b = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) response);
        return b;
    }

    private static void text(ByteBuffer b, String text, int size) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < size; i++) {
            b.put(i < bytes.length ? bytes[i] : 0);
        }
    }

    private void answer(ByteBuffer b) {
        send(RX0, b.array());
    }

    @Override
    protected void received(UUID characteristic, byte[] value) {
        if (!TX0.equals(characteristic) || value.length == 0) {
            return;
        }
        frames.add(value);
        ByteBuffer in = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN);
        int command = in.get() & 0xFF;
        switch (command) {
            case 0x01: {
                ByteBuffer b = frame(0x81);
                b.put((byte) bindingState);
                b.put((byte) 80);
                b.putInt(boundUserId);
                text(b, clingId, 8);
                text(b, "1.300", 5);
                answer(b);
                break;
            }
            case 0x02: {
                bindingState = 4;
                ByteBuffer b = frame(0x82);
                text(b, clingId, 8);
                text(b, "T" + clingId.substring(clingId.length() - 4), 6);
                text(b, "1.300", 5);
                answer(b);
                break;
            }
            case 0x03: {
                bindingState = 3;
                boundUserId = in.getInt();
                ByteBuffer b = frame(0x83);
                b.putInt(boundUserId);
                answer(b);
                break;
            }
            case 0x04:
                bindingState = 5;
                boundUserId = -1;
                answer(frame(0x84));
                break;
            case 0x05:
                if (in.get() != 0) {
                    stream();
                }
                break;
            case 0x06: {
                int steps = 0;
                int sleep = 0;
                for (int[] m : minutes) {
                    steps += m[1];
                    sleep += m[3] >= 2 ? 1 : 0;
                }
                ByteBuffer b = frame(0x88);
                b.putInt(steps);
                b.putShort((short) (steps * 7 / 10));
                b.putShort((short) (steps / 25));
                b.putShort((short) 1200);
                b.put((byte) 70);
                b.putShort((short) 0);
                b.putShort((short) sleep);
                b.putShort((short) 365);
                answer(b);
                break;
            }
            default:
                break;
        }
    }

    /** Sends every minute, the progress after each, and the day's total. */
    private void stream() {
        int steps = 0;
        int sleep = 0;
        int i = 0;
        for (int[] m : minutes) {
            ByteBuffer b = frame(0x85);
            b.putInt(m[0]);
            b.putShort((short) m[1]);
            b.putShort((short) (m[1] * 7 / 10));
            b.putShort((short) (m[1] / 25));
            b.put((byte) m[2]);
            b.put((byte) m[3]);
            b.putShort((short) 365);
            b.put((byte) 1);
            answer(b);
            steps += m[1];
            sleep += m[3] >= 2 ? 1 : 0;
            i++;
            ByteBuffer p = frame(0x87);
            p.putShort((short) (i == minutes.size() ? i - 1 : i));
            p.putShort((short) minutes.size());
            answer(p);
        }
        ByteBuffer t = frame(0x86);
        t.putInt(minutes.isEmpty() ? 0 : minutes.get(0)[0]);
        t.putInt(steps);
        t.putShort((short) (steps * 7 / 10));
        t.putShort((short) (steps / 25));
        t.putShort((short) sleep);
        t.put((byte) 70);
        answer(t);
        ByteBuffer done = frame(0x87);
        done.putShort((short) minutes.size());
        done.putShort((short) minutes.size());
        answer(done);
    }
}
