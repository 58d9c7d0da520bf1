/*
 * Provides static helpers for byte frames: an 8-bit additive checksum and joining two arrays.
 */
package com.dortano.multicriteriasdk.utils;

/**
 * 帧校验与拼接
 */
public class ByteUtils {
    /**
     * data[start, end) 各字节之和的低 8 位
     */
    public static byte sumBytes(byte[] data, int start, int end) {
        int sum = 0;
        for (int i = start; i < end; i++) {
            // Bytes are signed but the final cast keeps only the low 8 bits, so {0x7F, 0x02} sums
            // to 129 and returns (byte) 0x81.
            sum += data[i];
        }
        return (byte) sum;
    }

    public static byte[] concatBytes(byte[] first, byte[] second) {
        // Both arrays must be non-null, and the first array's bytes come first in the result.
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
