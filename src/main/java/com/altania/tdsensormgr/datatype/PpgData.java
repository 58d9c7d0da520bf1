/*
 * Holds one PPG sample of eight int channels for Gson: green1, green2, ir and red readings, each
 * paired with an "amb"-prefixed counterpart, all under JSON keys identical to the field names and
 * exposed through plain getters and setters.
 */
package com.altania.tdsensormgr.datatype;

import com.google.gson.annotations.SerializedName;

public class PpgData {
    /**
     * Each field defaults to 0, so a channel missing from the JSON reads as 0 after Gson parsing
     * and cannot be told apart from a real zero reading.
     */
    @SerializedName("ambgreen1")
    public int ambgreen1;
    @SerializedName("ambgreen2")
    public int ambgreen2;
    @SerializedName("ambir")
    public int ambir;
    @SerializedName("ambred")
    public int ambred;
    /**
     * Values are 32-bit ints, so a JSON number outside the int range cannot be stored in any of
     * these channels.
     */
    @SerializedName("green1")
    public int green1;
    @SerializedName("green2")
    public int green2;
    @SerializedName("ir")
    public int ir;
    @SerializedName("red")
    public int red;

    public int getAmbgreen1() {
        return ambgreen1;
    }

    public int getAmbgreen2() {
        return ambgreen2;
    }

    public int getAmbir() {
        return ambir;
    }

    public int getAmbred() {
        return ambred;
    }

    public int getGreen1() {
        return green1;
    }

    public int getGreen2() {
        return green2;
    }

    public int getIr() {
        return ir;
    }

    public int getRed() {
        return red;
    }

    public void setAmbgreen1(int ambgreen1) {
        this.ambgreen1 = ambgreen1;
    }

    public void setAmbgreen2(int ambgreen2) {
        this.ambgreen2 = ambgreen2;
    }

    public void setAmbir(int ambir) {
        this.ambir = ambir;
    }

    public void setAmbred(int ambred) {
        this.ambred = ambred;
    }

    public void setGreen1(int green1) {
        this.green1 = green1;
    }

    public void setGreen2(int green2) {
        this.green2 = green2;
    }

    public void setIr(int ir) {
        this.ir = ir;
    }

    public void setRed(int red) {
        this.red = red;
    }
}
