/*
 * Builds outgoing protocol frames: each method serializes an SNProtobuf message and puts it behind
 * an 8-byte header holding the total length, command code and sequence number, all big-endian.
 * buildAuthResponse and buildInitResponse pass the caller's sequence number through packFrame,
 * while buildDataPush writes the same header inline with a zero sequence. The enum constants
 * supply the command codes written into header bytes 4 and 5, and no state is shared between
 * calls.
 */
package com.dortano.multicriteriasdk.msg;

import com.dortano.multicriteriasdk.google.protobuf.ByteString;
import com.dortano.multicriteriasdk.google.protobuf.b_2;
import com.dortano.multicriteriasdk.protobuf.SNProtobuf;
import com.dortano.multicriteriasdk.utils.LogUtils;

import java.util.zip.CRC32;

public enum SN_ReportProtoBufLib {
    RESQ_AUTH(0x4e21),
    RESQ_SENDDATA(0x4e22),
    RESQ_INIT(0x4e23),
    ECI_PUSH_DATA(0x7531),
    VALID_COMMAND(0xffff);

    private static final String TAG = "SN_ReportProtoBufLib";
    private int code;

    SN_ReportProtoBufLib(int i) {
        this.code = i;
    }

    public int getCode() {
        return code;
    }

    /**
     * Frames a success reply (error code 0) under RESQ_AUTH; any exception while building it
     * returns null instead of throwing.
     */
    public static byte[] buildAuthResponse(int i) {
        try {
            b_2 build = SNProtobuf.AuthResponse.newBuilder().setBaseResponse(SNProtobuf.BaseResponse.newBuilder().setErrorCode(0).build()).setSessionKey(ByteString.copyFrom("", "UTF-8")).build();
            LogUtils.d(TAG, "result = " + build.toByteArray());
            return packFrame(RESQ_AUTH, build.toByteArray(), i);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Answers the received challenge with the CRC32 of its bytes; the cast to int keeps the
     * checksum's low 32 bits.
     */
    public static byte[] buildInitResponse(byte[] bArr, int i) {
        try {
            CRC32 crc32 = new CRC32();
            crc32.update(bArr);
            b_2 build = SNProtobuf.InitResponse.newBuilder().setUserIdHigh(4660).setUserIdLow(22136).setChallengeAnswer((int) crc32.getValue()).setBaseResponse(SNProtobuf.BaseResponse.newBuilder().setErrorCode(0)).build();
            return packFrame(RESQ_INIT, build.toByteArray(), i);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static SN_ReportProtoBufLib fromCode(int code) {
        for (SN_ReportProtoBufLib elmPbType : values()) {
            if (code == elmPbType.getCode()) {
                return elmPbType;
            }
        }
        return VALID_COMMAND;
    }

    public static byte[] buildDataPush(byte[] data) {
        byte[] byteArray = SNProtobuf.RecvDataPush.
                newBuilder().
                setBasePush(SNProtobuf.BasePush.newBuilder().build())
                .setData(ByteString.copyFrom(data))
                .setType(SNProtobuf.EmDeviceDataType.EDDT_manufatureSvr)
                .build().toByteArray();
        // The total length counts the header, so a 20-byte payload gives 28, written as 0x00 0x1C
        // in bytes 2 and 3.
        byte[] bArr = new byte[byteArray.length + 8];
        bArr[0] = -2;
        bArr[1] = 1;
        bArr[2] = (byte) ((bArr.length & 0xffff) >> 8);
        bArr[3] = (byte) (bArr.length & 0xff);
        // 0x7531 splits into 0x75 and 0x31; the byte casts keep only the low 8 bits.
        bArr[4] = (byte) (ECI_PUSH_DATA.getCode() >> 8);
        bArr[5] = (byte) ECI_PUSH_DATA.getCode();
        bArr[6] = (byte) 0;
        bArr[7] = (byte) 0;
        System.arraycopy(byteArray, 0, bArr, 8, byteArray.length);
        LogUtils.d(TAG, "result = " + bArr);
        return bArr;
    }

    // 8-byte header: 0xFE 0x01, total length, command code, sequence number; then the payload
    private static byte[] packFrame(SN_ReportProtoBufLib elmPbType, byte[] bArr, int i) {
        int code = elmPbType.getCode();
        // A null payload yields null, so the callers' null results carry through.
        if (bArr == null) {
            return null;
        }
        byte[] bArr2 = new byte[bArr.length + 8];
        bArr2[0] = -2;
        bArr2[1] = 1;
        // Only the low 16 bits of the frame length fit in this field.
        bArr2[2] = (byte) ((bArr2.length >> 8) & 0xff);
        bArr2[3] = (byte) (bArr2.length & 0xff);
        bArr2[4] = (byte) ((code >> 8) & 0xff);
        bArr2[5] = (byte) (code & 0xff);
        // Sequence 258 is written as 0x01 0x02, so the reply carries the caller's number.
        bArr2[6] = (byte) ((i >> 8) & 0xff);
        bArr2[7] = (byte) (i & 0xff);
        for (int i2 = 0; i2 < bArr2.length - 8; i2++) {
            bArr2[i2 + 8] = bArr[i2];
        }
        return bArr2;
    }
}
