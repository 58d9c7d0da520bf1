/*
 * Holds one sleep packet as parsed from a 0x52, 0x83 or 0xCE frame: packets still to come, first
 * sample time, sample interval and one unsigned byte per sample. Sample i falls at utc + i *
 * deltaUtc, so with utc 1000 and deltaUtc 300 the third value (i = 2) is at 1600.
 */
package com.calrovia.ble.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一包睡眠数据：首个时间点 utc（秒），间隔 deltaUtc（秒），每个时间点一个睡眠状态值；remainCount 为设备还要发的包数
 */
public class PedometerSleepData {
    private String broadcastId;
    private long utc;
    private int deltaUtc;
    private int remainCount;
    private List<Integer> sleeps = new ArrayList<>();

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

    public int getDeltaUtc() {
        return deltaUtc;
    }

    public void setDeltaUtc(int deltaUtc) {
        this.deltaUtc = deltaUtc;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public List<Integer> getSleeps() {
        return sleeps;
    }

    public void setSleeps(List<Integer> sleeps) {
        this.sleeps = sleeps;
    }

    /**
     * Appends to whatever list the object currently holds: after setSleeps with another list, it
     * writes into that caller's list, and after setSleeps(null) it throws a NullPointerException.
     */
    public void addSleeps(Integer sleep) {
        sleeps.add(sleep);
    }

    @Override
    public String toString() {
        return "PedometerSleepData{" +
                "broadcastId=" + broadcastId +
                ", utc=" + utc +
                ", deltaUtc=" + deltaUtc +
                ", remainCount=" + remainCount +
                ", sleeps=" + sleeps +
                '}';
    }
}
