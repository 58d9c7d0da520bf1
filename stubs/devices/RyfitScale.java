package devices;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the ryfit body-fat scale (advertised name "RyFit"): service fff0 with characteristic
 * fff4, which both notifies and takes the app's commands, as the pulse device's. It keeps what the
 * app writes ({@link #written}, hex, e.g. the user's profile C0 09 height age sex). Once the app
 * turns notifications on it stands ready (D3 00); a measurement the run gives is sent as the scale
 * reports it: measuring (D3 01), the live weight of user 1 (D4 01, weight u16 in 0.1 kg), then the
 * result that the scale works out (D5, weight u16, body age u8, then body fat, water, muscle, bone,
 * BMR in kcal, visceral and subcutaneous fat, each u16, all but BMR in tenths).
 */
public class RyfitScale extends GattDevice {

    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID DATA = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");

    public final List<String> written = new ArrayList<>();

    public RyfitScale(String name, String address) {
        super(name, address);
        characteristic(SERVICE, DATA, BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE);
    }

    /** Someone steps on the scale: the weight (kg) and what the scale works out for them. */
    public void measure(double weight, int bodyAge, double bodyFat, double water, double muscle, double bone,
                        int bmr, double visceralFat, double subcutaneousFat) {
        int w = tenths(weight);
        send(DATA, bytes(0xD3, 0x01));
        send(DATA, bytes(0xD4, 0x01, w >> 8, w));
        List<Integer> frame = new ArrayList<>();
        frame.add(0xD5);
        u16(frame, w);
        frame.add(bodyAge);
        for (double v : new double[]{bodyFat, water, muscle, bone}) {
            u16(frame, tenths(v));
        }
        u16(frame, bmr);
        u16(frame, tenths(visceralFat));
        u16(frame, tenths(subcutaneousFat));
        byte[] b = new byte[frame.size()];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (int) frame.get(i);
        }
        send(DATA, b);
    }

    private static int tenths(double v) {
        return (int) Math.round(v * 10);
    }

    private static void u16(List<Integer> frame, int v) {
        frame.add(v >> 8);
        frame.add(v & 0xFF);
    }

    @Override
    protected void subscribed(UUID characteristic, boolean on) {
        if (on) {
            send(DATA, bytes(0xD3, 0x00));
        }
    }

    @Override
    protected void received(UUID characteristic, byte[] value) {
        written.add(hex(value));
    }
}
