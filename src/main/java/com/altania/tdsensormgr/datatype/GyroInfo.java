/*
 * Holds one timestamped gyroscope sample for Gson, using the same "a", "b" and "r" JSON keys as
 * GyroData plus "time_info"; unlike GyroData, each sample carries its own time.
 */
package com.altania.tdsensormgr.datatype;

import com.google.gson.annotations.SerializedName;

public class GyroInfo {
    @SerializedName("time_info")
    public long timeInfo;
    /**
     * The Java names differ from the JSON keys: aAxis is read from and written as "a", and
     * likewise for bAxis and rAxis.
     */
    @SerializedName("a")
    public short aAxis;
    @SerializedName("b")
    public short bAxis;
    @SerializedName("r")
    public short rAxis;

    public long getTimeInfo() {
        return timeInfo;
    }

    public short getaAxis() {
        return aAxis;
    }

    public short getbAxis() {
        return bAxis;
    }

    public short getrAxis() {
        return rAxis;
    }

    public void setTimeInfo(long timeInfo) {
        this.timeInfo = timeInfo;
    }

    public void setaAxis(short aAxis) {
        this.aAxis = aAxis;
    }

    public void setbAxis(short bAxis) {
        this.bAxis = bAxis;
    }

    public void setrAxis(short rAxis) {
        this.rAxis = rAxis;
    }
}
