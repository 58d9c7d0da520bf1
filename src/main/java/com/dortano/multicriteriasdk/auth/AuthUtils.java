/*
 * Decodes stored authorization data and decides whether the host app may use the SDK. Stored
 * tokens and the manifest meta-data value are RSA-decrypted with PharmacyConfig.encodedValue and
 * parsed from JSON. A decode failure prints its stack trace and yields null instead of throwing.
 * isAuthenticated is true when a non-empty access token is stored, and otherwise falls back to the
 * signature checks in isSdkAllowed.
 */
package com.dortano.multicriteriasdk.auth;

import app.device.AppUtils;
import com.dortano.multicriteriasdk.utils.AuthPreferences;
import app.device.ParseUtils;
import app.device.PharmacyConfig;
import app.device.RsaCrypto;

import android.text.TextUtils;

import com.dortano.multicriteriasdk.utils.JsonUtils;

import com.dortano.multicriteriasdk.utils.JsonInterface;
import com.dortano.multicriteriasdk.utils.LogUtils;

import androidx.annotation.NonNull;

public class AuthUtils {
    public static AuthInfo getStoredAuthInfo() {
        // Reads the encrypted token from AuthPreferences on every call; nothing is cached here.
        String encodedToken = AuthPreferences.getInstance().getAuthToken();
        return parseAuthInfo(encodedToken);
    }

    /**
     * 处理授权信息。
     *
     * @param encodedToken 数据已加密
     */
    public static AuthInfo parseAuthInfo(String encodedToken) {
        AuthInfo authInfo = null;
        try {
            String token = RsaCrypto.decrypt(encodedToken, PharmacyConfig.encodedValue);
            // An empty decrypted string leaves authInfo null rather than parsing it.
            if (!TextUtils.isEmpty(token)) {
                authInfo = JsonUtils.fromJson(token, AuthInfo.class);
            }

            // Both catch branches only print the stack trace and fall through to return authInfo,
            // which is null whenever decryption or parsing threw.
            return authInfo;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return authInfo;
    }

    /**
     * 处理对象
     *
     * @param encodedToken 数据已加密
     */
    public static <M> M decodeObject(String encodedToken, Class<M> clazz) {
        // Same decrypt-then-parse steps as parseAuthInfo, for any target class; the result is null
        // on empty text or on any exception.
        M obj = null;
        try {
            String token = RsaCrypto.decrypt(encodedToken, PharmacyConfig.encodedValue);
            if (!TextUtils.isEmpty(token)) {
                obj = JsonUtils.fromJson(token, clazz);
            }

            return obj;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 对接方应用签名校验
     */
    public static boolean isAppSignValid() {
        //本地
        String localAccessKey = AppUtils.getMetaData("DORTANO_APPKEY");

        // SHA-1 of the running app's signing certificate, compared below with the plain sign
        // decoded from meta-data.
        String currentSign = AppUtils.getSignatureSha1();

        // The DORTANO_APPKEY meta-data value is expected to be an RSA-encrypted JSON AppSignWrap;
        // it decodes to null when it is missing or unreadable.
        AppSignWrap appSignWrap = decodeObject(localAccessKey, AppSignWrap.class);
        if (appSignWrap == null) {
            LogUtils.e("decode localAccessKey fail");
            return false;
        }

        // equalsIgnoreCase lets the two hex digests match whatever their letter case.
        if (currentSign.equalsIgnoreCase(appSignWrap.getSign())) {
            return true;
        }

        LogUtils.log("app sign is not match");
        return false;
    }

    /**
     * 判定是否可以使用SDK
     */
    public static boolean isSdkAllowed() {
        String currentSha1 = AppUtils.getSignatureSha1();
        // Apps signed with either of these two fixed digests pass without reading any meta-data;
        // every other app goes through isAppSignValid.
        if ("A5EBAB0AFEE126ADA670435250BA58D60D038036".equals(currentSha1)
                || "A374C703D4D86CEDD6A78EEA466A1E1D3D837E55".equals(currentSha1)) {
            return true;
        }

        return isAppSignValid();
    }

    /**
     * 获取接入凭证
     */
    @NonNull
    public static String getAccessToken() {
        AuthInfo authInfo = getStoredAuthInfo();
        // Returns "" instead of null, so callers such as ReportRequest always get a non-null
        // token, as @NonNull declares.
        if (authInfo != null && authInfo.getSdkAccessToken() != null) {
            return authInfo.getSdkAccessToken();
        }
        return "";
    }

    /**
     * 是否请求成功
     * 获取到sdkAccessToken或允许使用SDK时返回true
     */
    public static boolean isAuthenticated() {
        AuthInfo authInfo = getStoredAuthInfo();
        // Short-circuit order: the signature checks run only when no non-empty token is stored.
        return ( authInfo != null && !ParseUtils.isEmpty(authInfo.getSdkAccessToken()) ) || isSdkAllowed();
    }

    /**
     * 对接方应用签名
     */
    public static class AppSignWrap implements JsonInterface {

        /**
         * 签名信息，明文
         */
        public String sign;

        /**
         * Holds the plain certificate digest once the meta-data value has been decrypted and
         * parsed.
         */
        public AppSignWrap(String sign) {
            this.sign = sign;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }

    /**
     * 授权信息。
     */
    public static class AuthInfo implements JsonInterface {
        /**
         * 接入凭证
         */
        public String sdkAccessToken;

        public String getSdkAccessToken() {
            return sdkAccessToken;
        }

        public void setSdkAccessToken(String sdkAccessToken) {
            this.sdkAccessToken = sdkAccessToken;
        }

        @Override
        public String toString() {
            return "AuthInfo{" +
                    "sdkAccessToken='" + sdkAccessToken + '\'' +
                    '}';
        }
    }
}
