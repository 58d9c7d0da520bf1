/*
 * Adds an access token and user identity to the inherited detection result fields for a report
 * upload. The four-argument constructor takes the token from stored auth data through
 * AuthUtils.getAccessToken, which gives "" when none is stored, and passes it to the five-argument
 * constructor. All other members are plain accessors.
 */
package com.dortano.multicriteriasdk.entity;

import com.dortano.multicriteriasdk.auth.AuthUtils;

/**
 * 上传检测报告信息
 */
public class ReportRequest extends DetectionResultInfo {

    /**
     * 接入凭证
     */
    public String sdkAccessToken;

    /**
     * 用户唯一标识
     */
    public String uid;

    /**
     * 姓名
     */
    public String name;

    /**
     * 性别
     */
    public int sex;

    /**
     * 出生日期
     */
    public String birthday;

    /**
     * 使用已存储的接入凭证构造
     */
    public ReportRequest(String uid, String name, int sex, String birthday) {
        // Decrypts the stored token each time an object is built this way; if no token is stored,
        // sdkAccessToken becomes "" rather than null.
        this(AuthUtils.getAccessToken(), uid, name, sex, birthday);
    }

    public String getBirthday() {
        return birthday;
    }

    public String getName() {
        return name;
    }

    public String getSdkAccessToken() {
        return sdkAccessToken;
    }

    public int getSex() {
        return sex;
    }

    public String getUid() {
        return uid;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSdkAccessToken(String sdkAccessToken) {
        this.sdkAccessToken = sdkAccessToken;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Stores the token exactly as given, so null is kept here, unlike the four-argument path.
     */
    public ReportRequest(String sdkAccessToken, String uid, String name, int sex, String birthday) {
        this.sdkAccessToken = sdkAccessToken;
        this.uid = uid;
        this.name = name;
        this.sex = sex;
        this.birthday = birthday;
    }
}
