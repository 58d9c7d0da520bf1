/*
 * Plain bean for one stored device setting: seven String fields, each with a getter and setter,
 * and no parsing or checks. Every field is null until set, so readers must handle a missing value
 * and convert the decimal text themselves; Integer.parseInt, for example, throws
 * NumberFormatException on null or non-numeric text.
 */
package com.raldenex.ryfibluetoothlibrary.model;

/**
 * 设备保存的一组设置（模式、强度、时长、频率），数值为十进制文本
 */
public class DeviceSetting {
    private String command;
    private String index;
    private String total;
    private String mode;
    private String strength;
    private String duration;
    private String frequency;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getStrength() {
        return strength;
    }

    public void setStrength(String strength) {
        this.strength = strength;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }
}
