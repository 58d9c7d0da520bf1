package com.tortavia.clingsdk.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public class RsaCipher {
  private RsaCipher() {
    TagLogger.enableTag(TAG);
  }

  /**
   * RSA encrypts string using a specific public key
   *
   * Note: Considering the system memory, RSA encryption is slow
   * Don't plan to RSA encrypt a lot of raw data
   *
   * @param dataInput string to be encrypted
   * @param key the public key object
   * @return encrypted data with Base64 encoding if success
   *
   */
  public static String encrypt(String dataInput, PublicKey key) {
    // Any exception, including a null input or a null key, results in null instead of being
    // thrown.
    try {
      byte[] input;
      input = dataInput.getBytes("UTF-8");
      Cipher Cipher = javax.crypto.Cipher.getInstance(transformation);
      Cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, key);

      // Input longer than one block is split into block-size pieces. Each piece is encrypted
      // separately and the ciphertexts are joined before a single Base64 encoding. For example,
      // with a block size of 100, a 250-byte input gives pieces of 100, 100 and 50.
      final int blockSize = Cipher.getBlockSize();

      String encryptedData;
      if (input.length <= blockSize) { //single block
        encryptedData = Base64.encodeToString(Cipher.doFinal(input), Base64.NO_WRAP);
      } else {
        ByteArrayInputStream bais = new ByteArrayInputStream(input);
        byte[] buffer = new byte[blockSize];
        int length = bais.read(buffer, 0, buffer.length);
        ByteArrayOutputStream baosUn = new ByteArrayOutputStream();
        while (length > 0) {
          final byte[] encrypt = new byte[length];
          System.arraycopy(buffer, 0, encrypt, 0, length);

          // doFinal resets the cipher to its initialised state, so the same instance can encrypt
          // the next piece with the same key.
          byte[] utf8 = Cipher.doFinal(encrypt);

          baosUn.write(utf8, 0, utf8.length);
          length = bais.read(buffer, 0, buffer.length);
        }
        final byte[] input1 = baosUn.toByteArray();
        encryptedData = Base64.encodeToString(input1, Base64.NO_WRAP);
        bais.close();
        baosUn.close();
      }
      return encryptedData;
    } catch (Exception ex) {
      ex.printStackTrace();
      return null;
    }
  }

  /**
   * RSA encrypts string using instantiated public key, public key needs to be instantiated before
   *
   * Note: Considering the system memory, RSA encryption is slow
   * Don't plan to RSA encrypt a lot of raw data
   * @param dataInput string to be encrypted
   * @return encrypted data with Base64 encoding if success
   *
   */
  public static String encrypt(String dataInput) {
    // Uses the key set through setPublicKey. While no key is set, this returns null.
    return encrypt(dataInput, publicKey);
  }

  private static final String TAG = "l";

  // the components of the client keys
  private static final String[] keyComponents = { "Modulus", "Exponent", "P", "Q", "DP", "DQ", "InverseQ", "D" };

  // the components of the server public key
  private static final String[] publicKeyComponents = { "Modulus", "Exponent" };

  private static String transformation = "RSA/ECB/PKCS1Padding";

  // the key used for RSA encryption
  private static RSAPublicKey publicKey = null;
  private static RSAPrivateKey privateKey = null;
  /**
   * Builds RSA key object using modulus and exponent in string format
   *
   * @param strModulus Modulus in string
   * @param strExp Exponent in string
   * @return The built public key object
   */
  public static RSAPublicKey buildPublicKey(String strModulus, String strExp) {
    // Invalid Base64 throws IllegalArgumentException here, outside the try, so that error reaches
    // the caller.
    byte[] modBuffer = android.util.Base64.decode(strModulus, Base64.NO_WRAP);
    byte[] expBuffer = android.util.Base64.decode(strExp, Base64.NO_WRAP);

    try {
      KeyFactory factory = KeyFactory.getInstance("RSA");
      // Signum 1 reads the bytes as an unsigned big-endian value, so a leading byte with its high
      // bit set does not produce a negative modulus.
      PublicKey publicKey = factory.generatePublic(new RSAPublicKeySpec(new BigInteger(1, modBuffer), new BigInteger(1, expBuffer)));
      return (RSAPublicKey) (publicKey);
    } catch (NoSuchAlgorithmException e) {
      TagLogger.info(TAG, e.getMessage());
    } catch (InvalidKeySpecException e) {
      TagLogger.info(TAG, e.getMessage());
    }

    return null;
  }
  /**
   * Sets public key to override old public key
   *
   * @param key The public key to be updated with
   */
  public static void setPublicKey(RSAPublicKey key) {
    // Replaces the key used by the one-argument encrypt; passing null clears it.
    publicKey = key;
  }
}
