package com.tortavia.clingsdk.util;

import java.util.TimeZone;

/**
 * Time helpers of the cling band SDK (missing from the tree; written from its callers, only the
 * members they use).
 */
public class TimeUtils {

    // the current time in milliseconds
    public static long now() {
        return System.currentTimeMillis();
    }

    // offset of the phone's time zone from GMT now, in seconds
    public static long getTimeZoneOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    // a cloud time in epoch seconds shifted by the time zone offset
    public static long toLocal(long timestamp) {
        return timestamp - getTimeZoneOffset();
    }
}
