package com.tortavia.clingsdk.devicemodel;

/**
 * One day of the weather forecast shown on the band (missing from the tree; written from its
 * callers).
 */
public class PERIPHERAL_WEATHER_DATA {
    public int day;
    public int type;
    public int lowTemperature;
    public int highTemperature;
}
