/*
 * Pairs a captcha token with its encoded image string; both fields have plain getters and setters,
 * and unlike its neighbours the class is not Serializable.
 */
package com.elvitec.android.health.entity;

/**
 * 图形验证码: token 与 Base64 编码的验证码图片
 */
public class GetCaptchaEntity {

    private String token;

    private String veryCode;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getVeryCode() {
        return veryCode;
    }

    public void setVeryCode(String veryCode) {
        this.veryCode = veryCode;
    }
}
