/*
 * Holds a time window and a list of acceleration samples for Gson, each field mapped to the JSON
 * key in its @SerializedName; startTime and endTime start at -1 and time at 0, and they keep those
 * values if JSON or a setter never supplies them.
 */
package com.altania.datatype;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 加速度数据父类
 *
 */
public class DictAccDataParent {
    /**
     * 数据开始时间
     */
    @SerializedName("startTime")
    public long startTime = -1;
    /**
     * 数据结束时间
     */
    @SerializedName("endTime")
    public long endTime = -1;

    /**
     * 加速度数据集合
     */
    @Expose
    @SerializedName("accArray")
    public List<DictAccData> dataList;

    @Expose
    @SerializedName("accTime")
    public long time = 0;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public List<DictAccData> getDataList() {
        return dataList;
    }

    public void setDataList(List<DictAccData> dataList) {
        this.dataList = dataList;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // dataList is left out, so the text does not grow with the number of samples.
        return "DictAccDataParent{"
                + "startTime="
                + startTime
                + ", endTime="
                + endTime
                + ", time="
                + time
                + '}';
    }
}
