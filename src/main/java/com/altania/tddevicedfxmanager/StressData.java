package com.altania.tddevicedfxmanager;

/**
 * One stress reading of the device: its score and the span it covers.
 */
public class StressData {
    public int score;
    public long startTime;
    public long endTime;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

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
}
