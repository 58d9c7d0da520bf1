/*
 * Plain holder of the settings pushed to the band, with no behaviour of its own. It carries
 * gesture flags for navigation and screen wake, day and night sampling intervals, screen-on times,
 * an idle-alert window, sensitivities, a heart-rate broadcast value, and a city name together with
 * a separate length.
 */
package com.tortavia.clingsdk.devicemodel;

/**
 * Device configuration sent to the band (missing from the tree; written from its callers, only
 * the members they use).
 */
public class PERIPHERAL_DEVICE_CONFIG_CONTEXT {
    public boolean bUINavigationTapping;
    public boolean bUINavigationWristShaking;
    public boolean bUIScreenActivatePressHold1s;
    public boolean bUIScreenActivatePressHold3s;
    public boolean bUIScreenActivateWristFlip;
    public boolean bUIScreenTapping;
    public boolean bReminderOffWeekends;
    public int PPGDayIntervalMilliSec;
    public int PPGNightIntervalMilliSec;
    public int SkinTempDayIntervalMilliSec;
    public int SkinTempNightIntervalMilliSec;
    public int screenOnTimeGeneral;
    public int screenOnTimeHeartRate;
    public int idleAlertTimeInMinutes;
    public int idleAlertTimeStart;
    public int idleAlertTimeEnd;
    public int stepSensitivity;
    public int sleepSensitivity;
    public int alcoholSensitivity;
    public int vocSampleRate;
    public int hrbroadcast;
    public String cityname;
    /**
     * This length is not worked out from cityname here, so the two fields stay in step only if
     * whoever sets one also sets the other.
     */
    public int cityname_len;
}
