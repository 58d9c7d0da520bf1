/*
 * Holds one three-axis acceleration sample, with each int field mapped by Gson to the JSON key
 * given in its annotation.
 */
package com.altania.datatype;

import com.google.gson.annotations.SerializedName;

/**
 * 加速度信息
 */
public class DictAccData {
    /**
     * JSON uses the annotated keys and not the field names, so renaming x, y or z keeps the JSON
     * shape.
     */
    @SerializedName("accX")
    public int x;
    @SerializedName("accY")
    public int y;
    @SerializedName("accZ")
    public int z;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getZ() {
        return z;
    }

    public void setZ(int z) {
        this.z = z;
    }
}
