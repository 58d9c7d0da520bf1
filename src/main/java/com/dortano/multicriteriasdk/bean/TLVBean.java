package com.dortano.multicriteriasdk.bean;

/**
 * 下发给设备的一条 TLV 设置：type 为 voice / unMarked / perMeal / postMeal
 */
public class TLVBean {
    public String type;
    public int val;
    public int min;
    public int max;

    public String getType() {
        return type;
    }

    public int getVal() {
        return val;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }
}
