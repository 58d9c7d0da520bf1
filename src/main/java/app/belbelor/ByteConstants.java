/*
 * Shared zero-length byte array for any call that needs an empty payload.
 */
package app.belbelor;

public class ByteConstants {
    public static final byte[] EMPTY = new byte[0];
}
