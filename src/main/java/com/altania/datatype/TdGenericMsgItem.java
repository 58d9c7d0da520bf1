/*
 * Describes one entry of a generic message: a numeric timestamp, a start time kept as text, a
 * single type, value and raw-value triple, and a list of TdGenericMsgDataItem entries that each
 * carry their own such triple. Gson maps the fields to gmi_ keys. The getters and setters for the
 * single triple are marked deprecated.
 */
package com.altania.datatype;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import app.text.CommandHelper;

public class TdGenericMsgItem {
    /**
     * Starts at 0 rather than at the current time, unlike the timestamp of the TdGenericMsg that
     * lists these items.
     */
    @Expose
    @SerializedName("gmi_time_stamp")
    public long timeStamp = 0L;
    @Expose
    @SerializedName("gmi_start_time")
    public String startTime;
    @Expose
    @SerializedName("gmi_type")
    public int type;
    @Expose
    @SerializedName("gmi_value")
    public double value;
    @Expose
    @SerializedName("gmi_raw_value")
    public String rawValue;
    @SerializedName("gmi_data_list")
    public List<TdGenericMsgDataItem> dataList = new ArrayList<>();

    public List<TdGenericMsgDataItem> getDataList() {
        return this.dataList;
    }

    @Deprecated
    public String getRawValue() {
        return this.rawValue;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public long getTimeStamp() {
        return this.timeStamp;
    }

    @Deprecated
    public int getType() {
        return this.type;
    }

    @Deprecated
    public double getValue() {
        return this.value;
    }

    public void setDataList(List<TdGenericMsgDataItem> dataList) {
        this.dataList = dataList;
    }

    @Deprecated
    public void setRawValue(String rawValue) {
        this.rawValue = rawValue;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Deprecated
    public void setType(int type) {
        this.type = type;
    }

    @Deprecated
    public void setValue(double value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // The list prints with its own brackets inside the outer ones, so an empty list ends the
        // text with [dataList  = []]}.
        StringBuilder builder = CommandHelper.newBuilder("TdGenericMsgItem{timeStamp=");
        builder.append(this.timeStamp);
        builder.append(", startTime='");
        builder = CommandHelper.appendWithChar(builder, this.startTime, '\'', ", type=");
        builder.append(this.type);
        builder.append(", value='");
        builder.append(this.value);
        builder.append('\'');
        builder.append(", rawValue=");
        builder.append(this.rawValue);
        builder.append(", [dataList  = ");
        builder.append(this.dataList);
        builder.append("]}");
        return builder.toString();
    }
}
