package com.tortavia.clingsdk.model;

/**
 * One minute of activity data from the band (missing from the tree; written from its callers,
 * only the members they use).
 */
public class MinuteData {

    // start of the minute, epoch seconds
    public long minuteTimeStamp;
}
