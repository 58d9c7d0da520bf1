/*
 * Holds one heart rate summary for a device: a timestamp with minimum, maximum and average rates,
 * each set separately with no checks.
 */
package com.calrovia.ble.bean;

/**
 * 心率统计
 */
public class PedometerHeartRateStatisticsData {
    private String broadcastId;
    /**
     * A long in the same form as the other pedometer records; the span the summary covers is not
     * stored here.
     */
    private long utc;
    /**
     * No check keeps min within avg within max; each value is stored as given.
     */
    private int minHeartRate;
    private int maxHeartRate;
    /**
     * An int, so this field cannot hold a fractional average.
     */
    private int avgHeartRate;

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

    public int getMinHeartRate() {
        return minHeartRate;
    }

    public void setMinHeartRate(int minHeartRate) {
        this.minHeartRate = minHeartRate;
    }

    public int getMaxHeartRate() {
        return maxHeartRate;
    }

    public void setMaxHeartRate(int maxHeartRate) {
        this.maxHeartRate = maxHeartRate;
    }

    public int getAvgHeartRate() {
        return avgHeartRate;
    }

    public void setAvgHeartRate(int avgHeartRate) {
        this.avgHeartRate = avgHeartRate;
    }

    @Override
    public String toString() {
        return "PedometerHeartRateStatisticsData{" +
                "broadcastId=" + broadcastId +
                ", utc=" + utc +
                ", minHeartRate=" + minHeartRate +
                ", maxHeartRate=" + maxHeartRate +
                ", avgHeartRate=" + avgHeartRate +
                '}';
    }
}
