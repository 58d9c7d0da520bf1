/*
 * Holds one temperature measurement bound by Gson to the bti_* keys and time_info: body, skin and
 * ambient temperature kept as strings, an int result status with its message text, and a long time
 * value. The accessors read and write the public fields directly, and toString builds a one-line
 * summary for logs.
 */
package com.altania.datatype;

import com.google.gson.annotations.SerializedName;

/**
 * The three temperatures are strings, so Gson keeps the JSON value as text and callers that
 * compare or compute must convert it themselves; a key absent from the JSON leaves the field null.
 */
public class BodyTemperatureInfo {
    /**
     * 体温
     */
    @SerializedName("bti_bt")
    public String bodyTemperature;

    /**
     * 皮肤温度
     */
    @SerializedName("bti_st")
    public String skinTemperature;

    /**
     * 环境温度
     */
    @SerializedName("bti_at")
    public String ambientTemperature;

    /**
     * 测量结果状态
     */
    @SerializedName("bti_mrs")
    public int measureResultStatus;

    /**
     * 测量结果状态文案
     */
    @SerializedName("bti_mrsMsg")
    public String measureResultStatusMsg;

    /**
     * 时间信息
     */
    @SerializedName("time_info")
    public long timeInfo;

    public String getAmbientTemperature() {
        return this.ambientTemperature;
    }

    public String getBodyTemperature() {
        return this.bodyTemperature;
    }

    public int getMeasureResultStatus() {
        return this.measureResultStatus;
    }

    public String getMeasureResultStatusMsg() {
        return this.measureResultStatusMsg;
    }

    public String getSkinTemperature() {
        return this.skinTemperature;
    }

    public long getTimeInfo() {
        return this.timeInfo;
    }

    public void setAmbientTemperature(String ambientTemperature) {
        this.ambientTemperature = ambientTemperature;
    }

    public void setBodyTemperature(String bodyTemperature) {
        this.bodyTemperature = bodyTemperature;
    }

    public void setMeasureResultStatus(int measureResultStatus) {
        this.measureResultStatus = measureResultStatus;
    }

    public void setMeasureResultStatusMsg(String measureResultStatusMsg) {
        this.measureResultStatusMsg = measureResultStatusMsg;
    }

    public void setSkinTemperature(String skinTemperature) {
        this.skinTemperature = skinTemperature;
    }

    public void setTimeInfo(long timeInfo) {
        this.timeInfo = timeInfo;
    }

    @Override
    public String toString() {
        // Output covers every field except measureResultStatusMsg, and string fields print without
        // quotes, so a null temperature shows as bodyTemperature=null.
        final StringBuilder sb = new StringBuilder("BodyTemperatureInfo{");
        sb.append("bodyTemperature=").append(this.bodyTemperature);
        sb.append(", skinTemperature=").append(this.skinTemperature);
        sb.append(", ambientTemperature=").append(this.ambientTemperature);
        sb.append(", measureResultStatus=").append(this.measureResultStatus);
        sb.append(", timeInfo=").append(this.timeInfo);
        sb.append('}');
        return sb.toString();
    }
}
