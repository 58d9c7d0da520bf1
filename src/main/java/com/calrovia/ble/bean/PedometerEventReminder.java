/*
 * Mutable bean for one alarm or event reminder: an index, an on or off flag, text content, the
 * weekdays it repeats on, vibration settings and a time of day. Hour and minute are written
 * together through setTime, while every other field has its own setter. Nothing is range-checked,
 * so values pass to whoever reads them as they were set.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.VibrationMode;
import com.calrovia.ble.bean.constant.WeekDay;
import java.util.List;

/**
 * 闹钟（事件提醒）设置
 */
public class PedometerEventReminder {
    /**
     * Tells one reminder from another; this class puts no bound on it.
     */
    private int index;
    private boolean enable;
    private String reminderContent;
    /**
     * Stored by reference and null until set; an empty list is kept as given.
     */
    private List<WeekDay> repeatDay;
    private VibrationMode vibrationMode;
    private int vibrationDuration;
    private int vibrationIntensity1;
    private int vibrationIntensity2;
    /**
     * Hour and minute have no separate setters; only setTime writes them.
     */
    private int hour;
    private int minute;

    /** 提醒时间 */
    public void setTime(int hour, int minute) {
        // Both values are stored unchecked; for example setTime(7, 30) gives hour 7 and minute 30,
        // and an out-of-range hour such as 25 is kept as is.
        this.hour = hour;
        this.minute = minute;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getReminderContent() {
        return reminderContent;
    }

    public void setReminderContent(String reminderContent) {
        this.reminderContent = reminderContent;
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
        // Prints every field except hour and minute, so the logged text does not show the reminder
        // time.
        return "PedometerEventReminder{" +
                "index=" + index +
                ", enable=" + enable +
                ", reminderContent=" + reminderContent +
                ", repeatDay=" + repeatDay +
                ", vibrationMode=" + vibrationMode +
                ", vibrationDuration=" + vibrationDuration +
                ", vibrationIntensity1=" + vibrationIntensity1 +
                ", vibrationIntensity2=" + vibrationIntensity2 +
                '}';
    }
}
