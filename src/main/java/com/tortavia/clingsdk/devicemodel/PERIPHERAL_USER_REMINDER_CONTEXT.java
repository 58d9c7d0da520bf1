package com.tortavia.clingsdk.devicemodel;

/**
 * One alarm clock / reminder kept on the band (missing from the tree; written from its callers,
 * only the members they use).
 */
public class PERIPHERAL_USER_REMINDER_CONTEXT {
    public int hour;
    public int minute;
    // bit 0 Monday .. bit 6 Sunday
    public int weekday;
    public boolean isOclockAlarm;
    public boolean isEnable;
}
