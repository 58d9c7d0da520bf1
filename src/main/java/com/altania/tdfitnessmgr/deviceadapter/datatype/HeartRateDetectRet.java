/*
 * Pairs one heart-rate result with a timestamp, both public ints with plain accessors; unlike the
 * long timestamps in SampleFrame and SamplePoint, this one is 32-bit.
 */
package com.altania.tdfitnessmgr.deviceadapter.datatype;

public class HeartRateDetectRet {
    public int heartRate;       // 测心率结果
    public int timeStamp;       // 时间戳

    public int getHeartRate() {
        return this.heartRate;
    }

    public int getTimeStamp() {
        return this.timeStamp;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }
}
