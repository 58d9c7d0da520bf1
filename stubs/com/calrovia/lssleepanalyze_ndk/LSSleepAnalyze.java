package com.calrovia.lssleepanalyze_ndk;

import java.util.ArrayList;

/**
 * Stand-in for the band maker's native sleep analysis library (a .so that no registry serves).
 * It reads the band's sleep data, one activity byte (two hex digits) per interval starting at
 * dataUtc, and finds one sleep period from the first to the last quiet interval: a value of 0 is
 * deep sleep, 1 to 3 light sleep, anything higher awake. Returns null for data it cannot read and
 * an empty list when there is no sleep.
 */
public class LSSleepAnalyze {

    static final int LIGHT_SLEEP_MAX = 3;

    public static ArrayList<LSSleepAnalyzeResult> dataAnalysis(String srcData, long dataUtc, int interval, int timeZone,
                                                             LSSleepAnalyzeConfig config, LSSleepAnalyzeVersion version) {
        if (srcData == null || srcData.length() % 2 != 0 || interval <= 0) {
            return null;
        }
        int[] values = new int[srcData.length() / 2];
        try {
            for (int i = 0; i < values.length; i++) {
                values[i] = Integer.parseInt(srcData.substring(i * 2, i * 2 + 2), 16);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        ArrayList<LSSleepAnalyzeResult> results = new ArrayList<>();
        int first = -1, last = -1;
        for (int i = 0; i < values.length; i++) {
            if (values[i] <= LIGHT_SLEEP_MAX) {
                if (first < 0) {
                    first = i;
                }
                last = i;
            }
        }
        if (first < 0) {
            return results;
        }
        LSSleepAnalyzeResult result = new LSSleepAnalyzeResult();
        result.sleepTimeUTC = dataUtc + (long) first * interval;
        result.getupTimeUTC = dataUtc + (long) (last + 1) * interval;
        boolean awake = false;
        for (int i = first; i <= last; i++) {
            long minutes = interval / 60;
            if (values[i] == 0) {
                result.deepSleepTime += minutes;
                awake = false;
            } else if (values[i] <= LIGHT_SLEEP_MAX) {
                result.lightSleepTime += minutes;
                awake = false;
            } else {
                result.awakeSleepTime += minutes;
                if (!awake) {
                    result.awakeCount++;
                }
                awake = true;
            }
        }
        results.add(result);
        return results;
    }
}
