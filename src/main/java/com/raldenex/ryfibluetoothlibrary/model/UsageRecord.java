/*
 * Plain bean for one usage record read from the device: ten String fields covering the record's
 * time, frequency minimum, maximum, average and level, strength range, electricity, use time and
 * cycle count, each with a getter and setter. Nothing is parsed or checked here; fields stay null
 * until set, and the reader must convert the decimal text, for example with Integer.parseInt,
 * which fails with NumberFormatException on null or non-decimal input. equals and hashCode are not
 * overridden, so two records with the same values are different objects in a collection.
 */
package com.raldenex.ryfibluetoothlibrary.model;

/**
 * 设备上的一条使用记录，数值为十进制文本
 */
public class UsageRecord {
    private String time;
    private String minFrequency;
    private String maxFrequency;
    private String averageFrequency;
    private String minStrength;
    private String maxStrength;
    private String electricity;
    private String useTime;
    private String cycleCount;
    private String frequencyLevel;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMinFrequency() {
        return minFrequency;
    }

    public void setMinFrequency(String minFrequency) {
        this.minFrequency = minFrequency;
    }

    public String getMaxFrequency() {
        return maxFrequency;
    }

    public void setMaxFrequency(String maxFrequency) {
        this.maxFrequency = maxFrequency;
    }

    public String getAverageFrequency() {
        return averageFrequency;
    }

    public void setAverageFrequency(String averageFrequency) {
        this.averageFrequency = averageFrequency;
    }

    public String getMinStrength() {
        return minStrength;
    }

    public void setMinStrength(String minStrength) {
        this.minStrength = minStrength;
    }

    public String getMaxStrength() {
        return maxStrength;
    }

    public void setMaxStrength(String maxStrength) {
        this.maxStrength = maxStrength;
    }

    public String getElectricity() {
        return electricity;
    }

    public void setElectricity(String electricity) {
        this.electricity = electricity;
    }

    public String getUseTime() {
        return useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public String getCycleCount() {
        return cycleCount;
    }

    public void setCycleCount(String cycleCount) {
        this.cycleCount = cycleCount;
    }

    public String getFrequencyLevel() {
        return frequencyLevel;
    }

    public void setFrequencyLevel(String frequencyLevel) {
        this.frequencyLevel = frequencyLevel;
    }
}
