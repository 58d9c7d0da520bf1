/*
 * Converts numbers to big-endian byte arrays and back, and reads whole files into memory.
 */
package util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 字节与数值转换（高位在前）
 */
public class ByteConverter {

    public static byte[] shortToBytes(short value) {
        // The cast keeps the low 8 bits of each shift, so 0x1234 gives {0x12, 0x34}.
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    public static byte[] longToBytes(long value) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            // Byte i takes bits 56-8i, so for 1L only byte 7 is 1.
            bytes[i] = (byte) (value >> (56 - 8 * i));
        }
        return bytes;
    }

    /**
     * Eight bytes from offset, high byte first.
     */
    public static long bytesToLong(byte[] data, int offset) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            // Masking with 0xFF stops sign extension, so byte 0xFF adds 255 and not -1. data needs
            // 8 bytes from offset.
            value = (value << 8) | (data[offset + i] & 0xFF);
        }
        return value;
    }

    /**
     * The whole file; null when it cannot be read.
     */
    public static byte[] fileToBytes(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // Copies only count bytes, because the last read may fill less than the buffer. Any
            // IOException returns null.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
