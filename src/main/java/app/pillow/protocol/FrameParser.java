/*
 * Rebuilds frames from received chunks that may split a frame across calls, keeping the partial
 * frame in static state between calls. extractFrame returns the unescaped frame once a span from
 * 0x7C to 0x7E is complete, and null otherwise. Because the state is static, every caller shares
 * one buffer.
 */
package app.pillow.protocol;

import java.util.ArrayList;

/**
 * 从接收的数据中提取完整的数据帧并去除转义
 */

public class FrameParser {
    /**
     * Stays true after a start byte until its end byte arrives, so the buffer carries over into
     * the next call.
     */
    private static boolean inFrame = false;
    private static ArrayList<Byte> buffer;

    /**
     * Writes two uppercase hex digits per byte, e.g. {0x7C, 0x0A} gives "7C0A".
     */
    public static String toHex(byte data[]) {
        char[] hex = "0123456789ABCDEF".toCharArray();
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            int b = data[i] & 0xFF;
            out[i * 2] = hex[b >>> 4];
            out[i * 2 + 1] = hex[b & 0x0F];
        }
        return new String(out);
    }

    public static byte[] extractFrame(byte[] data) {
        if (!inFrame) {
            // A fresh list is made only between frames, so a completed frame is never returned
            // twice and a split frame keeps its earlier bytes.
            buffer = new ArrayList<>();
        }
        for (byte datum : data) {
            // A new start byte discards anything collected so far, so only the latest start
            // counts.
            if (datum == FrameConstants.FRAME_START) {
                inFrame = true;
                buffer.clear();
            }
            if (inFrame) {
                buffer.add(datum);
            }
            // The end byte is added before inFrame is cleared, so the frame includes 0x7E; bytes
            // after it are ignored until the next 0x7C.
            if (datum == FrameConstants.FRAME_END) {
                inFrame = false;
            }
        }

        // If one chunk holds two complete frames, the second start cleared the first, so only the
        // last frame is returned.
        if(!inFrame&&buffer.size()>0){
            byte[] frame = new byte[buffer.size()];
            for (int i = 0; i < buffer.size(); i++) {
                frame[i] = buffer.get(i);
            }
            if (frame[0] == FrameConstants.FRAME_START && frame[frame.length - 1] == FrameConstants.FRAME_END) {
                byte[] unwrapped = FrameConstants.unescape(frame);
                return unwrapped;
            }
            return null;
        }else{
            return null;
        }
    }
}
