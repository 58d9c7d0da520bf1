/*
 * Builds the body of an authorization request and signs it, all inside the constructor. The
 * constructor stores the caller's three identifiers with a fresh nonce and a millisecond
 * timestamp. It then makes a random session AES key, RSA-encrypts it with
 * PharmacyConfig.encodedValue, and AES-encrypts a plain salt with that key. Last, it sets sign to
 * an MD5 over all fields plus the plain salt. If any step throws, the fields after it stay null.
 */
package com.dortano.multicriteriasdk.auth;

import app.device.CryptoUtils;
import app.device.Md5Utils;
import app.device.PharmacyConfig;
import com.dortano.multicriteriasdk.utils.QueryStringUtils;
import app.device.RsaCrypto;

import com.dortano.multicriteriasdk.utils.JsonInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * 授权-请求信息
 */
public class AuthRequest implements JsonInterface {
    public static final String TAG = "AuthRequest";

    /**
     * Constant terminal type that is put into the signed parameters on every request.
     */
    public final String terminalType = "1";

    /**
     * 对接方标识
     */
    public String appKey;

    /**
     * 厂商标识
     */
    public String appIdentifier;

    /**
     * 数字签名
     */
    public String appSignature;

    /**
     * 随机数
     */
    public String nonce;

    /**
     * 时间戳
     */
    public String timestamp;

    /**
     * 此次会话的AES密钥，RSA加密后的字符串
     */
    public String aesKey;

    /**
     * 签名使用的参数，使用aesKey密钥AES加密后的hex字符串
     */
    public String salt;

    /**
     * 签名
     */
    public String sign;

    public AuthRequest(String appKey, String appIdentifier, String appSignature) {
        try {
            // Random UUID with its four hyphens removed, giving a 32-character hex nonce.
            this.nonce = UUID.randomUUID().toString().replaceAll("-", "");
            this.appKey = appKey;
            this.appIdentifier = appIdentifier;
            this.appSignature = appSignature;
            this.timestamp = System.currentTimeMillis() + "";

            //签名参数
            String originAesKey = CryptoUtils.generateRandomHex();
            // The plain salt is kept only in this local and goes into the sign string; the field
            // salt holds its AES-encrypted hex form.
            String originSalt = getSalt();
            this.aesKey = RsaCrypto.encrypt(originAesKey, PharmacyConfig.encodedValue);
            this.salt = CryptoUtils.aesEncryptHex(originSalt, originAesKey);
            // Must run last because getSign reads aesKey and salt, which the two lines above have
            // just set.
            this.sign = getSign(originSalt);
        } catch (Exception e) {
            // 签名参数生成失败时保持未设置
        }
    }

    private String getRandomNonce() {
        // nextInt(26) gives 0..25, so the character code is 65..90, one uppercase letter; for
        // example 2 gives 'C'.
        char c = (char) (new Random().nextInt(26) + 65);
        return c + "";
    }

    private String getSalt() {
        // One random uppercase letter followed by the current milliseconds as decimal digits.
        return getRandomNonce() + System.currentTimeMillis();
    }

    private String getSign(String originSalt) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("terminalType", terminalType);
        paramsMap.put("appKey", appKey);
        paramsMap.put("appIdentifier", appIdentifier);
        paramsMap.put("appSignature", appSignature);
        paramsMap.put("nonce", nonce);
        paramsMap.put("timestamp", timestamp);
        paramsMap.put("aesKey", aesKey);
        paramsMap.put("salt", salt);

        // The map already holds the encrypted salt under "salt"; the plain salt is appended again
        // after the query string, and the MD5 of the whole string is the sign.
        String str = QueryStringUtils.toQueryString(paramsMap) + "&salt=" + originSalt;
        return Md5Utils.md5(str);
    }
}
