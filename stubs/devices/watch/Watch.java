package devices.watch;

import android.bluetooth.BluetoothGattCharacteristic;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import devices.GattDevice;

/**
 * Stand-in for the smart watch / band (no hardware here). It plays the device's side of the wear
 * link under Robolectric's Bluetooth shadows: service fe86, commands written to fe01 and answers
 * notified on fe02, each frame [service id][command id][TLV data]. It keeps every frame the app
 * sends and answers from the readings a run gives it:
 * <ul>
 * <li>7/10 sample frame count: 81 { 02 count }; 7/11 sample frame i (TLV 81 { 02 index }):
 * 81 { 03 time, 84 { 05 offset, 06 bitmap+values } } with the i-th sample (type 1 steps, 2 calorie,
 * 3 distance, 4, 5 two bytes; 6 resting and 7 heart rate, 8 blood oxygen one byte, as the app's
 * bitmap order says);</li>
 * <li>settings 7/22 (sleep detection), 7/23 and 7/28 (heart rate), 7/36 and 1/30 (blood oxygen):
 * the value is kept and answered with the same service and command, 7F { 100000 } (done);</li>
 * <li>55/1 [item][start]: a start is answered 55/1 [item][value] with the reading of that item;</li>
 * <li>files from the phone, service 40: chunks 40/2 [task][offset, 4 bytes][data] and the end 40/3 [task];
 * the file is kept and the end answered 40/3 [task][1], 1 for a file taken;</li>
 * <li>files to the phone, service 44: a request 44/1 [task][category, 2 bytes][from, 4][to, 4][start, 4][end, 4]
 * is answered with the file a run gave for that category as 44/2 [task][last][data] frames, or 44/3 [task][1]
 * when it has none;</li>
 * <li>39/3 [type][id;version], use this watch face: answered 39/3 [0];</li>
 * <li>42/3, the market's app list: answered 42/3 81 { 82 { 03 package, 04 version, 06 name } ... } with the
 * apps a run installed;</li>
 * <li>service 2 notifications and every other frame are only kept.</li>
 * </ul>
 */
public class Watch extends GattDevice {

    public static final UUID SERVICE = UUID.fromString("0000fe86-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000fe01-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000fe02-0000-1000-8000-00805f9b34fb");

    /** Every frame the app wrote, in order. */
    public final List<byte[]> frames = new ArrayList<>();

    /** Samples the watch recorded: {time (seconds), type, value}. */
    private final List<int[]> samples = new ArrayList<>();

    private final int[] measurements = new int[8];

    /** Settings the phone made, by service and command ("7/22" ...): the last value byte. */
    public final Map<String, Integer> settings = new HashMap<>();

    /** Files the phone sent, in order. */
    public final List<byte[]> receivedFiles = new ArrayList<>();

    private final Map<Integer, ByteArrayOutputStream> incoming = new HashMap<>();

    /** Files the watch holds for the phone, by category (2 sleep, ...). */
    private final Map<Integer, byte[]> files = new HashMap<>();

    private static final int CHUNK = 180;

    public Watch(String name, String address) {
        super(name, address);
        characteristic(SERVICE, WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE);
        characteristic(SERVICE, NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
    }

    /** The watch recorded this sample (type 1 steps, 4 heart rate, ...). */
    public Watch sample(int timeSeconds, int type, int value) {
        samples.add(new int[] {timeSeconds, type, value});
        return this;
    }

    /** A measurement of this item (1 heart rate, 2 blood oxygen, 3 RRI) gives this value. */
    public Watch measurement(int item, int value) {
        measurements[item] = value;
        return this;
    }

    /** Apps installed on the watch: {package, version, name}. */
    private final List<String[]> apps = new ArrayList<>();

    /** An app is installed on the watch. */
    public Watch app(String packageName, String version, String name) {
        apps.add(new String[] {packageName, version, name});
        return this;
    }

    /** The watch holds this file of a category (2 sleep details, ...) for the phone to fetch. */
    public Watch file(int category, byte[] content) {
        files.put(category, content);
        return this;
    }

    /** The frames the app sent to this service and command. */
    public List<byte[]> framesFor(int serviceId, int commandId) {
        List<byte[]> found = new ArrayList<>();
        for (byte[] frame : frames) {
            if (frame.length >= 2 && (frame[0] & 0xFF) == serviceId && (frame[1] & 0xFF) == commandId) {
                found.add(frame);
            }
        }
        return found;
    }

    @Override
    protected void received(UUID characteristic, byte[] value) {
        if (!WRITE.equals(characteristic) || value.length < 2) {
            return;
        }
        frames.add(value);
        int service = value[0] & 0xFF;
        int command = value[1] & 0xFF;
        if (service == 7 && command == 10) {
            reply(7, 10, tlv(0x81, tlv(0x02, new byte[] {(byte) samples.size()})));
        } else if (service == 7 && command == 11) {
            int index = findIndex(value);
            if (index >= 0 && index < samples.size()) {
                reply(7, 11, sampleFrame(samples.get(index)));
            }
        } else if ((service == 7 && (command == 22 || command == 23 || command == 28 || command == 36)
                || service == 1 && command == 30) && value.length >= 5) {
            settings.put(service + "/" + command, value[4] & 0xFF);
            reply(service, command, tlv(0x7F, new byte[] {0, 1, (byte) 0x86, (byte) 0xA0}));
        } else if (service == 55 && command == 1 && value.length >= 4 && value[3] == 1) {
            int item = value[2];
            reply(55, 1, new byte[] {(byte) item, (byte) measurements[item & 7]});
        } else if (service == 40 && command == 2 && value.length >= 7) {
            ByteArrayOutputStream file = incoming.get(value[2] & 0xFF);
            if (file == null) {
                file = new ByteArrayOutputStream();
                incoming.put(value[2] & 0xFF, file);
            }
            file.write(value, 7, value.length - 7);
        } else if (service == 40 && command == 3 && value.length >= 3) {
            ByteArrayOutputStream file = incoming.remove(value[2] & 0xFF);
            receivedFiles.add(file == null ? new byte[0] : file.toByteArray());
            reply(40, 3, new byte[] {value[2], 1});
        } else if (service == 44 && command == 1 && value.length >= 5) {
            byte[] file = files.get(((value[3] & 0xFF) << 8) | (value[4] & 0xFF));
            if (file == null) {
                reply(44, 3, new byte[] {value[2], 1});
                return;
            }
            for (int offset = 0; offset == 0 || offset < file.length; offset += CHUNK) {
                int len = Math.min(CHUNK, file.length - offset);
                byte last = (byte) (offset + len >= file.length ? 1 : 0);
                reply(44, 2, concat(new byte[] {value[2], last}, Arrays.copyOfRange(file, offset, offset + len)));
            }
        } else if (service == 42 && command == 3) {
            ByteArrayOutputStream list = new ByteArrayOutputStream();
            for (String[] app : apps) {
                byte[] entry = concat(tlv(0x03, app[0].getBytes(StandardCharsets.UTF_8)),
                        tlv(0x04, app[1].getBytes(StandardCharsets.UTF_8)), tlv(0x06, app[2].getBytes(StandardCharsets.UTF_8)));
                byte[] group = tlv(0x82, entry);
                list.write(group, 0, group.length);
            }
            reply(42, 3, tlv(0x81, list.toByteArray()));
        } else if (service == 39 && command == 3) {
            reply(39, 3, new byte[] {0});
        }
    }

    /** The index requested by 7/11: the value of tag 02 inside 81. */
    private static int findIndex(byte[] frame) {
        for (int i = 2; i + 3 < frame.length; i++) {
            if (frame[i] == 0x02 && frame[i + 1] == 0x02) {
                return ((frame[i + 2] & 0xFF) << 8) | (frame[i + 3] & 0xFF);
            }
        }
        return -1;
    }

    private static byte[] sampleFrame(int[] sample) {
        int time = sample[0];
        int type = sample[1];
        int value = sample[2];
        // Bits 0..4 of the bitmap carry types 4, 1, 2, 3, 5 as two-byte values, bits 5 and 6 types 6
        // and 7 as one byte; bit 7 adds a second bitmap byte, whose bit 0 carries type 8, one byte.
        int[] bitOfType = {-1, 1, 2, 3, 0, 4, 5, 6};
        byte[] point;
        if (type == 8) {
            point = new byte[] {(byte) 0x80, 1, (byte) value};
        } else if (type == 6 || type == 7) {
            point = new byte[] {(byte) (1 << bitOfType[type]), (byte) value};
        } else if (type > 0 && type < 6) {
            point = new byte[] {(byte) (1 << bitOfType[type]), (byte) (value >> 8), (byte) value};
        } else {
            point = new byte[] {0};
        }
        byte[] inner = concat(tlv(0x05, new byte[] {0, 0}), tlv(0x06, point));
        byte[] body = concat(tlv(0x03, new byte[] {(byte) (time >> 24), (byte) (time >> 16), (byte) (time >> 8), (byte) time}),
                tlv(0x84, inner));
        return tlv(0x81, body);
    }

    private void reply(int service, int command, byte[] data) {
        send(NOTIFY, concat(new byte[] {(byte) service, (byte) command}, data));
    }

    public static byte[] tlv(int tag, byte[] value) {
        return concat(new byte[] {(byte) tag, (byte) value.length}, value);
    }

    public static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
