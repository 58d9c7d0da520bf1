/*
 * Mutable bean for incoming call reminder settings: a reminder type code, a vibration mode,
 * vibration time and delay, and two vibration intensities. No setter checks ranges or
 * combinations, so the values reach whoever reads them exactly as they were set, and toString
 * prints all six fields for logging.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.VibrationMode;

/**
 * 来电提醒设置
 */
public class PedometerCallReminderInfo {
    /**
     * Raw int code; this class defines no allowed values.
     */
    private int remindType;
    private VibrationMode vibrationMode;
    /**
     * Units for time and delay are not defined in this class; both stay zero until set.
     */
    private int vibrationTime;
    private int vibrationDelay;
    /**
     * Two intensity values kept side by side; neither is range-checked here.
     */
    private int vibrationIntensity1;
    private int vibrationIntensity2;

    public int getRemindType() {
        return remindType;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public VibrationMode getVibrationMode() {
        return vibrationMode;
    }

    public void setVibrationMode(VibrationMode vibrationMode) {
        this.vibrationMode = vibrationMode;
    }

    public int getVibrationTime() {
        return vibrationTime;
    }

    public void setVibrationTime(int vibrationTime) {
        this.vibrationTime = vibrationTime;
    }

    public int getVibrationDelay() {
        return vibrationDelay;
    }

    public void setVibrationDelay(int vibrationDelay) {
        this.vibrationDelay = vibrationDelay;
    }

    public int getVibrationIntensity1() {
        return vibrationIntensity1;
    }

    public void setVibrationIntensity1(int vibrationIntensity1) {
        this.vibrationIntensity1 = vibrationIntensity1;
    }

    public int getVibrationIntensity2() {
        return vibrationIntensity2;
    }

    public void setVibrationIntensity2(int vibrationIntensity2) {
        this.vibrationIntensity2 = vibrationIntensity2;
    }

    @Override
    public String toString() {
        // Prints vibrationMode through its own toString, so it shows null when no mode was set.
        return "PedometerCallReminderInfo{" +
                "remindType=" + remindType +
                ", vibrationMode=" + vibrationMode +
                ", vibrationTime=" + vibrationTime +
                ", vibrationDelay=" + vibrationDelay +
                ", vibrationIntensity1=" + vibrationIntensity1 +
                ", vibrationIntensity2=" + vibrationIntensity2 +
                '}';
    }
}
