package com.tortavia.clingsdk.model;

/**
 * The user's goals of a day (missing from the tree; written from its callers, only the members
 * they use).
 */
public class DailyGoalModel {
    // day the goals were set, epoch seconds
    public long time;
    public int stepsgoal;
    public int caloriesgoal;
    // seconds
    public int sleepgoal;
    public int restHrGoal;

    public DailyGoalModel() {
    }

    public DailyGoalModel(long time, int sleepgoal, int stepsgoal, int caloriesgoal) {
        this.time = time;
        this.sleepgoal = sleepgoal;
        this.stepsgoal = stepsgoal;
        this.caloriesgoal = caloriesgoal;
    }
}
