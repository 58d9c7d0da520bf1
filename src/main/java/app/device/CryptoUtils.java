/*
 * Produces hex strings: a random 16-byte token, and AES/CBC/PKCS5 ciphertext whose key is a
 * string's bytes and whose IV is that string's first 16 characters.
 */
package app.device;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

	public static String generateRandomHex() {
		try {
			// If anything in the try block throws, the stack trace is printed and null is
			// returned; otherwise the result is 32 uppercase hex characters.
			SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
			byte[] bytes = new byte[16];
			sr.nextBytes(bytes);

			return bytesToHex(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static String aesEncryptHex(String data, String key) throws Exception {
		// The key string's byte length must be an AES key size (16, 24 or 32), and it needs at
		// least 16 characters for the IV, or substring or init throws.
		byte[] raw = key.getBytes();
		byte[] iv = key.substring(0, 16).getBytes();

		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");

		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		IvParameterSpec ivSpec = new IvParameterSpec(iv);

		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);

		return toHexUpper(cipher.doFinal(data.getBytes()));
	}

	public static String toHexUpper(byte[] buf) {

		StringBuffer result = new StringBuffer();

		for (int i = 0; i < buf.length; i++) {

			String hex = Integer.toHexString(buf[i] & 0xff);

			// toHexString drops leading zeros, so 0x0A becomes "a" and is padded to "0A".
			if (hex.length() == 1) {

				hex = '0' + hex;
			}

			result.append(hex.toUpperCase());
		}

		return result.toString();
	}

	public static void appendHexByte(StringBuffer r, byte b) {

		r.append("0123456789ABCDEF".charAt((b >> 4) & 0xf));
		r.append("0123456789ABCDEF".charAt(b & 0xf));
	}

	public static String bytesToHex(byte[] bytes) {

		if (bytes == null) return "";

		StringBuffer result = new StringBuffer(bytes.length * 2);

		for (int i = 0; i < bytes.length; i++) {

			appendHexByte(result, bytes[i]);
		}

		return result.toString();
	}
}
