/*
 * Carries the record count a pedometer reports when a sync starts, tagged with the device's
 * broadcast ID; DataDispatchManager.parseFrame fills it from a 0x50 frame, reading the big-endian
 * u16 at index 1.
 */
package com.calrovia.ble.bean;

/**
 * 同步开始时设备报告的待同步记录数
 */
public class PedometerInfo {
    private String broadcastId;
    /**
     * Boxed Integer, so it stays null until set, and unboxing it to int before then throws a
     * NullPointerException.
     */
    private Integer measurementDataSize;

    public String getBroadcastId() {
        return broadcastId;
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public Integer getMeasurementDataSize() {
        return measurementDataSize;
    }

    public void setMeasurementDataSize(Integer measurementDataSize) {
        this.measurementDataSize = measurementDataSize;
    }

    @Override
    public String toString() {
        return "PedometerInfo{" +
                "broadcastId=" + broadcastId +
                ", measurementDataSize=" + measurementDataSize +
                '}';
    }
}
