package com.calrovia.lssleepanalyze_ndk;

/**
 * Stand-in for the band maker's native sleep analysis library (not served anywhere): the
 * analysis versions callers choose from.
 */
public enum LSSleepAnalyzeVersion {
    LSSleepAnalyzeVersion_V3
}
