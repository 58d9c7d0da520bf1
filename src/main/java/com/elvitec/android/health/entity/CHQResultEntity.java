/*
 * Holds the outcome of the chronic-disease self-check: the result text, tips, the highest warning
 * value and two identifiers, all strings that stay null until set.
 */
package com.elvitec.android.health.entity;

/**
 * 在线慢病自查问卷结果Entity
 *
 */
public class CHQResultEntity {

    private String identityCard;  //身份证号

    private String tips;

    private String result; //结果

    /**
     * Stored as text, so comparing two values directly orders them as strings, e.g. "10" sorts
     * before "9"; convert to a number first.
     */
    private String point; //预警最高危险值

    private String securityID;   //绑定

    public String getIdentityCard() {
        return identityCard;
    }

    public String getPoint() {
        return point;
    }

    public String getResult() {
        return result;
    }

    public String getSecurityID() {
        return securityID;
    }

    public String getTips() {
        return tips;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSecurityID(String securityID) {
        this.securityID = securityID;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
