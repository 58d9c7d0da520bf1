package app.data;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

import annotation.NonNullable;

/**
 * A resource whose reported size is the array length in bytes.
 */
public class ByteArrayResource implements Resource<byte[]> {

    private final byte[] data;

    public ByteArrayResource(byte[] data) {
        // Null is rejected here, so get and getSize never meet a null array.
        this.data = Preconditions.checkNotNull(data);
    }

    @NonNullable
    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @NonNullable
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
