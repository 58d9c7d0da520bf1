/*
 * RSA with PKCS#1 padding in both directions, using a public key given as Base64 X.509 text.
 * encrypt cuts the input into 117-byte blocks and Base64-encodes the joined ciphertext. decrypt
 * cuts the decoded input into 128-byte blocks and joins the plaintext, which fits a key whose
 * modulus is 128 bytes. Empty or null input returns null, and any failure is rethrown unchanged
 * through sneakyThrow.
 */
package app.device;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaCrypto {

    public static String decrypt(String data, String publicKeyString) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, loadPublicKey(publicKeyString));
            byte[] encryptedData = Base64.decode(data, Base64.NO_WRAP);
            int inputLen = encryptedData.length;
            // Each ciphertext block is 128 bytes, so input from a key of another size fails in
            // doFinal; 384 bytes decrypt as three blocks.
            int MAX_ENCRYPT_BLOCK = 128;
            int offSet = 0;
            byte[] cache;
            int i = 0;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while (inputLen - offSet > 0) {
                if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                    cache = cipher.doFinal(encryptedData, offSet, MAX_ENCRYPT_BLOCK);
                } else {
                    cache = cipher.doFinal(encryptedData, offSet, inputLen - offSet);
                }
                out.write(cache, 0, cache.length);
                i++;
                offSet = i * MAX_ENCRYPT_BLOCK;
            }
            byte[] decryptedData = out.toByteArray();
            out.close();
            return new String(decryptedData, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * The key text is Base64 without line wrapping, decoded as an X.509 public key. A null key
     * throws a NullPointerException, which is rethrown as is.
     */
    public static PublicKey loadPublicKey(String publicKeyString) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] decodedKey = Base64.decode(publicKeyString.getBytes(), Base64.NO_WRAP);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    public static String encrypt(String plainText, String publicKeyString) {
        if (TextUtils.isEmpty(plainText)) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, loadPublicKey(publicKeyString));
            // 117 is the 128-byte block minus the 11 bytes that PKCS#1 padding needs. A 300-byte
            // input is encrypted as 117, 117 and 66 bytes, giving 384 bytes before Base64.
            int MAX_ENCRYPT_BLOCK = 117;
            int offSet = 0;
            byte[] cache;
            int i = 0;
            byte[] plainTextBytes = plainText.getBytes();
            int inputLen = plainTextBytes.length;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while (inputLen - offSet > 0) {
                if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                    cache = cipher.doFinal(plainTextBytes, offSet, MAX_ENCRYPT_BLOCK);
                } else {
                    cache = cipher.doFinal(plainTextBytes, offSet, inputLen - offSet);
                }
                out.write(cache, 0, cache.length);
                i++;
                offSet = i * MAX_ENCRYPT_BLOCK;
            }
            byte[] encryptedData = out.toByteArray();
            out.close();
            return Base64.encodeToString(encryptedData, Base64.NO_WRAP);
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    // 原样重新抛出异常（包括受检异常），不做包装
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call and the cast is erased, so checked
        // exceptions pass through without being declared. The RuntimeException return type only
        // lets callers write throw sneakyThrow(e) to end a catch block.
        throw (T) thrown;
    }
}
