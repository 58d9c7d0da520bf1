/*
 * Holds one PPG sample as three int channel readings, each marked @Expose and mapped by Gson to
 * the key in its @SerializedName, so even an expose-only Gson reads and writes all three.
 */
package com.altania.datatype;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * ppg信息
 *
 */
public class DictPpgData {
    @Expose
    @SerializedName("ppgIr")
    public int ir;

    @Expose
    @SerializedName("ppgRed")
    public int red;

    @Expose
    @SerializedName("ppgGreen2")
    public int green2;

    public int getIr() {
        return ir;
    }

    public void setIr(int ir) {
        this.ir = ir;
    }

    public int getRed() {
        return red;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public int getGreen2() {
        return green2;
    }

    public void setGreen2(int green2) {
        this.green2 = green2;
    }

    @Override
    public String toString() {
        // Prints green2 first, not in field order.
        return "DictPpgData{" + "green2=" + green2 + ", ir=" + ir + ", red=" + red + '}';
    }
}
