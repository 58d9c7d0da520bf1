/*
 * Holds one triathlon leg as public fields with plain accessors: a relation type, a flag saying
 * whether detail values are present, and the detail type. It also holds start, end and total time,
 * distance and calorie, plus a transition time. Lists of these sit in
 * ObvaViaStatistic.triathlonStructList, and a new instance holds 0 and false throughout.
 */
package com.altania.tdworkoutrecordmgr.bean;

/**
 * One leg of a triathlon workout.
 */
public class TriathlonStruct {
    public int workoutRelationType;
    /**
     * A boolean, so its getter is isWorkoutLinkHasDetai. Nothing here clears or ignores the detail
     * fields when it is false; they keep whatever was set.
     */
    public boolean workoutLinkHasDetai;
    public int workoutLinkDetailsType;
    /**
     * Start, end and total time are three separate ints. The total is not computed from start and
     * end, so a caller that changes one must set the others itself.
     */
    public int workoutLinkDetailsStarttime;
    public int workoutLinkDetailsEndtime;
    public int workoutLinkDetailsTotaltime;
    public int workoutLinkDetailsDistance;
    public int workoutLinkDetailsCalorie;
    /**
     * Stored apart from the detail fields and not gated by the detail flag.
     */
    public int workoutLinkTransitionTime;

    public int getWorkoutRelationType() {
        return workoutRelationType;
    }

    public void setWorkoutRelationType(int workoutRelationType) {
        this.workoutRelationType = workoutRelationType;
    }

    public boolean isWorkoutLinkHasDetai() {
        return workoutLinkHasDetai;
    }

    public void setWorkoutLinkHasDetai(boolean workoutLinkHasDetai) {
        this.workoutLinkHasDetai = workoutLinkHasDetai;
    }

    public int getWorkoutLinkDetailsType() {
        return workoutLinkDetailsType;
    }

    public void setWorkoutLinkDetailsType(int workoutLinkDetailsType) {
        this.workoutLinkDetailsType = workoutLinkDetailsType;
    }

    public int getWorkoutLinkDetailsStarttime() {
        return workoutLinkDetailsStarttime;
    }

    public void setWorkoutLinkDetailsStarttime(int workoutLinkDetailsStarttime) {
        this.workoutLinkDetailsStarttime = workoutLinkDetailsStarttime;
    }

    public int getWorkoutLinkDetailsEndtime() {
        return workoutLinkDetailsEndtime;
    }

    public void setWorkoutLinkDetailsEndtime(int workoutLinkDetailsEndtime) {
        this.workoutLinkDetailsEndtime = workoutLinkDetailsEndtime;
    }

    public int getWorkoutLinkDetailsTotaltime() {
        return workoutLinkDetailsTotaltime;
    }

    public void setWorkoutLinkDetailsTotaltime(int workoutLinkDetailsTotaltime) {
        this.workoutLinkDetailsTotaltime = workoutLinkDetailsTotaltime;
    }

    public int getWorkoutLinkDetailsDistance() {
        return workoutLinkDetailsDistance;
    }

    public void setWorkoutLinkDetailsDistance(int workoutLinkDetailsDistance) {
        this.workoutLinkDetailsDistance = workoutLinkDetailsDistance;
    }

    public int getWorkoutLinkDetailsCalorie() {
        return workoutLinkDetailsCalorie;
    }

    public void setWorkoutLinkDetailsCalorie(int workoutLinkDetailsCalorie) {
        this.workoutLinkDetailsCalorie = workoutLinkDetailsCalorie;
    }

    public int getWorkoutLinkTransitionTime() {
        return workoutLinkTransitionTime;
    }

    public void setWorkoutLinkTransitionTime(int workoutLinkTransitionTime) {
        this.workoutLinkTransitionTime = workoutLinkTransitionTime;
    }
}
