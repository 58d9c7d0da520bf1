// Stand-in for the Creative oximeter SDK's reader (com.creative.base, not on Maven Central): where
// the SDK reads the device's bytes from.
package com.creative.base;

import java.io.IOException;

public interface Ireader {
    int read(byte[] buffer) throws IOException;

    void close();

    void clean();

    int available() throws IOException;
}
