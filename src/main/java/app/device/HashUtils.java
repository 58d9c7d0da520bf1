/*
 * Hashing helpers: sha1 delegates to digest with SHA-1, and sha1Hex converts that hash to text
 * with HexUtils.
 */
package app.device;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * @描述 : hash工具类
 */
public class HashUtils {
    public static byte[] sha1(byte[] data) {
        return digest(data, "SHA-1");
    }

    public static byte[] digest(byte[] data, String algorithm) {
        // Null or empty input returns null without hashing, so sha1Hex then hands null to
        // HexUtils.
        if (data == null || data.length <= 0) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.update(data);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String sha1Hex(byte[] data) {
        return HexUtils.bytesToHexString(sha1(data));
    }
}
