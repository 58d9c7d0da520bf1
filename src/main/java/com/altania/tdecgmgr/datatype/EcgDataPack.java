/*
 * Gson model of the measurement part of an ECG file. All eleven fields are marked @Expose and are
 * stored and returned through plain getters and setters with no checks.
 */
package com.altania.tdecgmgr.datatype;

import com.google.gson.annotations.Expose;

/**
 * The measurement part of an ECG file.
 */
public class EcgDataPack {
    @Expose
    public String ecgVersion;
    /**
     * startTime and endTime are longs set as given; nothing here checks that endTime is not before
     * startTime.
     */
    @Expose
    public long startTime;
    @Expose
    public long endTime;
    @Expose
    public int averageHeartRate;
    @Expose
    public int ecgArrType;
    /**
     * userSymptom is a long and userSymptomRaw is a String; the class keeps both and does not keep
     * them in step.
     */
    @Expose
    public long userSymptom;
    @Expose
    public String userSymptomRaw;
    @Expose
    public String arrhyReserve;
    /**
     * dataPointsCount and ecgFilterDataLen are separate ints; neither is checked against the
     * length of filterDataPoints.
     */
    @Expose
    public int dataPointsCount;
    @Expose
    public int ecgFilterDataLen;
    /**
     * Null until set; Gson writes a float array as a JSON array of numbers.
     */
    @Expose
    public float[] filterDataPoints;

    public String getEcgVersion() {
        return ecgVersion;
    }

    public void setEcgVersion(String ecgVersion) {
        this.ecgVersion = ecgVersion;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getAverageHeartRate() {
        return averageHeartRate;
    }

    public void setAverageHeartRate(int averageHeartRate) {
        this.averageHeartRate = averageHeartRate;
    }

    public int getEcgArrType() {
        return ecgArrType;
    }

    public void setEcgArrType(int ecgArrType) {
        this.ecgArrType = ecgArrType;
    }

    public long getUserSymptom() {
        return userSymptom;
    }

    public void setUserSymptom(long userSymptom) {
        this.userSymptom = userSymptom;
    }

    public String getUserSymptomRaw() {
        return userSymptomRaw;
    }

    public void setUserSymptomRaw(String userSymptomRaw) {
        this.userSymptomRaw = userSymptomRaw;
    }

    public String getArrhyReserve() {
        return arrhyReserve;
    }

    public void setArrhyReserve(String arrhyReserve) {
        this.arrhyReserve = arrhyReserve;
    }

    public int getDataPointsCount() {
        return dataPointsCount;
    }

    public void setDataPointsCount(int dataPointsCount) {
        this.dataPointsCount = dataPointsCount;
    }

    public int getEcgFilterDataLen() {
        return ecgFilterDataLen;
    }

    public void setEcgFilterDataLen(int ecgFilterDataLen) {
        this.ecgFilterDataLen = ecgFilterDataLen;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller's writes change this pack.
     */
    public float[] getFilterDataPoints() {
        return filterDataPoints;
    }

    /**
     * Stores the caller's array reference as given.
     */
    public void setFilterDataPoints(float[] filterDataPoints) {
        this.filterDataPoints = filterDataPoints;
    }
}
