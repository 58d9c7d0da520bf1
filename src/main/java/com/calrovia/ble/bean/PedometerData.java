/*
 * Holds one step record from a wristband, tagged with the device's broadcast ID.
 * ReceiveDataCallback documents step data arriving as a List of these, so each element carries its
 * own broadcastId and timestamp. Fields are set one by one with no checks.
 */
package com.calrovia.ble.bean;

/**
 * 手环计步记录：时间（UTC 秒）、步数、卡路里 kcal、距离 m
 */
public class PedometerData {
    private String broadcastId;
    /**
     * A long, so second counts beyond the int range fit.
     */
    private long utc;
    private int walkSteps;
    /**
     * A double, unlike distance, which holds whole metres only.
     */
    private double calories;
    private int distance;

    public String getBroadcastId() {
        return broadcastId;
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public long getUtc() {
        return utc;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    public int getWalkSteps() {
        return walkSteps;
    }

    public void setWalkSteps(int walkSteps) {
        this.walkSteps = walkSteps;
    }

    public double getCalories() {
        return calories;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    /**
     * 日志用的简短文本
     */
    public String formatStringValue() {
        // Omits broadcastId, unlike toString; for example utc 100, 50 steps, 2.5 kcal and 40 m
        // give utc=100,steps=50,calories=2.5,distance=40.
        return "utc=" + utc + ",steps=" + walkSteps + ",calories=" + calories + ",distance=" + distance;
    }

    @Override
    public String toString() {
        return "PedometerData{" +
                "broadcastId=" + broadcastId +
                ", utc=" + utc +
                ", walkSteps=" + walkSteps +
                ", calories=" + calories +
                ", distance=" + distance +
                '}';
    }
}
