/*
 * Holds one step's action name with optional raw bytes and a decoded value; toString prints all
 * three, showing rawData through Arrays.toString.
 */
package app.device;

import java.util.Arrays;

public class BleStep {
    public String action;
    public byte[] rawData;
    public Object data;

    public BleStep(String action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return "BleStep{" +
                "action='" + action + '\'' +
                ", rawData=" + Arrays.toString(rawData) +
                ", data=" + data +
                '}';
    }
}
