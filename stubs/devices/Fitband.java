package devices;

import android.bluetooth.BluetoothGattCharacteristic;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the AT-command fitband: a serial-like service (ffe0) that takes text commands on
 * ffe2 ("AT+CMD[=value]\r\n", split in 20-byte writes) and answers on ffe1 ("AT+CMD:reply\r\n").
 * BOND answers OK (or ERR once {@link #refusing()}), VER its version, PACE the day's steps,
 * HBK/SIT/DEST and other settings echo what was set, from what the run gives; every command is
 * kept in {@link #commands}.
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
            } else {
                reply = command.contains("=") ? command.substring(command.indexOf('=') + 1) : "OK";
            }
            send(NOTIFY, ("AT+" + name + ":" + reply + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
    }
}
