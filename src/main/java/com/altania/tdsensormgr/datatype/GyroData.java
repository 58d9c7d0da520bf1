/*
 * Holds one gyroscope sample of three signed 16-bit values keyed "a", "b" and "r" for Gson, with
 * no timestamp of its own; SensorData keeps these in a list beside a per-sensor gyro timestamp.
 */
package com.altania.tdsensormgr.datatype;

import com.google.gson.annotations.SerializedName;

public class GyroData {
    @SerializedName("a")
    public short a;
    @SerializedName("b")
    public short b;
    @SerializedName("r")
    public short r;

    public short getA() {
        return a;
    }

    public short getB() {
        return b;
    }

    public short getR() {
        return r;
    }

    public void setA(short a) {
        this.a = a;
    }

    public void setB(short b) {
        this.b = b;
    }

    public void setR(short r) {
        this.r = r;
    }
}
