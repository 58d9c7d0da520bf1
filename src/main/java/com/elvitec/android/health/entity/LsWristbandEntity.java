/*
 * Holds wristband reminder settings as read-only strings: a sedentary reminder (status, interval,
 * start and end times, repeat days) and separate switches for sitting, calls, messages, WeChat and
 * heart rate.
 */
package com.elvitec.android.health.entity;

/**
 * 手环提醒设置: 久坐提醒(开关、间隔小时、起止时间、重复日)与来电/短信/微信/24小时心率开关
 */
public class LsWristbandEntity {

    private String id;
    private String status;
    private String quantity;
    private String startTime;
    private String endTime;
    private String days;
    private String sit;
    private String phone;
    private String note;
    private String weixin;
    private String heartRate;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Per the class comment, the sedentary reminder interval in hours, kept as text, so it must be
     * parsed before any arithmetic.
     */
    public String getQuantity() {
        return quantity;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getDays() {
        return days;
    }

    public String getSit() {
        return sit;
    }

    public String getPhone() {
        return phone;
    }

    public String getNote() {
        return note;
    }

    public String getWeixin() {
        return weixin;
    }

    public String getHeartRate() {
        return heartRate;
    }
}
