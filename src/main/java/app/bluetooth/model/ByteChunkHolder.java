/*
 * Wraps a list of byte arrays; passing null leaves chunks null.
 */
package app.bluetooth.model;

import java.util.ArrayList;

public class ByteChunkHolder {
    public ArrayList<byte[]> chunks;

    public ByteChunkHolder(ArrayList<byte[]> chunks) {
        if (chunks != null) {
            this.chunks = chunks;
        }
    }
}
