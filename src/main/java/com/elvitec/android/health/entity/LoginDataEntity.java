package com.elvitec.android.health.entity;

import java.io.Serializable;

/**
 * Serializable result of a login: user id, session token, a basic-info flag, credentials and
 * tokens for messaging services, accumulated points and an expert-service flag. Every field starts
 * as an empty String rather than null, so a getter returns "" until it is set, unless a setter
 * stores null.
 */
public class LoginDataEntity implements Serializable {

    /**
     * Because of the "" default, an unset userId or token shows up as an empty string, so test for
     * emptiness as well as for null.
     */
    private String userId = ""; // 用户Id
    private String token = "";  // 当前登录用户会话Id
    /**
     * The flag is text: "1" means basic info has been filled in and "0" means it has not.
     */
    private String isBasicInfo = ""; // 是否填写基本信息(1:是;0:否)
    /**
     * hxUsername and hxPassword form one credential pair, set and read separately.
     */
    private String hxUsername = "";
    private String hxPassword = "";
    /**
     * Points are text, so parse them before doing any arithmetic.
     */
    private String point = "";  // 用户当前累计积分
    /**
     * The field keeps its uppercase prefix, so its accessors are named getMIMCtoken and
     * setMIMCtoken.
     */
    private String MIMCtoken = "";
    private String userSig = ""; // 用于腾讯im登录所用
    private String longConsultation = "";   //0:不是专家服务者 1:是专家服务者

    public String getHxPassword() {
        return hxPassword;
    }

    public String getHxUsername() {
        return hxUsername;
    }

    public String getIsBasicInfo() {
        return isBasicInfo;
    }

    public String getLongConsultation() {
        return longConsultation;
    }

    public String getMIMCtoken() {
        return MIMCtoken;
    }

    public String getPoint() {
        return point;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setHxPassword(String hxPassword) {
        this.hxPassword = hxPassword;
    }

    public void setHxUsername(String hxUsername) {
        this.hxUsername = hxUsername;
    }

    public void setIsBasicInfo(String isBasicInfo) {
        this.isBasicInfo = isBasicInfo;
    }

    public void setLongConsultation(String longConsultation) {
        this.longConsultation = longConsultation;
    }

    public void setMIMCtoken(String MIMCtoken) {
        this.MIMCtoken = MIMCtoken;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }


}
