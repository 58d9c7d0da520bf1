package com.calrovia.lssleepanalyze_ndk;

/**
 * Stand-in for the band maker's native sleep analysis library: one sleep period. Times are UTC
 * seconds, durations minutes.
 */
public class LSSleepAnalyzeResult {
    public long sleepTimeUTC;
    public long getupTimeUTC;
    public long deepSleepTime;
    public long lightSleepTime;
    public long awakeSleepTime;
    public long awakeCount;
}
