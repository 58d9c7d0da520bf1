/*
 * Holds one accelerometer-style sample for Gson: a timestamp plus three signed 16-bit axis values,
 * each public field mapped to a short JSON key by @SerializedName, with plain getters and setters
 * over the same fields.
 */
package com.altania.tdsensormgr.datatype;

import com.google.gson.annotations.SerializedName;

public class AccelerationInfo {
    /**
     * Gson leaves an absent field at its default, so a JSON object without "time_info" yields 0
     * here.
     */
    @SerializedName("time_info")
    public long timeInfo;
    @SerializedName("x")
    public short xCoordinates;
    /**
     * A short holds only -32768..32767, so wider JSON values cannot be stored.
     */
    @SerializedName("y")
    public short yCoordinates;
    @SerializedName("z")
    public short zCoordinates;

    public long getTimeInfo() {
        return timeInfo;
    }

    public short getxCoordinates() {
        return xCoordinates;
    }

    public short getyCoordinates() {
        return yCoordinates;
    }

    public short getzCoordinates() {
        return zCoordinates;
    }

    public void setTimeInfo(long timeInfo) {
        this.timeInfo = timeInfo;
    }

    public void setxCoordinates(short xCoordinates) {
        this.xCoordinates = xCoordinates;
    }

    public void setyCoordinates(short yCoordinates) {
        this.yCoordinates = yCoordinates;
    }

    public void setzCoordinates(short zCoordinates) {
        this.zCoordinates = zCoordinates;
    }
}
