/*
 * Holds one weight reading parsed from an 0x11 frame. The parser sets only broadcastId, weight and
 * utc, so deviceId and date stay null unless something else sets them.
 */
package com.calrovia.ble.bean;

/**
 * A2 体重秤的一次测量：体重 kg
 */
public class WeightData_A2 {
    private String broadcastId;
    private String deviceId;
    /**
     * Kilograms with two decimals: the parser moves the raw u16 two places left with BigDecimal,
     * so raw 6850 gives 68.5 and the largest raw value, 65535, gives 655.35.
     */
    private double weight;
    /**
     * Seconds from the frame's u32, kept in a long so values above Integer.MAX_VALUE stay
     * positive.
     */
    private long utc;
    private String date;

    public String getBroadcastId() {
        return broadcastId;
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public long getUtc() {
        return utc;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public String toString() {
        return "WeightData_A2{" +
                "broadcastId=" + broadcastId +
                ", deviceId=" + deviceId +
                ", weight=" + weight +
                ", utc=" + utc +
                ", date=" + date +
                '}';
    }
}
