/*
 * Plain settings holder for a sedentary reminder: an on/off flag, a time setting, a daily window
 * given as two strings, the week days it repeats on, and the vibration pattern, length and two
 * strength values. It does no validation or conversion, so string formats and numeric units are
 * left to whoever fills and reads it. toString lists every field in declaration order, which makes
 * a whole settings object readable in one log line.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.VibrationMode;
import com.calrovia.ble.bean.constant.WeekDay;
import java.util.List;

/**
 * 久坐提醒设置
 */
public class PedometerSedentaryInfo {
    private boolean enableSedentaryReminder;
    /**
     * Plain int with no unit or range check; it is 0 when never set.
     */
    private int enableSedentaryTime;
    /**
     * The window's start and end are free-form strings: nothing here checks their format or that
     * the start comes before the end, and both stay null until set.
     */
    private String reminderStartTime;
    private String reminderEndTime;
    /**
     * Null until set; the list is stored by reference, so later changes to the caller's list show
     * up here, and duplicate days are kept.
     */
    private List<WeekDay> repeatDay;
    /**
     * Null until set, unlike the int fields below, which default to 0.
     */
    private VibrationMode vibrationMode;
    private int vibrationDuration;
    /**
     * Two separate strength values with no range check; both are 0 when never set.
     */
    private int vibrationIntensity1;
    private int vibrationIntensity2;

    public boolean isEnableSedentaryReminder() {
        return enableSedentaryReminder;
    }

    public void setEnableSedentaryReminder(boolean enableSedentaryReminder) {
        this.enableSedentaryReminder = enableSedentaryReminder;
    }

    public int getEnableSedentaryTime() {
        return enableSedentaryTime;
    }

    public void setEnableSedentaryTime(int enableSedentaryTime) {
        this.enableSedentaryTime = enableSedentaryTime;
    }

    public String getReminderStartTime() {
        return reminderStartTime;
    }

    public void setReminderStartTime(String reminderStartTime) {
        this.reminderStartTime = reminderStartTime;
    }

    public String getReminderEndTime() {
        return reminderEndTime;
    }

    public void setReminderEndTime(String reminderEndTime) {
        this.reminderEndTime = reminderEndTime;
    }

    public List<WeekDay> getRepeatDay() {
        return repeatDay;
    }

    public void setRepeatDay(List<WeekDay> repeatDay) {
        this.repeatDay = repeatDay;
    }

    public VibrationMode getVibrationMode() {
        return vibrationMode;
    }

    public void setVibrationMode(VibrationMode vibrationMode) {
        this.vibrationMode = vibrationMode;
    }

    public int getVibrationDuration() {
        return vibrationDuration;
    }

    public void setVibrationDuration(int vibrationDuration) {
        this.vibrationDuration = vibrationDuration;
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
        return "PedometerSedentaryInfo{" +
                "enableSedentaryReminder=" + enableSedentaryReminder +
                ", enableSedentaryTime=" + enableSedentaryTime +
                ", reminderStartTime=" + reminderStartTime +
                ", reminderEndTime=" + reminderEndTime +
                ", repeatDay=" + repeatDay +
                ", vibrationMode=" + vibrationMode +
                ", vibrationDuration=" + vibrationDuration +
                ", vibrationIntensity1=" + vibrationIntensity1 +
                ", vibrationIntensity2=" + vibrationIntensity2 +
                '}';
    }
}
