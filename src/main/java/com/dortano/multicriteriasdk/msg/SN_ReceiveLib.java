/*
 * Rebuilds device frames one byte at a time with a state machine. A frame is header 0x53 0x4E,
 * then a length byte, then body bytes, then one checksum byte. Each complete frame goes to
 * frameListener.onRawData, or to fallbackCallback.onResponse when there is no listener. Parse
 * state lives in fields between calls, so each instance must be fed a single byte stream in order.
 * The static helpers join a high and a low byte into a number for the decoders.
 */
package com.dortano.multicriteriasdk.msg;

import app.device.BaseDevice;
import app.device.BaseProtocol;
import com.dortano.multicriteriasdk.utils.ByteUtils;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;

import java.text.DecimalFormat;

public class SN_ReceiveLib {

    public enum ParseState {
        SYN_FE,
        SYN_VR,
        LEN,
        PBODY,
        CHKSUM
    }

    public BaseDevice fallbackCallback;
    public ParseState state = ParseState.SYN_FE;

    public byte[] pBuf;
    public int iBuf = 0;
    public final byte[] bHead = new byte[2];

    /**
     * Expects unsigned byte values from 0 to 255. For example, high 1 and low 44 give 256 + 44 =
     * 300, which becomes 3.0f.
     */
    public static float toFloat100(int high, int low) {
        return Math.round((high << 8) + low) / 100f;
    }
    public static float toFloat10(int high, int low) {
        return Math.round((high << 8) + low) / 10f;
    }

    public static int combineBytes(int high, int low) {
        return Math.round((high << 8) + low);
    }

    /**
     * Precision 0 returns the raw integer. Precision 1 to 3 divides by 10^p and prints p decimals,
     * and any other precision is handled like 1. For example, 0x04 and 0xD2 give 1234, which
     * precision 2 formats as "12.34". DecimalFormat follows the default locale, so the separator
     * may be a comma.
     */
    public static String formatValue(int high, int low, int precision) {
        double val;
        int divisor;
        switch (precision) {
            case 0:
                return String.valueOf(combineBytes(high, low));
            case 1:
                divisor = 10;
                break;
            case 2:
                divisor = 100;
                break;
            case 3:
                divisor = 1000;
                break;
            default:
                divisor = 10;
                break;
        }
        val = combineBytes(high, low) / (double)divisor;
        DecimalFormat df;
        switch (precision) {
            case 1:
                df = new DecimalFormat("0.0");
                break;
            case 2:
                df = new DecimalFormat("0.00");
                break;
            case 3:
                df = new DecimalFormat("0.000");
                break;
            default:
                df = new DecimalFormat("0.0");
                break;
        }
        return df.format(val);
    }

    /**
     * 构造方法
     *
     * @param listener 原始字节回调
     */
    public SN_ReceiveLib(BaseProtocol listener) {
        this.frameListener = listener;
    }



    public BaseProtocol frameListener;



    /**
     * Always returns null, because every path in parseByte ends in null. Frames are delivered only
     * through the callbacks.
     */
    public DeviceDetectionData feed(byte b) {
        return parseByte(b, /*ENABLE_CHECKSUM*/true);
    }

    public DeviceDetectionData feedChecked(byte b, boolean enableChecksum) {
        return parseByte(b, enableChecksum);
    }

    public DeviceDetectionData parseByte(byte b, boolean enableChecksum) {
        switch (this.state) {
            case SYN_FE: {
                // Drops every byte until 0x53 arrives.
                if (b != (byte) 0x53) return null;
                this.bHead[0] = b;
                this.state = ParseState.SYN_VR;
                break;
            }
            case SYN_VR: {
                // The mismatching byte is not checked again as a new 0x53, so the input 53 53 4E
                // loses that frame.
                if (b != (byte) 0x4E) {
                    this.state = ParseState.SYN_FE;
                    return null;
                }
                this.bHead[1] = b;
                this.state = ParseState.LEN;
                break;
            }
            case LEN: {
                // The comparison is on a signed byte, so lengths 0 to 3 and 0x80 to 0xFF are both
                // rejected. Usable lengths are 4 to 127.
                if (b < (byte) 4) {
                    this.state = ParseState.SYN_FE;
                    return null;
                }
                int len = b & 0xFF;
                this.pBuf = new byte[len];
                this.iBuf = 1;
                // The length byte counts itself. With a length of 6, pBuf holds the 6 plus 5 body
                // bytes before the checksum.
                this.pBuf[0] = b;
                this.state = ParseState.PBODY;
                break;
            }
            case PBODY: {
                this.pBuf[this.iBuf++] = b;
                if (this.iBuf >= this.pBuf[0]) this.state = ParseState.CHKSUM;
                break;
            }
            case CHKSUM: {
                // Resets before the check, so a bad checksum simply resyncs on the next header.
                this.state = ParseState.SYN_FE;
                // The checksum covers the length byte and the body but not the header.
                if (enableChecksum && b != ByteUtils.sumBytes(this.pBuf, 0, this.iBuf)) return null;
                byte[] crc = new byte[] { b };
                // Rebuilds the whole frame as header + pBuf + checksum, which is length + 3 bytes.
                byte[] full = ByteUtils.concatBytes(ByteUtils.concatBytes(this.bHead, this.pBuf), crc);
                return dispatchFrame(this.pBuf, this.iBuf, full);
            }
            default:
                break;
        }
        return null;
    }

    public final DeviceDetectionData dispatchFrame(byte[] frame, int frameLen, byte[] fullFrame) {
        // On the parseByte path frameLen always equals frame[0]. If both callbacks are null, the
        // frame is dropped.
        if ((byte) frameLen != frame[0]) return null;
        this.pBuf = null;
        if (this.frameListener != null) {
            this.frameListener.onRawData(frame, fullFrame);
        } else if (this.fallbackCallback != null) {
            this.fallbackCallback.onResponse(frame, fullFrame);
        }
        return null;
    }
}
