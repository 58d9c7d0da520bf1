/*
 * Holds a heart-rate series recorded during sports for one device: a start time in UTC seconds
 * followed by integer readings. The class itself fixes no time spacing between readings.
 */
package com.calrovia.ble.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 运动中的心率
 */
public class PedometerSportsHeartRateData {
    private String broadcastId;
    private long utc;
    /**
     * Begins empty rather than null; getHeartRates returns the live list, so appends made through
     * it change this object.
     */
    private List<Integer> heartRates = new ArrayList<>();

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

    public List<Integer> getHeartRates() {
        return heartRates;
    }

    public void setHeartRates(List<Integer> heartRates) {
        this.heartRates = heartRates;
    }

    @Override
    public String toString() {
        return "PedometerSportsHeartRateData{" +
                "broadcastId=" + broadcastId +
                ", utc=" + utc +
                ", heartRates=" + heartRates +
                '}';
    }
}
