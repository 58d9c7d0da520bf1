package com.altania.tdcoresleepmgr.datatype;

/**
 * One span of the sleep result: start time, end time and the sleep state of the span.
 */
public class SleepCalcFrame {
    public long startTime;
    public long endTime;
    public int sleepState;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getSleepState() {
        return sleepState;
    }

    public void setSleepState(int sleepState) {
        this.sleepState = sleepState;
    }
}
