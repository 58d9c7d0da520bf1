package com.tortavia.clingsdk.devicemodel;

/**
 * Today's totals as the band reports them (missing from the tree; written from its callers, only
 * the members they use).
 */
public class PERIPHERAL_DAILY_ACTIVITY_INFO_CONTEXT {
    public int steps;
    public int distance;
    public int caloriesActive;
    public int caloriesIdle;
    public int heartRate;
    // tenths of a degree
    public int skinTempeature;
    public int sleepLightSeconds;
    public int sleepSoundSeconds;
    public int sleepRemSeconds;
    public int acttype;
    public int uv;
    public int bplp;
    public int bphp;
}
