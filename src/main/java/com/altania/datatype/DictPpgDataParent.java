/*
 * Holds a list of DictPpgData entries, read and written by Gson under the ppgArray key, together
 * with a ppgTime stamp and a start and end time.
 */
package com.altania.datatype;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.text.CommandHelper;

public class DictPpgDataParent {
    @SerializedName("startTime")
    public long startTime = -1;
    @SerializedName("endTime")
    public long endTime = -1;

    @Expose
    @SerializedName("ppgArray")
    public List<DictPpgData> dataList;

    @Expose
    @SerializedName("ppgTime")
    public long time;

    public List<DictPpgData> getDataList() {
        return dataList;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getTime() {
        return time;
    }

    public void setDataList(List<DictPpgData> list) {
        dataList = list;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // Reports only time; the list and the start and end times are left out.
        return CommandHelper.newBuilder("DictPpgData{time=").append(this.time).append('}').toString();
    }
}
