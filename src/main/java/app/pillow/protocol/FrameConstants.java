/*
 * Holds the frame marker bytes, an additive checksum and the byte stuffing used by the pillow
 * frames. escape keeps the first and last bytes unchanged and replaces every 0x7C, 0x7D or 0x7E
 * between them with 0x7D followed by 0x5C, 0x5D or 0x5E. unescape reverses those pairs and also
 * keeps the first byte as it is. PillowCommands builds frames with checksum and escape, and
 * FrameParser runs unescape on received frames.
 */
package app.pillow.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据帧常量、校验和与转义处理
 */

public class FrameConstants {
    //帧头
    public static byte FRAME_START = 0x7C;
    //同步字
    public static byte[] SYNC_WORD = {0x55, (byte) 0xAA};
    //帧尾
    public static byte FRAME_END = 0x7E;
    // 转义字符
    public static byte ESCAPE = 0x7D;

    /**
     * Adds the bytes and keeps the low 8 bits. For example, 0x55 + 0xAA + 0x01 + 0x07 = 0x107,
     * which gives 0x07.
     */
    public static byte checksum(byte[] data) {
        byte checksum = 0;
        for (byte b : data) {
            checksum = (byte) (checksum + b);
        }
        return checksum;
    }


    /**
     * 去除转义：
     * 7d 5c -> 7c
     * 7d 5d -> 7d
     * 7d 5e -> 7e
     */
    private static void unescapeFrom(int index, byte[] data, List<Byte> byteArrayList) {
        // Each recognised pair adds one byte, then the method recurses two places further on and
        // breaks, so recursion depth grows with the number of escape pairs. A 0x7D followed by any
        // other byte adds nothing for the 0x7D, and the next byte is then read as usual.
        for (; index < data.length; index++) {
            byte b = data[index];
            if (b == (byte) 0x7D) {
                byte n = data[index + 1];
                if (n == (byte) 0x5c) {
                    byteArrayList.add((byte) 0x7C);
                    index++;
                    unescapeFrom(index + 1, data, byteArrayList);
                    break;
                } else if (n == (byte) 0x5d) {
                    byteArrayList.add((byte) 0x7D);
                    index++;
                    unescapeFrom(index + 1, data, byteArrayList);
                    break;
                } else if (n == (byte) 0x5e) {
                    byteArrayList.add((byte) 0x7E);
                    index++;
                    unescapeFrom(index + 1, data, byteArrayList);
                    break;
                }
            } else {
                byteArrayList.add(b);
            }
        }
    }

    /**
     * data[0] is copied without decoding so the start marker survives; the input must be
     * non-empty.
     */
    public static byte[] unescape(byte[] data) {
        List<Byte> byteArrayList = new ArrayList<>();
        byteArrayList.add(data[0]);
        unescapeFrom(1, data, byteArrayList);
        int length = byteArrayList.size();
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            result[i] = byteArrayList.get(i);
        }
        return result;
    }

    /**
     * The loop covers indices 1 to length−2, so only body bytes are stuffed. A body byte 0x7E
     * becomes 7D 5E and the frame grows by one. A one-byte input comes out as that byte twice.
     */
    public static byte[] escape(byte[] data) {
        List<Byte> byteArrayList = new ArrayList<>();
        byteArrayList.add(data[0]);
        for (int i = 1; i < data.length - 1; i++) {
            byte b = data[i];
            if (b == FRAME_START) {
                byteArrayList.add((byte) 0x7D);
                byteArrayList.add((byte) 0x5c);
            } else if (b == ESCAPE) {
                byteArrayList.add((byte) 0x7D);
                byteArrayList.add((byte) 0x5d);
            } else if (b == FRAME_END) {
                byteArrayList.add((byte) 0x7D);
                byteArrayList.add((byte) 0x5e);
            } else {
                byteArrayList.add(b);
            }
        }
        // The end marker is appended raw.
        byteArrayList.add(data[data.length - 1]);

        byte[] result = new byte[byteArrayList.size()];
        for (int i = 0; i < byteArrayList.size(); i++) {
            result[i] = byteArrayList.get(i);
        }
        return result;
    }
}
