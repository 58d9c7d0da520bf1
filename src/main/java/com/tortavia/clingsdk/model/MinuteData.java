/*
 * Holds one minute of the band's activity data. It is filled either from a streamed
 * PERIPHERAL_STREAMING_DATA record or from a map keyed time, steps, distance, calories, heartrate,
 * skintemp, sleepstate, sleepsecond and activity. castMinuteDataToMap writes back those same nine
 * keys. toTableString joins seven of the fields with "|".
 */
package com.tortavia.clingsdk.model;

import com.tortavia.clingsdk.devicemodel.PERIPHERAL_STREAMING_DATA;
import com.tortavia.clingsdk.util.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * One minute of activity data from the band (missing from the tree; written from its callers,
 * only the members they use).
 */
public class MinuteData {

    // start of the minute, epoch seconds
    public long minuteTimeStamp;
    public int wSteps;
    public int distance;
    public int calories;
    public int heartRate;
    public int skinTemp;
    /**
     * Copied straight from the streamed sleepState, so it uses the same codes as that record.
     */
    public int sleepState;
    public int sleepSecond;
    public int activity_data;

    public MinuteData() {
    }

    /**
     * Copies all nine fields one to one; streamed steps go to wSteps and activityData goes to
     * activity_data.
     */
    public MinuteData(PERIPHERAL_STREAMING_DATA streaming) {
        minuteTimeStamp = streaming.epoch;
        wSteps = streaming.steps;
        distance = streaming.distance;
        calories = streaming.calories;
        heartRate = streaming.heartRate;
        skinTemp = streaming.skinTemperature;
        sleepState = streaming.sleepState;
        sleepSecond = streaming.sleepSeconds;
        activity_data = streaming.activityData;
    }

    /**
     * The keys read here are exactly the ones castMinuteDataToMap writes, so a map made by that
     * method rebuilds the same field values.
     */
    public MinuteData(Map map) {
        minuteTimeStamp = AppContextHolder.getLong(map, "time");
        wSteps = AppContextHolder.getInt(map, "steps");
        distance = AppContextHolder.getInt(map, "distance");
        calories = AppContextHolder.getInt(map, "calories");
        heartRate = AppContextHolder.getInt(map, "heartrate");
        skinTemp = AppContextHolder.getInt(map, "skintemp");
        sleepState = AppContextHolder.getInt(map, "sleepstate");
        sleepSecond = AppContextHolder.getInt(map, "sleepsecond");
        activity_data = AppContextHolder.getInt(map, "activity");
    }

    /**
     * A new map is made on each call; the timestamp goes in as a Long and the other fields as
     * Integers.
     */
    public Map<String, Object> castMinuteDataToMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("time", minuteTimeStamp);
        map.put("steps", wSteps);
        map.put("distance", distance);
        map.put("calories", calories);
        map.put("heartrate", heartRate);
        map.put("skintemp", skinTemp);
        map.put("sleepstate", sleepState);
        map.put("sleepsecond", sleepSecond);
        map.put("activity", activity_data);
        return map;
    }

    /**
     * skinTemp and activity_data are left out, so this string cannot rebuild a full MinuteData.
     * For example, time 60, steps 12, distance 9, calories 3, heart rate 70, sleep state 0 and
     * sleep seconds 0 give "60|12|9|3|70|0|0".
     */
    public String toTableString() {
        return minuteTimeStamp + "|" + wSteps + "|" + distance + "|" + calories + "|" + heartRate + "|" + sleepState
                + "|" + sleepSecond;
    }
}
