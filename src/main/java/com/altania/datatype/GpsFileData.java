/*
 * Holds a time and a GPS value array that the getter and setter copy rather than share.
 */
package com.altania.datatype;

/**
 * GPS文件数据
 */
public class GpsFileData {
    public double[] gpsData;
    public long     time;

    public double[] getGpsData() {
        if (gpsData == null) {
            return null;
        }
        return gpsData.clone();
    }

    public long getTime() {
        return time;
    }

    /**
     * A null array is ignored and the previous data kept.
     */
    public void setGpsData(double[] array) {
        if (array != null) {
            this.gpsData = array.clone();
        }
    }

    public void setTime(long time) {
        this.time = time;
    }
}
