/*
 * Holds one indicator's outcome as four Strings, each with a getter and setter.
 */
package com.dortano.multicriteriasdk.entity;

/**
 * 单个指标的结果：数值、单位、设备原始结果
 */
public class ResutInfo {
    public String value;
    public String result;
    public String unit;
    public String indicatorOriginalResult;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getIndicatorOriginalResult() {
        return indicatorOriginalResult;
    }

    public void setIndicatorOriginalResult(String indicatorOriginalResult) {
        this.indicatorOriginalResult = indicatorOriginalResult;
    }

    /**
     * The output leaves out indicatorOriginalResult and prints a null field as the text null, e.g.
     * ResutInfo{value='5.6', result='null', unit='x'}.
     */
    @Override
    public String toString() {
        return "ResutInfo{" +
                "value='" + value + '\'' +
                ", result='" + result + '\'' +
                ", unit='" + unit + '\'' +
                '}';
    }
}
