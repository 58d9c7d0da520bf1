package util;

/**
 * 校验和
 */
public class ChecksumUtil {

    /**
     * The sum of the unsigned bytes; null gives 0.
     */
    public static int checksum(byte[] data) {
        int sum = 0;
        if (data != null) {
            for (byte b : data) {
                sum += b & 0xFF;
            }
        }
        return sum;
    }
}
