/*
 * Hashing, HMAC, Base64 and AES-GCM helpers over strings and byte arrays. encryptData and
 * decryptData select the cipher by type, with only type 1 handled, and call encryptByGcm or
 * decryptByGcm while holding the shared LOCK, so calls made through them run one at a time.
 * Calling the GCM methods directly takes no lock. Many methods report failure through the return
 * value rather than an exception: an empty string, an empty array, null, or a zero-filled array.
 * Callers must therefore check results by value. The hash helpers differ in output: uppercase hex,
 * a raw 16-byte prefix, or Base64.
 */
package app.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import log.Logger;

public class CryptoUtil {
    /**
     * Public, so any code that synchronizes on it is serialized with encryptData and decryptData.
     */
    public static final Object LOCK = new Object();

    /**
     * Null or empty input returns "", and so does a failure. The digest bytes become text through
     * BelbeLorLiteCommandUtil.bytesToHexUpper.
     */
    public static String sha256Hex(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        // Colons are stripped before hashing, so "AA:BB" and "AABB" give the same digest.
        if (data.contains(":")) {
            data = data.replace(":","");
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(data.getBytes("UTF-8"));
            byte[] bytes = messageDigest.digest();
            return BelbeLorLiteCommandUtil.bytesToHexUpper(bytes);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     *
     * Generate AES Key
     */
    public static byte[] generateAesKey(int keySize) throws NoSuchAlgorithmException {
        SecureRandom random = new SecureRandom();
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        // keySize is in bytes and is multiplied by 8 to get bits. For example, 16 gives a 128-bit
        // key whose encoding is 16 bytes long. A size AES does not accept makes init throw
        // InvalidParameterException.
        generator.init(8 * keySize, random);
        return generator.generateKey().getEncoded();
    }

    /**
     *
     * 使用CIPHER加密类，仅支持类型1
     *
     * @return 加密数据，不支持的类型返回null
     */
    public static byte[] encryptData(int cipherType, byte[] key, byte[] iv, byte[] srcData) {
        // Null arguments are checked before the type, so a null key returns an empty array even
        // for an unsupported type. An unsupported type with all arguments present returns null.
        // Otherwise the result is whatever encryptByGcm returns.
        if (key == null || iv == null || srcData == null) {
            return new byte[0].clone();
        }
        synchronized (LOCK) {
            // Only type 1 (AES-GCM) maps to a cipher. Any other value returns null.
            if (cipherType != 1) return null;
            return encryptByGcm(srcData, key, iv);
        }
    }

    /**
     *
     * 使用CIPHER解密类，仅支持类型1
     *
     * @return 解密数据，不支持的类型返回null
     */
    public static byte[] decryptData(int cipherType, byte[] key, byte[] iv, byte[] srcData) {
        // The outcomes match encryptData: an empty array for null arguments, null for any type
        // other than 1, and otherwise decryptByGcm's result, which can itself be null.
        if (key == null || iv == null || srcData == null) {
            return new byte[0].clone();
        }
        synchronized (LOCK) {
            if (cipherType != 1) return null;
            return decryptByGcm(srcData, key, iv);
        }
    }

    public static byte[] sha256(byte[] data) {
        if (data == null) {
            return new byte[0].clone();
        }
        // Only the first 16 bytes of the digest are kept
        byte[] result = new byte[16];
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(data);
            byte[] sha256Data = digest.digest();
            // The SHA-256 digest is 32 bytes, and only bytes 0 to 15 are copied. Null input gives
            // an empty array, and a missing SHA-256 provider gives null.
            System.arraycopy(sha256Data, 0, result, 0, 16);
            return result;
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * 计算HMAC-SHA256
     *
     * @param appSkS   密钥
     * @param body     数据
     * @return HMAC值
     * @throws NoSuchAlgorithmException
     * @throws UnsupportedEncodingException
     * @throws InvalidKeyException
     */
    public static byte[] hmacSha256(byte[] appSkS, byte[] body) throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeyException {
        // Null key or body returns an empty array instead of throwing. Checked exceptions from Mac
        // are passed on to the caller.
        if (appSkS == null || body == null) {
            return new byte[0].clone();
        }
        // An empty key array makes SecretKeySpec throw IllegalArgumentException, which is not
        // declared.
        SecretKeySpec sk = new SecretKeySpec(appSkS, "HMACSHA256");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(sk);
        return mac.doFinal(body);
    }
    /**
     * Compute SHA256 and return Base64 string.
     */
    public static String sha256Base64(String input) {
        // Null input skips hashing and returns "". Both caught exceptions are only logged and also
        // return "".
        String res = "";
        try {
            if (null != input) {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                messageDigest.update(input.getBytes("UTF-8"));
                byte[] byteBuffer = messageDigest.digest();
                // NO_WRAP gives a single line: a 32-byte digest encodes to 44 characters,
                // including one padding character.
                res = Base64.encodeToString(byteBuffer, Base64.NO_WRAP);
            }

        } catch (NoSuchAlgorithmException e) {
            Logger.info("EncryptUtil", "EncryptUtil encryptMacSHA256 e1=", e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Logger.info("EncryptUtil", "EncryptUtil encryptMacSHA256 e2=", e.getMessage());
        }
        return res;
    }
    /**
     * decryptByGcm
     *
     * @param data encrypted data
     * @param password AES key
     * @param iv GCM iv
     * @return decrypted data, 16 zero bytes for null arguments, or null on failure
     */
    public static byte[] decryptByGcm(byte[] data, byte[] password, byte[] iv) {
        // Null arguments return a fresh 16-byte all-zero array, and every caught failure returns
        // null, so no plaintext is produced when decryption or the tag check fails.
        Logger.info("EncryptUtil", "decryptByGcm()");
        if (data == null || password == null || iv == null) {
            return new byte[16].clone();
        }

        Cipher cipher = null;
        try {
            SecretKeySpec key = new SecretKeySpec(password, "AES");
            // The 128-bit tag means data must be the ciphertext followed by a 16-byte tag. A wrong
            // key, IV or tag fails in doFinal with a BadPaddingException subtype, caught below.
            GCMParameterSpec param = new GCMParameterSpec(128, iv);
            cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, param);
            return cipher.doFinal(data);
        } catch (InvalidKeyException e) {
            Logger.error("EncryptUtil", "decrypt InvalidKeyException");
        } catch (InvalidAlgorithmParameterException e) {
            Logger.error("EncryptUtil", "decrypt InvalidAlgorithmParameterException");
        } catch (BadPaddingException e) {
            Logger.error("EncryptUtil", "decrypt BadPaddingException");
        } catch (IllegalBlockSizeException e) {
            Logger.error("EncryptUtil", "decrypt IllegalBlockSizeException");
        } catch (NoSuchAlgorithmException e) {
            Logger.error("EncryptUtil", "decrypt NoSuchAlgorithmException");
        } catch (NoSuchPaddingException e) {
            Logger.error("EncryptUtil", "decrypt NoSuchPaddingException");
        } finally {
            // Logged on every path, including a successful return. Unchecked exceptions such as an
            // empty key are not caught and reach the caller.
            Logger.warn("EncryptUtil", "decrypt finally");
        }
        return null;
    }

    /**
     * encryptByGcm.
     *
     * @param data plain data
     * @param password AES key
     * @param iv GCM iv, equal to decrypt iv
     * @return byte[] encrypt data, or 16 zero bytes on failure
     */
    public static byte[] encryptByGcm(byte[] data, byte[] password, byte[] iv) {
        Logger.info("EncryptUtil", "encryptByGcm()");
        if (data == null || password == null || iv == null) {
            return new byte[16].clone();
        }
        // Built outside the try, so an empty key throws IllegalArgumentException straight to the
        // caller.
        SecretKeySpec key = new SecretKeySpec(password, "AES");
        GCMParameterSpec param = new GCMParameterSpec(128, iv);

        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, param);
            // Output is the plaintext length plus the 16-byte tag; for example, 10 bytes of input
            // give 26 bytes.
            byte[] encryptData = cipher.doFinal(data);
            Logger.warn("EncryptUtil", "encrypt doFinal");
            return encryptData;
         } catch (NoSuchAlgorithmException e) {
            Logger.error("EncryptUtil", "encrypt NoSuchAlgorithmException");
         } catch (NoSuchPaddingException e) {
             Logger.error("EncryptUtil", "encrypt NoSuchPaddingException");
         } catch (InvalidAlgorithmParameterException e) {
             Logger.error("EncryptUtil", "encrypt InvalidAlgorithmParameterException");
         } catch (InvalidKeyException e) {
             Logger.error("EncryptUtil", "encrypt InvalidKeyException");
         } catch (BadPaddingException e) {
             Logger.error("EncryptUtil", "encrypt BadPaddingException");
         } catch (IllegalBlockSizeException e) {
             Logger.error("EncryptUtil", "encrypt IllegalBlockSizeException");
         } catch (Throwable e) {
             Logger.warn("EncryptUtil", "encrypt finally in Throwable");
             // Any other Throwable is logged and rethrown unchanged, so only the listed checked
             // exceptions turn into the zero-filled result below.
             throw e;
        }
        Logger.warn("EncryptUtil", "encrypt finally..");
        return new byte[16].clone();
    }

    /**
     * The text's UTF-8 bytes in Base64, without line breaks.
     */
    public static String toBase64String(String text) {
        // Null text throws NullPointerException. Empty text gives an empty string.
        return android.util.Base64.encodeToString(text.getBytes(java.nio.charset.StandardCharsets.UTF_8),
                android.util.Base64.NO_WRAP);
    }
}
