/*
 * Holds a pace series for one device: a start time in UTC seconds followed by integer values. The
 * class itself fixes no unit and no time spacing for the values.
 */
package com.calrovia.ble.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 运动配速
 */
public class PedometerSportsPace {
    private String broadcastId;
    private long utc;
    /**
     * Begins empty rather than null; getPaces returns the live list, so callers can append through
     * it.
     */
    private List<Integer> paces = new ArrayList<>();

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

    public List<Integer> getPaces() {
        return paces;
    }

    public void setPaces(List<Integer> paces) {
        this.paces = paces;
    }

    @Override
    public String toString() {
        return "PedometerSportsPace{" +
                "broadcastId=" + broadcastId +
                ", utc=" + utc +
                ", paces=" + paces +
                '}';
    }
}
