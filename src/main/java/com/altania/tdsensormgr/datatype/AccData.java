package com.altania.tdsensormgr.datatype;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one acceleration sample keyed "x", "y" and "z", like GyroData without time_info.
 */
public class AccData {
    @SerializedName("x")
    public short x;
    @SerializedName("y")
    public short y;
    @SerializedName("z")
    public short z;

    public short getX() {
        return x;
    }

    public void setX(short x) {
        this.x = x;
    }

    public short getY() {
        return y;
    }

    public void setY(short y) {
        this.y = y;
    }

    public short getZ() {
        return z;
    }

    public void setZ(short z) {
        this.z = z;
    }
}
