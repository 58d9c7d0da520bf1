// Stand-in for the Creative oximeter SDK's sender (com.creative.base, not on Maven Central): where
// the SDK writes commands to the device.
package com.creative.base;

import java.io.IOException;

public interface Isender {
    void send(byte[] data) throws IOException;

    void close();
}
