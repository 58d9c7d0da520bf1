/*
 * Wraps a non-null byte array as a Glide resource whose reported size is the array length;
 * recycling does nothing, so the array is left to the garbage collector.
 */
package app.data;

import androidx.annotation.NonNull;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;


public class ByteArrayResource implements Resource<byte[]> {

    private final byte[] data;

    public ByteArrayResource(byte[] data) {
        this.data = Preconditions.checkNotNull(data);
    }

    @NonNull
    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @NonNull
    @Override
    public byte[] get() {
        return data;
    }

    @Override
    public int getSize() {
        return data.length;
    }

    @Override
    public void recycle() {
        // do nothing
    }
}
