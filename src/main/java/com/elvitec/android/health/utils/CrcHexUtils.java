/*
 * Computes an 8-bit CRC over a byte array and converts between hex strings and byte arrays.
 */
package com.elvitec.android.health.utils;

/**
 * CRC算法
 */
public class CrcHexUtils {

    /**
     * CRC-8计算
     *
     * @param data 传入字节数组
     * @return result CRC结果
     */
    public static int calcCrc8(byte[] data) {
        // The CRC shifts right bit by bit: each byte is XORed into crc, then for eight rounds it
        // shifts right and XORs in 0x8C whenever the dropped low bit was 1. The result lies in
        // 0..255, and an empty array gives 0.
        int crc = 0x00; /* initial value */
        int polynomial = 0x8C;
        for (int i = 0; i < data.length; i++) {
            crc ^= data[i] & 0xFF;
            for (int j = 0; j < 8; j++) {
                if ((crc & 0x01) == 1) {
                    crc = (crc >> 1) ^ polynomial;
                } else {
                    crc = (crc >> 1);
                }
            }
        }
        return crc;
    }

    public static byte[] hexStringToBytes(String hexString) {
        // An odd length rounds up. For example, "ABC" makes two bytes: "AB" becomes 0xAB and the
        // lone trailing "C" becomes 0x0C. Non-hex characters throw NumberFormatException.
        byte[] ret = new byte[hexString.length() % 2 ==1 ? hexString.length() / 2 + 1 : hexString.length() / 2];
        int pos = 0;

        for(int i = 0; i <= hexString.length() - 1; i += 2) {
            String tmp;
            if(i + 2 > hexString.length()) {
                tmp = hexString.substring(i, i + 1);
                ++i;
            } else {
                tmp = hexString.substring(i, i + 2);
            }

            ret[pos++] = (byte)(Integer.parseInt(tmp, 16) & 255);
        }

        return ret;
    }

    /**
     * Converts only the first len bytes, each as two uppercase hex digits, so {0x0A, 0xFF} gives
     * "0AFF". A len larger than the array throws ArrayIndexOutOfBoundsException.
     */
    public static String bytesToHexString(byte[] bArray, int len) {
        StringBuilder sb = new StringBuilder("");

        for(int i = 0; i < len; ++i) {
            int v = bArray[i] & 255;
            String hv = "" + String.format("%02X", Integer.valueOf(v));
            sb.append(hv);
        }

        return sb.toString();
    }
}
