/*
 * Holds one long timestamp per sensor stream, keyed "acc", "gyro" and "ppg" in Gson's JSON;
 * SensorData creates a fresh instance on reset, so all three start again at 0.
 */
package com.altania.tdsensormgr.datatype;

import com.google.gson.annotations.SerializedName;

public class SensorTimestamps {
    /**
     * Stays 0 when the JSON lacks the key, since Gson leaves absent fields at their defaults.
     */
    @SerializedName("acc")
    public long accTimestamp;

    @SerializedName("gyro")
    public long gyroTimestamp;

    @SerializedName("ppg")
    public long ppgTimestamp;

    public long getAccTimestamp() {
        return accTimestamp;
    }

    public long getGyroTimestamp() {
        return gyroTimestamp;
    }

    public long getPpgTimestamp() {
        return ppgTimestamp;
    }

    public void setAccTimestamp(long accTimestamp) {
        this.accTimestamp = accTimestamp;
    }

    public void setGyroTimestamp(long gyroTimestamp) {
        this.gyroTimestamp = gyroTimestamp;
    }

    public void setPpgTimestamp(long ppgTimestamp) {
        this.ppgTimestamp = ppgTimestamp;
    }
}
