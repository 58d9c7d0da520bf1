package com.tortavia.clingsdk.devicemodel;

/**
 * One minute record streamed from the band (missing from the tree; written from its callers,
 * only the members they use).
 */
public class PERIPHERAL_STREAMING_DATA {
    // start of the minute, epoch seconds
    public long epoch;
    public int steps;
    public int distance;
    public int calories;
    public int heartRate;
    public int skinTemperature;
    // 0 awake, 1 light, 2 sound, 3 rem, 4 asleep
    public int sleepState;
    public int sleepSeconds;
    public int activityData;

    @Override
    public String toString() {
        return "epoch: " + epoch + "; steps: " + steps + "; distance: " + distance + "; calories: " + calories
                + "; heartRate: " + heartRate + "; sleepState: " + sleepState;
    }
}
