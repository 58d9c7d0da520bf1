/*
 * Holds one stretch of wristband sleep or heart-rate data: the one-argument constructor copies
 * device ID, start time and interval from a Bluetooth library record and turns its status list
 * into hex via formatSleepStatus, which also works standalone.
 */
package com.elvitec.android.health.entity;

import com.calrovia.ble.bean.PedometerSleepData;

import java.util.List;

/**
 * 手环的一段睡眠(或心率)数据: 设备、起始时间(秒)、相邻两个状态的间隔(秒)与状态的十六进制串
 */
public class LsSleepData {

    private String deviceMac;
    private long utc;
    private int timeOffset;
    private String srcData;

    public LsSleepData() {
    }

    /**
     * The record must not be null, since its getters are called directly; the no-argument
     * constructor instead leaves strings null and numbers zero.
     */
    public LsSleepData(PedometerSleepData data) {
        this.deviceMac = data.getBroadcastId();
        this.utc = data.getUtc();
        this.timeOffset = data.getDeltaUtc();
        this.srcData = formatSleepStatus(data.getSleeps());
    }

    /** 每个状态两位十六进制, 如 [0, 3, 255] 为 "0003FF" */
    public static String formatSleepStatus(List<Integer> statuses) {
        StringBuilder sb = new StringBuilder();
        // A null list yields an empty string rather than throwing.
        if (statuses != null) {
            for (Integer s : statuses) {
                // Masking keeps only the low byte: 256 gives "00", -1 gives "FF"; a null element
                // throws on unboxing.
                sb.append(String.format("%02X", s & 0xFF));
            }
        }
        return sb.toString();
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public long getUtc() {
        return utc;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    public int getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(int timeOffset) {
        this.timeOffset = timeOffset;
    }

    public String getSrcData() {
        return srcData;
    }

    public void setSrcData(String srcData) {
        this.srcData = srcData;
    }

    @Override
    public String toString() {
        return "LsSleepData{deviceMac=" + deviceMac + ", utc=" + utc + ", timeOffset=" + timeOffset + ", srcData=" + srcData + "}";
    }
}
