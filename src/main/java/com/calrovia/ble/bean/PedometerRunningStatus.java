/*
 * Holds one running-status packet: the time in UTC seconds from bytes 1 to 4 of an 0xE1 frame and
 * the status byte at index 5.
 */
package com.calrovia.ble.bean;

/**
 * 跑步状态
 */
public class PedometerRunningStatus {
    private String broadcastId;
    private long utc;
    /**
     * The parser masks the byte with 0xFF, so values it sets fall in 0 to 255; this class gives
     * the values no meaning.
     */
    private int status;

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "PedometerRunningStatus{" +
                "broadcastId=" + broadcastId +
                ", utc=" + utc +
                ", status=" + status +
                '}';
    }
}
