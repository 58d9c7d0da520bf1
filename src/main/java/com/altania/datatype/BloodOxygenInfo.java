/*
 * Holds one blood-oxygen reading with a heart-rate value and a long time value, which Gson maps to
 * and from the JSON keys blood_oxygen_info, hri_info and time_info.
 */
package com.altania.datatype;

import com.google.gson.annotations.SerializedName;

/**
 * Gson matches JSON by the annotation strings, so the Java fields can be renamed freely but those
 * strings must stay as they are.
 */
public class BloodOxygenInfo {
    /**
     * 血氧信息
     */
    @SerializedName("blood_oxygen_info")
    public int bloodOxygen;

    /**
     * 心率信息
     */
    @SerializedName("hri_info")
    public int heartRateInfo;

    /**
     * 时间信息
     */
    @SerializedName("time_info")
    public long timeInfo;

    public int getBloodOxygen() {
        return this.bloodOxygen;
    }

    public int getHeartRateInfo() {
        return this.heartRateInfo;
    }

    public long getTimeInfo() {
        return this.timeInfo;
    }

    public void setBloodOxygen(int bloodOxygen) {
        this.bloodOxygen = bloodOxygen;
    }

    public void setHeartRateInfo(int heartRateInfo) {
        this.heartRateInfo = heartRateInfo;
    }

    public void setTimeInfo(long timeInfo) {
        this.timeInfo = timeInfo;
    }
}
