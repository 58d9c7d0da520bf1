/*
 * Lets Glide reread a ByteBuffer from its start: the factory wraps each buffer, and every
 * rewindAndGet resets the position to zero and returns that same buffer.
 */
package app.data;

import androidx.annotation.NonNull;
import com.bumptech.glide.load.data.DataRewinder;


import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteBufferFetcher implements DataRewinder<ByteBuffer> {

    private final ByteBuffer buffer;

    public ByteBufferFetcher(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public void cleanup() {
        // Nothing to do.
    }

    /**
     * Only the position is reset, not the limit. The cast to Buffer keeps the call linking on
     * runtimes where ByteBuffer has no position(int) override.
     */
    @NonNull
    @Override
    public ByteBuffer rewindAndGet() {
        ((Buffer) buffer).position(0);
        return buffer;
    }

    public static class Factory implements DataRewinder.Factory<ByteBuffer> {

        @NonNull
        @Override
        public DataRewinder<ByteBuffer> build(ByteBuffer data) {
            return new ByteBufferFetcher(data);
        }

        @NonNull
        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }
    }
}
