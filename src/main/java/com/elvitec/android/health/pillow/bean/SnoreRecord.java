/*
 * Mutable bean for one snoring record of a device: an integer id, the product UID, start and end
 * times and a work duration as longs, and a date string. Every field is set independently through
 * its setter, and nothing checks them against each other.
 */
package com.elvitec.android.health.pillow.bean;

//打鼾bean
public class SnoreRecord {

    //id
    private int id;
    //设备产品UUID
    private String productUID;
    //打鼾开始时间
    private long startSnoreTime;
    //打鼾结束时间
    private long endSnoreTime;
    //打鼾工作时间时长
    private long deviceWorkTime;
    //日期
    private String date;

    /**
     * The date format is not fixed here; it is whatever string the caller stored.
     */
    public String getDate() {
        return date;

    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Stored on its own rather than derived from the start and end times, so it can disagree with
     * them.
     */
    public long getDeviceWorkTime() {
        return deviceWorkTime;
    }

    public void setDeviceWorkTime(long deviceWorkTime) {
        this.deviceWorkTime = deviceWorkTime;
    }

    public long getEndSnoreTime() {
        return endSnoreTime;
    }

    public int getId() {
        return id;
    }

    public String getProductUID() {
        return productUID;
    }

    public long getStartSnoreTime() {
        return startSnoreTime;
    }

    public void setEndSnoreTime(long endSnoreTime) {
        this.endSnoreTime = endSnoreTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setProductUID(String productUID) {
        this.productUID = productUID;
    }

    public void setStartSnoreTime(long startSnoreTime) {
        this.startSnoreTime = startSnoreTime;
    }

    /**
     * Quotes the two string fields and prints nulls as null.
     */
    @Override
    public String toString() {
        return "SnoreRecord{" +
                "id=" + id +
                ", productUID='" + productUID + '\'' +
                ", startSnoreTime=" + startSnoreTime +
                ", endSnoreTime=" + endSnoreTime +
                ", deviceWorkTime=" + deviceWorkTime +
                ", date='" + date + '\'' +
                '}';
    }
}
