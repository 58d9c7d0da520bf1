/*
 * Serialises hex-string fields as tag-length-value records. Each encode method reads one field and
 * writes the two-digit hex tag taken from its name, then a length equal to half the field's
 * character count, then the value. It converts the resulting hex string to bytes. The fields are
 * public and must be set to even-length hex strings before the matching method is called. Each
 * method returns only its own record and does not touch the other fields.
 */
package app.device2;

import app.text.CommandHelper;
import app.util.BelbeLorLiteCommandUtil;

/**
 * Each encoder emits its tag, the value's length in bytes and the hex value itself.
 */
public class TlvEncoder {
    /**
     * Each field's suffix is the hex tag its value is sent under, so valueTag11 goes out as tag
     * 0x11 (17), not eleven.
     */
    public String valueTag11;
    public String valueTag01;
    public String valueTag02;
    public String valueTag03;
    public String valueTag04;
    public String valueTag05;
    public String valueTag06;
    public String valueTag07;
    public String valueTag08;
    public String valueTag09;
    public String valueTag0A;
    public String valueTag0B;
    public String valueTag0C;
    public String valueTag0D;
    public String valueTag0E;
    public String valueTag10;

    /**
     * A null field makes length() throw NullPointerException here, and an odd-length string rounds
     * the length down, so "ABC" declares 1 byte.
     */
    public byte[] encodeTag11() {
        String result = CommandHelper.newBuilder("11").append(BelbeLorLiteCommandUtil.byteToHex(valueTag11.length() / 2)).append(valueTag11).toString();
        return BelbeLorLiteCommandUtil.hexToBytes(result);
    }

    public byte[] encodeTag01() {
        // Example: valueTag01 = "0A1B" has 4 hex digits, so the length is 4 / 2 = 2 and the hex
        // string becomes "01" + "02" + "0A1B", giving the bytes 01 02 0A 1B.
        String result = CommandHelper.newBuilder("01").append(BelbeLorLiteCommandUtil.byteToHex(valueTag01.length() / 2)).append(valueTag01).toString();
        return BelbeLorLiteCommandUtil.hexToBytes(result);
    }

    public byte[] encodeTag02() {
        String result = CommandHelper.newBuilder("02").append(BelbeLorLiteCommandUtil.byteToHex(valueTag02.length() / 2)).append(valueTag02).toString();
        return BelbeLorLiteCommandUtil.hexToBytes(result);
    }
    public byte[] encodeTag0D() {
        String result = CommandHelper.newBuilder("0D").append(BelbeLorLiteCommandUtil.byteToHex(valueTag0D.length() / 2)).append(valueTag0D).toString();
        return BelbeLorLiteCommandUtil.hexToBytes(result);
    }
    /**
     * Writes neither tag nor length and reads no field; it returns whatever hexToBytes gives for
     * an empty string.
     */
    public byte[] encodeEmpty() {
        return BelbeLorLiteCommandUtil.hexToBytes("");
    }

    public byte[] encodeTag03() {
        String result = CommandHelper.newBuilder("03").append(BelbeLorLiteCommandUtil.byteToHex(valueTag03.length() / 2)).append(valueTag03).toString();
        return BelbeLorLiteCommandUtil.hexToBytes(result);
    }

    public byte[] encodeTag0B() {
        String result = CommandHelper.newBuilder("0B").append(BelbeLorLiteCommandUtil.byteToHex(valueTag0B.length() / 2)).append(valueTag0B).toString();
        return BelbeLorLiteCommandUtil.hexToBytes(result);
    }

    public byte[] encodeTag0C() {
        String result = CommandHelper.newBuilder("0C").append(BelbeLorLiteCommandUtil.byteToHex(valueTag0C.length() / 2)).append(valueTag0C).toString();
        return BelbeLorLiteCommandUtil.hexToBytes(result);
    }

    /**
     * As with tag 11, "10" is hex, so this record uses tag 0x10 (16).
     */
    public byte[] encodeTag10() {
        String result = CommandHelper.newBuilder("10").append(BelbeLorLiteCommandUtil.byteToHex(valueTag10.length() / 2)).append(valueTag10).toString();
        return BelbeLorLiteCommandUtil.hexToBytes(result);
    }

    public byte[] encodeTag05() {
        String result = CommandHelper.newBuilder("05").append(BelbeLorLiteCommandUtil.byteToHex(valueTag05.length() / 2)).append(valueTag05).toString();
        return BelbeLorLiteCommandUtil.hexToBytes(result);
    }
    public byte[] encodeTag0E() {
        String result = CommandHelper.newBuilder("0E").append(BelbeLorLiteCommandUtil.byteToHex(valueTag0E.length() / 2)).append(valueTag0E).toString();
        return BelbeLorLiteCommandUtil.hexToBytes(result);
    }
    public byte[] encodeTag07() {
        String result = CommandHelper.newBuilder("07").append(BelbeLorLiteCommandUtil.byteToHex(valueTag07.length() / 2)).append(valueTag07).toString();
        return BelbeLorLiteCommandUtil.hexToBytes(result);
    }

    public byte[] encodeTag06() {
        String result = CommandHelper.newBuilder("06").append(BelbeLorLiteCommandUtil.byteToHex(valueTag06.length() / 2)).append(valueTag06).toString();
        return BelbeLorLiteCommandUtil.hexToBytes(result);
    }
    public byte[] encodeTag08() {
        String result = CommandHelper.newBuilder("08").append(BelbeLorLiteCommandUtil.byteToHex(valueTag08.length() / 2)).append(valueTag08).toString();
        return BelbeLorLiteCommandUtil.hexToBytes(result);
    }
    public byte[] encodeTag09() {
        String result = CommandHelper.newBuilder("09").append(BelbeLorLiteCommandUtil.byteToHex(valueTag09.length() / 2)).append(valueTag09).toString();
        return BelbeLorLiteCommandUtil.hexToBytes(result);
    }
    public byte[] encodeTag04() {
        String result = CommandHelper.newBuilder("04").append(BelbeLorLiteCommandUtil.byteToHex(valueTag04.length() / 2)).append(valueTag04).toString();
        return BelbeLorLiteCommandUtil.hexToBytes(result);
    }

    /**
     * "0A" is tag 10 in decimal, so valueTag0A and valueTag10 produce different records.
     */
    public byte[] encodeTag0A() {
        String result = CommandHelper.newBuilder("0A").append(BelbeLorLiteCommandUtil.byteToHex(valueTag0A.length() / 2)).append(valueTag0A).toString();
        return BelbeLorLiteCommandUtil.hexToBytes(result);
    }
}
