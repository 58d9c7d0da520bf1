/*
 * Holds the totals of one day. There are three ways to fill it: the long constructor, which goes
 * through setDayTotalModel; the map constructor; or setting fields directly. castToMap writes the
 * same twelve keys that the map constructor reads, and toString and castToDtdmMap both use it.
 * Skin temperature, sleep efficiency, activity type, UV and the blood-pressure fields are in
 * neither map form, so they are lost when an object is passed through a map.
 */
package com.tortavia.clingsdk.model;

import com.tortavia.clingsdk.util.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * The totals of one day (missing from the tree; written from its callers, only the members they
 * use).
 */
public class DayTotalDataModel {
    // start of the day, epoch seconds
    public long mDayBeginTime;
    public int mCaloriesTotal;
    public int mDistanceTotal;
    public int mHeartRate;
    /**
     * Read and written under the map key "runsteps".
     */
    public int mRstepTotal;
    // seconds
    public int mSleepTotal;
    /**
     * setDayTotalModel fills this field from its wakeupSteps argument, while both map forms use
     * the key "walksteps".
     */
    public int mWstepTotal;
    public int mStepTotal;
    /**
     * This field can only be set by setDayTotalModel or by direct assignment; neither map form
     * carries it.
     */
    public float mSkinTemp;
    public int mWakeupTimes;
    public float mSleepEfficent;
    public int mCaloriesSport;
    public int mCaloriesMetablism;
    public int mSportsTimeTotal;
    public int mnActType;
    public int mnUV;
    public int mnBPl;
    public int mnBPh;
    public int mnUVIndex;
    public long mlBPtime;
    public int mnBPcount;

    public DayTotalDataModel() {
    }

    /**
     * The arguments have the same order as setDayTotalModel's. Many neighbouring ints share one
     * type, so swapping two of them still compiles and stores values in the wrong fields.
     */
    public DayTotalDataModel(long dayBegin, int calories, int distance, int heartRate, int stepsR, int sleepTotal,
            int wakeupSteps, int steps, float skinTemp, int wakeups, float sleepEfficent, int caloriesSport,
            int caloriesMetablism, int sportsTime, int actType, int uv, int bpl, int bph, int uvIndex, long bpTime,
            int bpCount) {
        // Delegating keeps the assignments in one place, so a field added there is covered by this
        // constructor as well.
        setDayTotalModel(dayBegin, calories, distance, heartRate, stepsR, sleepTotal, wakeupSteps, steps, skinTemp,
                wakeups, sleepEfficent, caloriesSport, caloriesMetablism, sportsTime, actType, uv, bpl, bph, uvIndex,
                bpTime, bpCount);
    }

    /**
     * Only the twelve keys that castToMap writes are read. Every field not in that list keeps its
     * default of 0.
     */
    public DayTotalDataModel(Map map) {
        mDayBeginTime = AppContextHolder.getLong(map, "date");
        mCaloriesTotal = AppContextHolder.getInt(map, "calories");
        mDistanceTotal = AppContextHolder.getInt(map, "distance");
        mHeartRate = AppContextHolder.getInt(map, "heartrate");
        mRstepTotal = AppContextHolder.getInt(map, "runsteps");
        mSleepTotal = AppContextHolder.getInt(map, "sleepseconds");
        mWstepTotal = AppContextHolder.getInt(map, "walksteps");
        mStepTotal = AppContextHolder.getInt(map, "steps");
        mWakeupTimes = AppContextHolder.getInt(map, "wakeuptimes");
        mCaloriesSport = AppContextHolder.getInt(map, "caloriessport");
        mCaloriesMetablism = AppContextHolder.getInt(map, "caloriesmetablism");
        mSportsTimeTotal = AppContextHolder.getInt(map, "sportstime");
    }

    public void setDayTotalModel(long dayBegin, int calories, int distance, int heartRate, int stepsR, int sleepTotal,
            int wakeupSteps, int steps, float skinTemp, int wakeups, float sleepEfficent, int caloriesSport,
            int caloriesMetablism, int sportsTime, int actType, int uv, int bpl, int bph, int uvIndex, long bpTime,
            int bpCount) {
        // All 21 fields are assigned in the order they are declared. Calling this on an object
        // that is being reused therefore leaves no value from the earlier day behind.
        mDayBeginTime = dayBegin;
        mCaloriesTotal = calories;
        mDistanceTotal = distance;
        mHeartRate = heartRate;
        mRstepTotal = stepsR;
        mSleepTotal = sleepTotal;
        mWstepTotal = wakeupSteps;
        mStepTotal = steps;
        mSkinTemp = skinTemp;
        mWakeupTimes = wakeups;
        mSleepEfficent = sleepEfficent;
        mCaloriesSport = caloriesSport;
        mCaloriesMetablism = caloriesMetablism;
        mSportsTimeTotal = sportsTime;
        mnActType = actType;
        mnUV = uv;
        mnBPl = bpl;
        mnBPh = bph;
        mnUVIndex = uvIndex;
        mlBPtime = bpTime;
        mnBPcount = bpCount;
    }

    // the day as the upload request sends it
    public Map<String, Object> castToMap() {
        // A new HashMap is made on every call, so the caller can change it freely. The long and
        // int fields go in boxed, as Long and Integer.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("date", mDayBeginTime);
        map.put("calories", mCaloriesTotal);
        map.put("distance", mDistanceTotal);
        map.put("heartrate", mHeartRate);
        map.put("runsteps", mRstepTotal);
        map.put("sleepseconds", mSleepTotal);
        map.put("walksteps", mWstepTotal);
        map.put("steps", mStepTotal);
        map.put("wakeuptimes", mWakeupTimes);
        map.put("caloriessport", mCaloriesSport);
        map.put("caloriesmetablism", mCaloriesMetablism);
        map.put("sportstime", mSportsTimeTotal);
        return map;
    }

    /**
     * Gives exactly the same map as castToMap.
     */
    public Map<String, Object> castToDtdmMap() {
        return castToMap();
    }

    @Override
    public String toString() {
        // The text follows HashMap's entry order, which is not fixed, so the same day can print
        // with its keys in a different order.
        return castToMap().toString();
    }
}
