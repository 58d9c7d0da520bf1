package devices;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the ryfit pulse device: service fff0 with characteristic fff4, which both notifies
 * and takes the app's commands. It keeps what the app writes ({@link #written}, hex), answers the
 * time-sync request and the settings request (A5) with its stored settings as B5 packets (B5 index
 * total mode strength duration frequency), and sends the readings a run gives (D2 channel
 * frequency in 0.1 Hz, ...).
 */
public class RyfitDevice extends GattDevice {

    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID DATA = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");

    public final List<String> written = new ArrayList<>();
    private final List<int[]> settings = new ArrayList<>();

    public RyfitDevice(String name, String address) {
        super(name, address);
        characteristic(SERVICE, DATA, BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE);
    }

    /** A stored program: mode, raw strength, duration (min), frequency. */
    public RyfitDevice setting(int mode, int strength, int duration, int frequency) {
        settings.add(new int[]{mode, strength, duration, frequency});
        return this;
    }

    /** The device reports the current frequency of a channel, in 0.1 Hz. */
    public void frequency(int channel, int tenthsHz) {
        send(DATA, bytes(0xD2, channel, tenthsHz >> 8, tenthsHz));
    }

    /** The device sends raw bytes. */
    public void sendFrame(byte[] frame) {
        send(DATA, frame);
    }

    @Override
    protected void received(UUID characteristic, byte[] value) {
        String command = hex(value);
        written.add(command);
        if ("A5".equals(command)) {
            int total = settings.size();
            for (int i = 0; i < total; i++) {
                int[] s = settings.get(i);
                send(DATA, bytes(0xB5, i + 1, total, s[0], s[1], s[2], s[3]));
            }
        }
    }
}
