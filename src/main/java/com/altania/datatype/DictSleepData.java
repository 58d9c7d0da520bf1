/*
 * Holds one sleep analysis result as fields that Gson maps by their SerializedName keys, with
 * plain getters and setters around them. The start, end and go-to-bed times, both scores and
 * errCode default to -1. wakeUpTimes starts at 0 and changes only through its setter or the two
 * addWakeUpTimes methods. The one derived value is getSleepScoreOrigin, which falls back to
 * sleepScore while its own field is still -1.
 */
package com.altania.datatype;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.text.CommandHelper;

/**
 * [睡眠数据信息,睡眠数据解析结果存在此处]
 */
public class DictSleepData {
    /**
     * fallAsleepTime and wakeUpTime default to 0 rather than -1, so a zero here can mean the value
     * was never filled in.
     */
    @Expose
    @SerializedName("fallAsleepTime")
    public long fallAsleepTime;

    @Expose
    @SerializedName("deepSleepPartCnt")
    public int deepSleepPartCnt;

    @Expose
    @SerializedName("sleepLatency")
    public int sleepLatency;

    @Expose
    @SerializedName("snoreFreq")
    public int snoreFreq;

    @Expose
    @SerializedName("wakeUpTime")
    public long wakeUpTime;

    @Expose
    @SerializedName("sleepScore")
    public int sleepScore = -1;

    @SerializedName("status")
    public String stateInMinute;
    @Expose
    @SerializedName("validData")
    public float validData;
    /**
     * 睡眠开始时间戳
     */
    @Expose
    @SerializedName("startTime")
    public long startTime = -1;
    /**
     * 睡眠结束时间戳
     */
    @Expose
    @SerializedName("endTime")
    public long endTime = -1;
    /**
     * 上床时间戳
     */
    @Expose
    @SerializedName("goBedTime")
    public long goBedTime = -1;
    @Expose
    @SerializedName("sleepEfficiency")
    public int sleepEfficiency;
    /**
     * The JSON key is sleepScoreOrign, not the field name; -1 is what getSleepScoreOrigin reads as
     * unset.
     */
    @Expose
    @SerializedName("sleepScoreOrign")
    public int sleepScoreOrigin = -1;

    @SerializedName("errCode")
    public int errCode = -1;

    @SerializedName("wakeUpTimes")
    public int wakeUpTimes = 0;

    /**
     * Has no SerializedName, so Gson keys it by the field name isSporadicNaps; its accessors are
     * isSporadicNaps and setSporadicNaps.
     */
    public boolean isSporadicNaps = false;

    /**
     * Counts one more wake-up, the same as addWakeUpTimes(1).
     */
    public void addWakeUpTimes() {
        this.wakeUpTimes = this.wakeUpTimes + 1;
    }

    public int getDeepSleepPartCnt() {
        return this.deepSleepPartCnt;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public int getErrCode() {
        return this.errCode;
    }

    public long getFallAsleepTime() {
        return this.fallAsleepTime;
    }

    public long getGoBedTime() {
        return this.goBedTime;
    }

    public int getSleepEfficiency() {
        return this.sleepEfficiency;
    }

    public int getSleepLatency() {
        return this.sleepLatency;
    }

    public int getSleepScore() {
        return this.sleepScore;
    }

    /**
     * Returns sleepScore only when the origin score is exactly -1. For example, origin -1 with
     * sleepScore 80 gives 80, origin 75 gives 75 whatever sleepScore holds, and both unset gives
     * -1.
     */
    public int getSleepScoreOrigin() {
        if (this.sleepScoreOrigin == -1) {
            return this.sleepScore;
        }
        return this.sleepScoreOrigin;
    }

    public int getSnoreFreq() {
        return this.snoreFreq;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public String getStateInMinute() {
        return this.stateInMinute;
    }

    public float getValidData() {
        return this.validData;
    }

    public long getWakeUpTime() {
        return this.wakeUpTime;
    }

    public int getWakeUpTimes() {
        return this.wakeUpTimes;
    }

    public boolean isSporadicNaps() {
        return this.isSporadicNaps;
    }

    public void setDeepSleepPartCnt(int deepSleepPartCnt) {
        this.deepSleepPartCnt = deepSleepPartCnt;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setFallAsleepTime(long fallAsleepTime) {
        this.fallAsleepTime = fallAsleepTime;
    }

    public void setGoBedTime(long goBedTime) {
        this.goBedTime = goBedTime;
    }

    public void setSleepEfficiency(int sleepEfficiency) {
        this.sleepEfficiency = sleepEfficiency;
    }

    public void setSleepLatency(int sleepLatency) {
        this.sleepLatency = sleepLatency;
    }

    public void setSleepScore(int sleepScore) {
        this.sleepScore = sleepScore;
    }

    public void setSleepScoreOrigin(int sleepScoreOrigin) {
        this.sleepScoreOrigin = sleepScoreOrigin;
    }

    public void setSnoreFreq(int snoreFreq) {
        this.snoreFreq = snoreFreq;
    }

    public void setSporadicNaps(boolean sporadicNaps) {
        this.isSporadicNaps = sporadicNaps;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStateInMinute(String stateInMinute) {
        this.stateInMinute = stateInMinute;
    }

    public void setValidData(float validData) {
        this.validData = validData;
    }

    public void setWakeUpTime(long wakeUpTime) {
        this.wakeUpTime = wakeUpTime;
    }

    public void setWakeUpTimes(int wakeUpTimes) {
        this.wakeUpTimes = wakeUpTimes;
    }

    @Override
    public String toString() {
        // Prints the raw fields, not the getters, so sleepScoreOrign shows -1 even when
        // getSleepScoreOrigin would fall back to sleepScore. stateInMinute and its closing quote
        // go through CommandHelper.appendWithChar before the remaining fields are appended.
        StringBuilder sb = CommandHelper.newBuilder("DictSleepData{startTime=").append(this.startTime).append(", goBedTime=");
        return CommandHelper.appendWithChar(sb.append(this.goBedTime).append(", fallAsleepTime=").append(this.fallAsleepTime).append(", wakeUpTIme=").append(this.wakeUpTime).append(", sleepScore=").append(this.sleepScore).append(", sleepScoreOrign=").append(this.sleepScoreOrigin).append(", deepSleepPartCnt=").append(this.deepSleepPartCnt).append(", sleepEfficiency=").append(this.sleepEfficiency).append(", sleepLatency=").append(this.sleepLatency).append(", snoreFreq=").append(this.snoreFreq).append(", validData=").append(this.validData).append(", stateInMinute='"), this.stateInMinute, '\'', ", errCode=").append(this.errCode).append(", wakeUpTimes=").append(this.wakeUpTimes).append(", isSporadicNaps=").append(this.isSporadicNaps).append('}').toString();
    }

    /**
     * Adds count with no bounds check, so a negative count lowers the total and a sum past
     * Integer.MAX_VALUE wraps to a negative number.
     */
    public void addWakeUpTimes(int count) {
        this.wakeUpTimes += count;
    }
}
