package devices;

import android.bluetooth.BluetoothGattCharacteristic;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the AT-command fitband: a serial-like service (ffe0) that takes text commands on
 * ffe2 ("AT+CMD[=value]\r\n", split in 20-byte writes) and answers on ffe1 ("AT+CMD:reply\r\n").
 * BOND answers OK (or ERR once {@link #refusing()}), VER its version, PACE the day's steps,
 * slptime its automatic sleep setting (on/off, start and end as HHmm: "0,2460,2460" until one is
 * set), DATA=n the n-th packet of its records, HBK/SIT/DEST and other settings echo what was set,
 * from what the run gives; every command is kept in {@link #commands}.
 */
public class Fitband extends GattDevice {

    public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");

    public final List<String> commands = new ArrayList<>();
    private final StringBuilder pending = new StringBuilder();
    private String version = "F1-1.0";
    private int steps;
    private boolean refusing;
    private String sleepTime = "0,2460,2460";
    /** Kept records: kind, time (millis), value, end mark. */
    private final List<long[]> records = new ArrayList<>();

    public Fitband(String name, String address) {
        super(name, address);
        characteristic(SERVICE, NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        characteristic(SERVICE, WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE);
    }

    public Fitband steps(int steps) {
        this.steps = steps;
        return this;
    }

    public Fitband refusing() {
        this.refusing = true;
        return this;
    }

    /** Steps counted in the minute starting at millis. */
    public Fitband stepsAt(long millis, int steps) {
        records.add(new long[]{0, millis, steps, 0});
        return this;
    }

    /** A night: from start, one activity level and sleep heart rate each ten minutes; the last marks its end. */
    public Fitband night(long start, int[] activity, int[] heartRate) {
        for (int i = 0; i < activity.length; i++) {
            records.add(new long[]{2, start + i * 600000L, activity[i], i == activity.length - 1 ? 3 : 0});
            records.add(new long[]{3, start + i * 600000L, heartRate[i], i == activity.length - 1 ? 3 : 0});
        }
        return this;
    }

    /** The day's heart rate, measured now and then. */
    public Fitband pulse(long millis, int bpm) {
        records.add(new long[]{4, millis, bpm, 0});
        return this;
    }

    /**
     * Packet n of what the band holds, its records grouped by kind (0 steps, 2 activity, 3 sleep heart
     * rate, 4 heart rate), 24 a packet of 144 bytes: the header "AT+DATA:kind,count,n,packets,sum,more"
     * then the records (4 bytes: end mark in the top 2 bits, seconds since 2010-01-01 below; 2 bytes
     * value), the rest FF; past the last packet "AT+DATA:0,000,000,000,00,0". All in 20-byte notifications.
     */
    private void sendData(int n) {
        List<List<long[]>> packets = new ArrayList<>();
        for (int kind : new int[]{0, 2, 3, 4}) {
            List<long[]> packet = null;
            for (long[] r : records) {
                if (r[0] == kind) {
                    if (packet == null || packet.size() == 24) {
                        packets.add(packet = new ArrayList<>());
                    }
                    packet.add(r);
                }
            }
        }
        if (n >= packets.size()) {
            notify("AT+DATA:0,000,000,000,00,0\r\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        List<long[]> packet = packets.get(n);
        byte[] data = new byte[144];
        java.util.Arrays.fill(data, (byte) 0xFF);
        Calendar epoch = Calendar.getInstance();
        epoch.set(2010, 0, 1, 0, 0, 0);
        epoch.set(Calendar.MILLISECOND, 0);
        int sum = 0;
        for (int i = 0; i < packet.size(); i++) {
            long[] r = packet.get(i);
            long time = (r[3] << 30) | ((r[1] - epoch.getTimeInMillis()) / 1000);
            byte[] record = bytes((int) (time >>> 24), (int) (time >>> 16), (int) (time >>> 8), (int) time, (int) (r[2] >>> 8), (int) r[2]);
            System.arraycopy(record, 0, data, i * 6, 6);
        }
        for (byte b : data) {
            sum += b & 0xFF;
        }
        notify(String.format("AT+DATA:%d,%03d,%03d,%03d,%02X,%d\r\n", packet.get(0)[0], packet.size(), n, packets.size(),
                sum & 0xFF, n < packets.size() - 1 ? 1 : 0).getBytes(StandardCharsets.UTF_8));
        notify(data);
    }

    /** Sends in 20-byte notifications, as the band's link carries them. */
    private void notify(byte[] value) {
        for (int i = 0; i < value.length; i += 20) {
            send(NOTIFY, java.util.Arrays.copyOfRange(value, i, Math.min(value.length, i + 20)));
        }
    }

    @Override
    protected void received(UUID characteristic, byte[] value) {
        pending.append(new String(value, StandardCharsets.UTF_8));
        int end;
        while ((end = pending.indexOf("\r\n")) >= 0) {
            String line = pending.substring(0, end);
            pending.delete(0, end + 2);
            if (!line.startsWith("AT+")) {
                continue;
            }
            String command = line.substring(3);
            commands.add(command);
            String name = command.contains("=") ? command.substring(0, command.indexOf('=')) : command;
            String reply;
            if (name.equals("BOND")) {
                reply = refusing ? "ERR" : "OK";
            } else if (name.equals("VER")) {
                reply = version;
            } else if (name.equals("PACE")) {
                reply = String.valueOf(steps);
            } else if (name.equals("slptime")) {
                sleepTime = command.contains("=") ? command.substring(command.indexOf('=') + 1) : sleepTime;
                reply = sleepTime;
            } else if (name.equals("DATA")) {
                sendData(Integer.parseInt(command.substring(5)));
                continue;
            } else {
                reply = command.contains("=") ? command.substring(command.indexOf('=') + 1) : "OK";
            }
            send(NOTIFY, ("AT+" + name + ":" + reply + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
    }
}
