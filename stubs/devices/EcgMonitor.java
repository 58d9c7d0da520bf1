package devices;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

/**
 * Stand-in for the handheld ECG monitor ("PC80B..."): notifies on fff1 of service fff0. Once the
 * app turns notifications on it records one trace from what the run gives: the start of a
 * measurement (A5 02 00 ...), the measuring state with the heart rate (A5 02 05 hr gain leadoff
 * mode result), the wave in frames of samples (A5 01 n s...) and the end with the result index
 * (A5 02 06 hr gain 0 02 result), plus its battery level (A5 03 level).
 */
public class EcgMonitor extends GattDevice {

    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID DATA = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");

    private int heartRate = 72;
    private int result;
    private int[] wave = new int[0];

    public EcgMonitor(String name, String address) {
        super(name, address);
        characteristic(SERVICE, DATA, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
    }

    /** The trace: samples 0..255, the heart rate and the index of the device's verdict. */
    public EcgMonitor recording(int heartRate, int result, int... wave) {
        this.heartRate = heartRate;
        this.result = result;
        this.wave = wave;
        return this;
    }

    @Override
    protected void subscribed(UUID characteristic, boolean on) {
        if (!on) {
            return;
        }
        send(DATA, bytes(0xA5, 0x03, 3));
        send(DATA, bytes(0xA5, 0x02, 0x00, 0, 2, 0, 0, 0));
        send(DATA, bytes(0xA5, 0x02, 0x05, heartRate, 2, 0, 0, 0));
        for (int i = 0; i < wave.length; i += 16) {
            int n = Math.min(16, wave.length - i);
            int[] frame = new int[n + 3];
            frame[0] = 0xA5;
            frame[1] = 0x01;
            frame[2] = n;
            System.arraycopy(wave, i, frame, 3, n);
            send(DATA, bytes(frame));
        }
        send(DATA, bytes(0xA5, 0x02, 0x06, heartRate, 2, 0, 0x02, result));
    }

    @Override
    protected void received(UUID characteristic, byte[] value) {
    }
}
