/*
 * Holds an HRV record with a start time, an end time and a total, all longs bound by Gson to the
 * hrv_* keys.
 */
package com.altania.datatype;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BreathHrvInfo {
    /**
     * 开始时间
     */
    @Expose
    @SerializedName("hrv_time")
    public long hrvTime;

    /**
     * 结束时间
     */
    @SerializedName("hrv_end_time")
    public long hrvEndTime;

    @Expose
    @SerializedName("hrv_total")
    public long totalHrv;

    public long getHrvEndTime() {
        return this.hrvEndTime;
    }

    public long getHrvTime() {
        return this.hrvTime;
    }

    public long getTotalHrv() {
        return this.totalHrv;
    }

    public void setHrvEndTime(long hrvEndTime) {
        this.hrvEndTime = hrvEndTime;
    }

    public void setHrvTime(long hrvTime) {
        this.hrvTime = hrvTime;
    }

    public void setTotalHrv(long totalHrv) {
        this.totalHrv = totalHrv;
    }
}
