/*
 * Holds one blood-oxygen summary as a plain mutable bean: a time span, a reminder limit, the
 * highest and lowest readings, and two arrays with a record count. The five scalar fields carry
 * @Expose and @SerializedName, so Gson reads and writes them under the bo_ keys. The arrays and
 * the count carry neither, so a Gson instance that requires @Expose skips them. Setters and
 * getters only store and return values, with no checks.
 */
package com.altania.datatype;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.text.CommandHelper;

public class TdGenMsgBloodOxygen {
    @Expose
    @SerializedName("bo_start_time")
    public long startTime;
    @Expose
    @SerializedName("bo_end_time")
    public long endTime;
    @Expose
    @SerializedName("bo_remind_limit")
    public int remindSpo2;
    @Expose
    @SerializedName("bo_max")
    public int maxSpo2;
    @Expose
    @SerializedName("bo_min")
    public int minSpo2;
    /**
     * Nothing here keeps spo2Buffer, timeBuffer and spo2RecordNum in step; each setter stores its
     * value alone, so callers must keep the array lengths and the count consistent.
     */
    public int[] spo2Buffer;
    public long[] timeBuffer;
    public int spo2RecordNum;

    public long getEndTime() {
        return this.endTime;
    }

    public int getMaxSpo2() {
        return this.maxSpo2;
    }

    public int getMinSpo2() {
        return this.minSpo2;
    }

    public int getRemindSpo2() {
        return this.remindSpo2;
    }

    /**
     * Returns the stored array itself, so writing into it changes this object's data.
     */
    public int[] getSpo2Buffer() {
        return this.spo2Buffer;
    }

    public int getSpo2RecordNum() {
        return this.spo2RecordNum;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public long[] getTimeBuffer() {
        return this.timeBuffer;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setMaxSpo2(int maxSpo2) {
        this.maxSpo2 = maxSpo2;
    }

    public void setMinSpo2(int minSpo2) {
        this.minSpo2 = minSpo2;
    }

    public void setRemindSpo2(int remindSpo2) {
        this.remindSpo2 = remindSpo2;
    }

    public void setSpo2Buffer(int[] spo2Buffer) {
        this.spo2Buffer = spo2Buffer;
    }

    public void setSpo2RecordNum(int spo2RecordNum) {
        this.spo2RecordNum = spo2RecordNum;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTimeBuffer(long[] timeBuffer) {
        this.timeBuffer = timeBuffer;
    }

    /**
     * Leaves out both arrays; the last call receives the record count and the closing brace and
     * returns the finished text.
     */
    @Override
    public String toString() {
        StringBuilder builder = CommandHelper.newBuilder("TdGenMsgBloodOxygen{startTime=");
        builder.append(this.startTime);
        builder.append(", endTime=");
        builder.append(this.endTime);
        builder.append(", remindSpo2=");
        builder.append(this.remindSpo2);
        builder.append(", maxSpo2=");
        builder.append(this.maxSpo2);
        builder.append(", minSpo2=");
        builder.append(this.minSpo2);
        builder.append(", spo2RecordNum=");
        return CommandHelper.appendIntChar(builder, this.spo2RecordNum, '}');
    }
}
