/*
 * Mutable holder for four integer GPS settings, reachable both as public fields and through
 * matching getters and setters; nothing validates the values or links them to each other.
 */
package com.altania.datatype;

/**
 * GPS参数
 */
public class GpsParameter {
    /**
     * The bits packed into this int are not defined here; the class only stores and returns them.
     */
    public int gpsInfoBitmap;
    public int gpsParaElementNum;
    public int gpsParaFormat;
    public int gpsThreshold;

    public int getGpsInfoBitmap() {
        return gpsInfoBitmap;
    }

    public void setGpsInfoBitmap(int gpsInfoBitmap) {
        this.gpsInfoBitmap = gpsInfoBitmap;
    }

    public int getGpsParaElementNum() {
        return gpsParaElementNum;
    }

    public void setGpsParaElementNum(int gpsParaElementNum) {
        this.gpsParaElementNum = gpsParaElementNum;
    }

    public int getGpsParaFormat() {
        return gpsParaFormat;
    }

    public void setGpsParaFormat(int gpsParaFormat) {
        this.gpsParaFormat = gpsParaFormat;
    }

    public int getGpsThreshold() {
        return gpsThreshold;
    }

    public void setGpsThreshold(int gpsThreshold) {
        this.gpsThreshold = gpsThreshold;
    }
}
