/*
 * Holds one running-calorie packet: the start time in UTC seconds and the raw u16 values that
 * follow it in an 0xE2 frame, tagged with the device's broadcast ID.
 */
package com.calrovia.ble.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 跑步消耗的卡路里
 */
public class PedometerRunningCalorieData {
    private String broadcastId;
    private long utc;
    /**
     * Starts as an empty list so the parser can append without a null check; getCalories returns
     * this live list, so changes made through it change this object.
     */
    private List<Integer> calories = new ArrayList<>();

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

    public List<Integer> getCalories() {
        return calories;
    }

    public void setCalories(List<Integer> calories) {
        this.calories = calories;
    }

    @Override
    public String toString() {
        return "PedometerRunningCalorieData{" +
                "broadcastId=" + broadcastId +
                ", utc=" + utc +
                ", calories=" + calories +
                '}';
    }
}
