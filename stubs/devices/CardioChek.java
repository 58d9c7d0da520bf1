package devices;

import android.bluetooth.BluetoothGattCharacteristic;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

/**
 * Stand-in for the blood lipid analyser (names "CardioChek ..."): service fff0, notifies on fff4.
 * Once the app turns notifications on, the analyser prints its lipid panel as text, one quoted
 * line a result ("CHOL: 4.80 mmol/L "), ended by an empty line and "N", in 20-byte notifications,
 * from the readings the run gives (a null reading is a result the strip does not measure: no line);
 * {@link #report} prints another panel on the open link.
 */
public class CardioChek extends GattDevice {

    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID DATA = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");

    private String unit = "mmol/L";
    private String[] panel = new String[0];

    public CardioChek(String name, String address) {
        super(name, address);
        characteristic(SERVICE, DATA, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
    }

    /** The panel the analyser measures: total cholesterol, HDL, triglycerides, calculated LDL. */
    public CardioChek reading(String unit, String chol, String hdl, String trig, String ldl) {
        this.unit = unit;
        this.panel = new String[]{chol, hdl, trig, ldl};
        return this;
    }

    @Override
    protected void subscribed(UUID characteristic, boolean on) {
        if (on && panel.length > 0) {
            print();
        }
    }

    /** Measures again and prints the new panel. */
    public void report(String unit, String chol, String hdl, String trig, String ldl) {
        reading(unit, chol, hdl, trig, ldl);
        print();
    }

    private void print() {
        String[] names = {"CHOL", "HDL CHOL", "TRIG    ", "CALC LDL"};
        String text = "";
        for (int i = 0; i < names.length; i++) {
            // a result that the strip does not measure (null) is not printed
            text += panel[i] == null ? "" : "\"" + names[i] + ": " + panel[i] + " " + unit + " \"\n";
        }
        text += "\nN\n";
        byte[] all = text.getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < all.length; i += 20) {
            send(DATA, Arrays.copyOfRange(all, i, Math.min(all.length, i + 20)));
        }
    }

    @Override
    protected void received(UUID characteristic, byte[] value) {
    }
}
