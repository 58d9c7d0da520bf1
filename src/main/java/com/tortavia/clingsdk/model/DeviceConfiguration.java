package com.tortavia.clingsdk.model;

/**
 * The user's band settings as the cloud keeps them (missing from the tree; written from its
 * callers, only the members they use).
 */
public class DeviceConfiguration {
    public int bNavTapEn;
    public int bNavShakeWrist;
    public int bActHoldEn;
    public int nActHoldInterval;
    public int bActFlipWristEn;
    public int bActTapEn;
    public int bIdleAlertEn;
    public int bWeekendAlarmDisabled;
    // minutes
    public int idleAlertInterval;
    public int idleAlertHourStart;
    public int idleAlertHourEnd;
    // minutes
    public int hrDayInterval;
    public int hrNightInterval;
    public int tempDayInterval;
    public int tempNightInterval;
    public int nScreenOffNormal;
    public int nScreenOffHR;
    public int nStepSensitivity;
    public int nSleepSensitivity;
    public int nAlcoholSensitivity;
    public int nVocSampleRate;
    public int nHrBroadcast;
    // 0 for en, 1 for zh_cn, 2 for zh_tw
    public int language;
}
