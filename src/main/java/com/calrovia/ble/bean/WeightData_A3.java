/*
 * Holds one weight-and-impedance reading parsed from an 0x12 frame. The parser sets broadcastId,
 * weight, impedance and utc; deviceId and date stay null unless something else sets them.
 */
package com.calrovia.ble.bean;

/**
 * A3 体重/体脂秤的一次测量：体重 kg，阻抗 Ω
 */
public class WeightData_A3 {
    private String broadcastId;
    private String deviceId;
    /**
     * Kilograms with two decimals: raw u16 6850 becomes 68.5 after BigDecimal moves the point two
     * places left.
     */
    private double weight;
    /**
     * Whole ohms taken straight from a u16, so it ranges from 0 to 65535 and never has a
     * fractional part when set by the parser.
     */
    private double impedance;
    /**
     * Seconds from the frame's u32, kept in a long so the full unsigned range up to 4294967295
     * fits.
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

    public double getImpedance() {
        return impedance;
    }

    public void setImpedance(double impedance) {
        this.impedance = impedance;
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
        return "WeightData_A3{" +
                "broadcastId=" + broadcastId +
                ", deviceId=" + deviceId +
                ", weight=" + weight +
                ", impedance=" + impedance +
                ", utc=" + utc +
                ", date=" + date +
                '}';
    }
}
