/*
 * Carries one byte payload with an index and three state flags.
 */
package app.bluetooth.model;

public class PayloadHolder {
    public byte[] data = null;
    public int index = 0;
    public boolean active = true;
    public boolean busy = false;
    public boolean visible = true;

    public void setData(byte data[]) {
        // Copies the array so later edits by the caller don't leak in.
        this.data = data == null ? null : data.clone();
    }

    public byte[] getData() {
        return this.data == null ? null : this.data.clone();
    }
}
