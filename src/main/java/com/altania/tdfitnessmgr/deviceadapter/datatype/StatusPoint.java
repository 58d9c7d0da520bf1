/*
 * Gson model of one status point. Four fields are mapped to snake_case JSON keys by
 * @SerializedName. updateFlag has no annotation and is serialized under its Java field name.
 */
package com.altania.tdfitnessmgr.deviceadapter.datatype;

import com.google.gson.annotations.SerializedName;

/**
 * One status point of a status frame: what the wearer did (type) from startTime on for duration.
 */
public class StatusPoint {
    @SerializedName("data_point_start_time")
    public long startTime;
    @SerializedName("data_point_end_time")
    public long endTime;
    /**
     * Stored on its own; nothing here checks it against endTime minus startTime.
     */
    @SerializedName("data_point_duration")
    public int duration;
    @SerializedName("data_point_type")
    public int type;
    public int updateFlag;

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

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(int updateFlag) {
        this.updateFlag = updateFlag;
    }
}
