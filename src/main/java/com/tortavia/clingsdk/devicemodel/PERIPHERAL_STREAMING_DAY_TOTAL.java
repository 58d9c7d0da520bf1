package com.tortavia.clingsdk.devicemodel;

/**
 * The total of one day streamed from the band (missing from the tree; written from its callers,
 * only the members they use).
 */
public class PERIPHERAL_STREAMING_DAY_TOTAL {
    // start of the day, epoch seconds
    public long epoch;
    public int steps;
    public float distance;
    public float calories;
    public int heartRate;
    public int sleepSeconds;
    public double skinTemperature;
    public int acttype;
    public int uv;
    public int bplp;
    public int bphp;

    @Override
    public String toString() {
        return "epoch: " + epoch + "; steps: " + steps + "; distance: " + distance + "; calories: " + calories
                + "; heartRate: " + heartRate + "; sleepSeconds: " + sleepSeconds;
    }
}
