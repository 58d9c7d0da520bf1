/*
 * Mutable bean for one sleep session of a product: an integer id, the product UUID, start and end
 * times as longs, and the sleep data as a string. No field is validated, and the end time is not
 * checked against the start time.
 */
package com.elvitec.android.health.pillow.bean;

//睡眠记录bean
public class SleepRecord {

    //id
    private int id;
    //产品uuid
    private String productUUID;
    //睡眠开始时间
    private long startSleepTime;
    //睡眠结束时间
    private long endSleepTime;

    //睡眠数据
    private String data;


    /**
     * Returns the raw sleep data string exactly as it was set, or null.
     */
    public String getData() {
        return data;
    }

    public long getEndSleepTime() {
        return endSleepTime;
    }

    public int getId() {
        return id;
    }

    public String getProductUUID() {
        return productUUID;
    }

    public long getStartSleepTime() {
        return startSleepTime;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setEndSleepTime(long endSleepTime) {
        this.endSleepTime = endSleepTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setProductUUID(String productUUID) {
        this.productUUID = productUUID;
    }

    public void setStartSleepTime(long startSleepTime) {
        this.startSleepTime = startSleepTime;
    }

    /**
     * Quotes the two string fields and prints nulls as null; the data string is printed in full.
     */
    @Override
    public String toString() {
        return "SleepRecord{" +
                "id=" + id +
                ", productUUID='" + productUUID + '\'' +
                ", startSleepTime=" + startSleepTime +
                ", endSleepTime=" + endSleepTime +
                ", data='" + data + '\'' +
                '}';
    }
}
