/*
 * Mutable settings holder whose setters store values as given, with no range check on interval,
 * time window or cycle. A new instance is disabled and every number is zero.
 */
package com.altania.tddeviceswitchmgr.datatype;

/**
 * Sedentary reminder settings sent to the device: on/off, the interval in minutes, the time window and the weekday cycle.
 */
public class ActivityReminder {
    /**
     * Defaults to false, so a reminder built without setEnabled(true) is off.
     */
    public boolean enabled;
    public int interval;
    public int startTime;
    public int endTime;
    /**
     * The cycle is one int stored as given; this class does not split it into weekdays.
     */
    public int cycle;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getCycle() {
        return cycle;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }
}
