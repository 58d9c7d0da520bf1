/*
 * Builds the command frames sent to the pillow. Every builder uses the same layout: 0x7C, sync
 * bytes 55 AA, a command type, a length byte equal to the unescaped frame size, the payload, a
 * checksum, and 0x7E. The checksum covers every byte between the start marker and the checksum
 * itself. Escaping runs last, so the checksum is computed over the unescaped bytes, and the
 * escaped frame can be longer than its length byte says.
 */
package app.pillow.protocol;

import util.ByteConverter;
import util.DayTimeUtils;

/**
 * 蓝牙交互指令
 */

public class PillowCommands {
    /**
     * Type 0x07 with one payload byte; before escaping the frame is 7C 55 AA 07 08 d checksum 7E.
     */
    public static byte[] buildModeSetting(byte d) {
        byte[] bytes = new byte[8];
        byte[] b = new byte[5];
        bytes[0] = FrameConstants.FRAME_START;//数据帧起始标志
        bytes[1] = FrameConstants.SYNC_WORD[0];
        bytes[2] = FrameConstants.SYNC_WORD[1];//数据帧同步字
        bytes[3] = 0x07;//指令类型
        bytes[4] = 0x08;//数据帧长度
        bytes[5] = d;
        // Copies bytes 1 to 5 for the checksum, so it must run after bytes[5] is set.
        System.arraycopy(bytes, 1, b, 0, b.length);
        bytes[6] = FrameConstants.checksum(b);//校验和
        bytes[7] = FrameConstants.FRAME_END;//数据帧结束标志
        //转义
        return FrameConstants.escape(bytes);
    }

    /**
     * Type 0x01 with no payload: 55 + AA + 01 + 07 = 0x107, so the checksum is 0x07 and the frame
     * 7C 55 AA 01 07 07 7E has nothing to escape.
     */
    public static byte[] buildStatusQuery() {
        byte[] bytes = new byte[7];
        byte[] b = new byte[4];
        bytes[0] = FrameConstants.FRAME_START;//数据帧起始标志
        bytes[1] = FrameConstants.SYNC_WORD[0];
        bytes[2] = FrameConstants.SYNC_WORD[1];//数据帧同步字
        bytes[3] = 0x01;//指令类型
        bytes[4] = 0x07;//数据帧长度
        System.arraycopy(bytes, 1, b, 0, b.length);
        bytes[5] = FrameConstants.checksum(b);//校验和
        bytes[6] = FrameConstants.FRAME_END;//数据帧结束标志
        //转义
        return FrameConstants.escape(bytes);
    }

    /**
     * Uses the same type 0x0C as buildPeriodSetting, but sends its byte directly, while that
     * builder puts 0x04 before its value.
     */
    public static byte[] buildAlarmSetting(byte data) {
        byte[] bytes = new byte[8];
        byte[] b = new byte[5];
        bytes[0] = FrameConstants.FRAME_START;//数据帧起始标志
        bytes[1] = FrameConstants.SYNC_WORD[0];
        bytes[2] = FrameConstants.SYNC_WORD[1];//数据帧同步字
        bytes[3] = 0x0C;//指令类型
        bytes[4] = 0x08;//数据帧长度
        bytes[5] = data;//数据帧内容
        System.arraycopy(bytes, 1, b, 0, b.length);
        bytes[6] = FrameConstants.checksum(b);//校验和
        bytes[7] = FrameConstants.FRAME_END;//数据帧结束标志
        //转义
        return FrameConstants.escape(bytes);
    }

    /**
     * Type 0x02: 55 + AA + 02 + 07 = 0x108, so the checksum is 0x08.
     */
    public static byte[] buildVersionQuery() {
        byte[] bytes = new byte[7];
        byte[] b = new byte[4];
        bytes[0] = FrameConstants.FRAME_START;//数据帧起始标志
        bytes[1] = FrameConstants.SYNC_WORD[0];
        bytes[2] = FrameConstants.SYNC_WORD[1];//数据帧同步字
        bytes[3] = 0x02;//指令类型
        bytes[4] = 0x07;//数据帧长度
        System.arraycopy(bytes, 1, b, 0, b.length);
        bytes[5] = FrameConstants.checksum(b);//校验和
        bytes[6] = FrameConstants.FRAME_END;//数据帧结束标志
        //转义
        return FrameConstants.escape(bytes);
    }

    /**
     * Type 0x04: the sum is 0x10A, so the checksum is 0x0A.
     */
    public static byte[] buildDataQuery() {
        byte[] bytes = new byte[7];
        byte[] b = new byte[4];
        bytes[0] = FrameConstants.FRAME_START;//数据帧起始标志
        bytes[1] = FrameConstants.SYNC_WORD[0];
        bytes[2] = FrameConstants.SYNC_WORD[1];//数据帧同步字
        bytes[3] = 0x04;//指令类型
        bytes[4] = 0x07;//数据帧长度
        System.arraycopy(bytes, 1, b, 0, b.length);
        bytes[5] = FrameConstants.checksum(b);//校验和
        bytes[6] = FrameConstants.FRAME_END;//数据帧结束标志
        //转义
        return FrameConstants.escape(bytes);
    }

    /**
     * Type 0x06: the sum is 0x10C, so the checksum is 0x0C.
     */
    public static byte[] buildSleepQuery() {
        byte[] bytes = new byte[7];
        byte[] b = new byte[4];
        bytes[0] = FrameConstants.FRAME_START;//数据帧起始标志
        bytes[1] = FrameConstants.SYNC_WORD[0];
        bytes[2] = FrameConstants.SYNC_WORD[1];//数据帧同步字
        bytes[3] = 0x06;//指令类型
        bytes[4] = 0x07;//数据帧长度
        System.arraycopy(bytes, 1, b, 0, b.length);
        bytes[5] = FrameConstants.checksum(b);//校验和
        bytes[6] = FrameConstants.FRAME_END;//数据帧结束标志
        //转义
        return FrameConstants.escape(bytes);
    }

    /**
     * 9-byte frame of type 0x0C whose payload is 0x04 followed by d.
     */
    public static byte[] buildPeriodSetting(byte d) {
        byte[] bytes = new byte[9];
        byte[] b = new byte[6];
        bytes[0] = FrameConstants.FRAME_START;//数据帧起始标志
        bytes[1] = FrameConstants.SYNC_WORD[0];
        bytes[2] = FrameConstants.SYNC_WORD[1];//数据帧同步字
        bytes[3] = 0x0C;//指令类型
        bytes[4] = 0x09;//数据帧长度
        bytes[5] = 0x04;//数据帧内容
        bytes[6] = d;
        System.arraycopy(bytes, 1, b, 0, b.length);
        bytes[7] = FrameConstants.checksum(b);//校验和
        bytes[8] = FrameConstants.FRAME_END;//数据帧结束标志
        //转义
        return FrameConstants.escape(bytes);
    }

    /**
     * Type 0x0B with 0x03 and then the four bytes of date in the order ByteConverter.intToBytes
     * returns them.
     */
    public static byte[] buildTimeSetting(int date) {
        byte[] timeBytes = ByteConverter.intToBytes(date);
        byte[] bytes = new byte[12];
        byte[] b = new byte[9];
        bytes[0] = FrameConstants.FRAME_START;//数据帧起始标志
        bytes[1] = FrameConstants.SYNC_WORD[0];
        bytes[2] = FrameConstants.SYNC_WORD[1];//数据帧同步字
        bytes[3] = 0x0B;//指令类型
        bytes[4] = 0x0C;//数据帧长度
        bytes[5] = 0x03;//数据帧内容

        bytes[6] = timeBytes[0];
        bytes[7] = timeBytes[1];//date转成的4byte
        bytes[8] = timeBytes[2];
        bytes[9] = timeBytes[3];

        // Bytes 1 to 9 include all four date bytes.
        System.arraycopy(bytes, 1, b, 0, b.length);
        bytes[10] = FrameConstants.checksum(b);//校验和
        bytes[11] = FrameConstants.FRAME_END;//数据帧结束标志
        //转义
        return FrameConstants.escape(bytes);
    }

    /**
     * Type 0x0B frames differ by the byte at index 5: 0x01 and 0x02 for the two data requests,
     * 0x03 time, 0x04 payload, and 0x05 here.
     */
    public static byte[] buildStartCommand() {
        byte[] bytes = new byte[8];
        byte[] b = new byte[5];
        bytes[0] = FrameConstants.FRAME_START;//数据帧起始标志
        bytes[1] = FrameConstants.SYNC_WORD[0];
        bytes[2] = FrameConstants.SYNC_WORD[1];//数据帧同步字
        bytes[3] = 0x0B;//指令类型
        bytes[4] = 0x08;//数据帧长度
        bytes[5] = 0x05;
        System.arraycopy(bytes, 1, b, 0, b.length);
        bytes[6] = FrameConstants.checksum(b);//校验和
        bytes[7] = FrameConstants.FRAME_END;//数据帧结束标志
        //转义
        return FrameConstants.escape(bytes);
    }

    /**
     * Only data[0] to data[3] are used; extra bytes are ignored and a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static byte[] buildDataRequestOne(byte[] data) {
        byte[] bytes = new byte[12];
        byte[] b = new byte[9];
        bytes[0] = FrameConstants.FRAME_START;
        bytes[1] = FrameConstants.SYNC_WORD[0];
        bytes[2] = FrameConstants.SYNC_WORD[1];
        bytes[3] = 0x0b;
        bytes[4] = 0x0c;
        bytes[5] = 0x01;
        bytes[6] = data[0];
        bytes[7] = data[1];
        bytes[8] = data[2];
        bytes[9] = data[3];
        System.arraycopy(bytes, 1, b, 0, b.length);
        bytes[10] = FrameConstants.checksum(b);//校验和
        bytes[11] = FrameConstants.FRAME_END;//数据帧结束标志
        //转义
        return FrameConstants.escape(bytes);
    }

    /**
     * Frame size is 9 + n, so n = 4 gives 13 bytes and a length of 0x0D. With n =
     * FirmwareFile.PACKET_SIZE (246) the length is 255, the largest value an unsigned byte holds;
     * a larger n wraps in the cast.
     */
    public static byte[] buildPayloadCommand(byte[] data, byte prefix) {
        byte[] bytes = new byte[9 + data.length];
        byte[] b = new byte[6 + data.length];
        bytes[0] = FrameConstants.FRAME_START;//数据帧起始标志
        bytes[1] = FrameConstants.SYNC_WORD[0];
        bytes[2] = FrameConstants.SYNC_WORD[1];//数据帧同步字
        bytes[3] = 0x0B;//指令类型
        bytes[4] = (byte) (9 + data.length);//数据帧长度
        bytes[5] = 0x04;
        bytes[6] = prefix;
        // The data starts at index 7, after 0x04 and prefix, and ends at 6 + n, just before the
        // checksum slot.
        System.arraycopy(data, 0, bytes, 7, data.length);
        System.arraycopy(bytes, 1, b, 0, b.length);
        bytes[bytes.length - 2] = FrameConstants.checksum(b);//校验和
        bytes[bytes.length - 1] = FrameConstants.FRAME_END;//数据帧结束标志
        //转义
        return FrameConstants.escape(bytes);
    }

    /**
     * Same layout as buildDataRequestOne, with 0x02 at index 5 instead of 0x01.
     */
    public static byte[] buildDataRequestTwo(byte[] data) {
        byte[] bytes = new byte[12];
        byte[] b = new byte[9];
        bytes[0] = FrameConstants.FRAME_START;
        bytes[1] = FrameConstants.SYNC_WORD[0];
        bytes[2] = FrameConstants.SYNC_WORD[1];
        bytes[3] = 0x0b;
        bytes[4] = 0x0c;
        bytes[5] = 0x02;
        bytes[6] = data[0];
        bytes[7] = data[1];
        bytes[8] = data[2];
        bytes[9] = data[3];
        System.arraycopy(bytes, 1, b, 0, b.length);
        bytes[10] = FrameConstants.checksum(b);//校验和
        bytes[11] = FrameConstants.FRAME_END;//数据帧结束标志
        //转义
        return FrameConstants.escape(bytes);
    }

    /**
     * Type 0x09, an 11-byte frame carrying the four arguments in parameter order.
     */
    public static byte[] buildSettingsCommand(byte value1, byte value2, byte period, byte time) {
        byte[] bytes = new byte[11];
        byte[] b = new byte[8];
        bytes[0] = FrameConstants.FRAME_START;//数据帧起始标志
        bytes[1] = FrameConstants.SYNC_WORD[0];
        bytes[2] = FrameConstants.SYNC_WORD[1];//数据帧同步字
        bytes[3] = 0x09;
        bytes[4] = 11;
        bytes[5] = value1;
        bytes[6] = value2;
        bytes[7] = period;
        bytes[8] = time;
        System.arraycopy(bytes, 1, b, 0, b.length);
        bytes[9] = FrameConstants.checksum(b);//校验和
        bytes[10] = FrameConstants.FRAME_END;//数据帧结束标志
        //转义
        return FrameConstants.escape(bytes);
    }

    /**
     * Type 0x08 with the two bytes from ByteConverter.shortToBytes; this frame is 9 bytes, against
     * 8 for buildOneByteSetting, which shares the type.
     */
    public static byte[] buildShortSetting(short s) {
        byte[] bytes = new byte[9];
        byte[] b = new byte[6];
        bytes[0] = FrameConstants.FRAME_START;//数据帧起始标志
        bytes[1] = FrameConstants.SYNC_WORD[0];
        bytes[2] = FrameConstants.SYNC_WORD[1];//数据帧同步字
        bytes[3] = 0x08;
        bytes[4] = 9;
        byte[] data = ByteConverter.shortToBytes(s);
        bytes[5] = data[0];
        bytes[6] = data[1];
        System.arraycopy(bytes, 1, b, 0, b.length);
        bytes[7] = FrameConstants.checksum(b);//校验和
        bytes[8] = FrameConstants.FRAME_END;//数据帧结束标志
        //转义
        return FrameConstants.escape(bytes);
    }


    public static byte[] buildOneByteSetting(byte data) {
        byte[] bytes = new byte[8];
        byte[] b = new byte[5];
        bytes[0] = FrameConstants.FRAME_START;//数据帧起始标志
        bytes[1] = FrameConstants.SYNC_WORD[0];
        bytes[2] = FrameConstants.SYNC_WORD[1];//数据帧同步字
        bytes[3] = 0x08;
        bytes[4] = 0x08;
        bytes[5] = data;
        System.arraycopy(bytes, 1, b, 0, b.length);
        bytes[6] = FrameConstants.checksum(b);//校验和
        bytes[7] = FrameConstants.FRAME_END;//数据帧结束标志
        //转义
        return FrameConstants.escape(bytes);
    }


    /**
     * Type 0x03: the sum is 0x109, so the checksum is 0x09.
     */
    public static byte[] buildResetQuery() {
        byte[] bytes = new byte[7];
        byte[] b = new byte[4];
        bytes[0] = FrameConstants.FRAME_START;//数据帧起始标志
        bytes[1] = FrameConstants.SYNC_WORD[0];
        bytes[2] = FrameConstants.SYNC_WORD[1];//数据帧同步字
        bytes[3] = 0x03;//指令类型
        bytes[4] = 0x07;//数据帧长度
        System.arraycopy(bytes, 1, b, 0, b.length);
        bytes[5] = FrameConstants.checksum(b);//校验和
        bytes[6] = FrameConstants.FRAME_END;//数据帧结束标志
        //转义
        return FrameConstants.escape(bytes);
    }

    /**
     * 21-byte frame of type 0x05: epoch seconds go in the 8-byte slot at indices 5 to 12, and
     * DayTimeUtils.toTimeBytes output goes in the 6-byte slot at 13 to 18.
     */
    public static byte[] buildTimestampSync(){
        byte[] bytes = new byte[21];
        byte[] b = new byte[18];
        bytes[0] = FrameConstants.FRAME_START;//数据帧起始标志
        bytes[1] = FrameConstants.SYNC_WORD[0];
        bytes[2] = FrameConstants.SYNC_WORD[1];//数据帧同步字
        bytes[3] = 0x05;
        bytes[4] = (byte)0x15;
        // One clock reading feeds both time fields, so they describe the same instant.
        long ts = System.currentTimeMillis();
        byte[] st = ByteConverter.longToBytes(ts/1000L);
        System.arraycopy(st,0,bytes,5,st.length);
        byte[] lt = DayTimeUtils.toTimeBytes(ts);
        System.arraycopy(lt,0,bytes,13,lt.length);
        System.arraycopy(bytes,1,b,0,b.length);
        bytes[bytes.length-2] = FrameConstants.checksum(b);//校验和
        bytes[bytes.length-1] = FrameConstants.FRAME_END;//数据帧结束标志
        //转义
        return FrameConstants.escape(bytes);
    }
}
