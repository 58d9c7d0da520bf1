/*
 * Holds one step sample as a serializable bean: an int step count, time and date-time strings, and
 * int calorie and distance totals.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;

public class SportEntity implements Serializable {
    /**
     * Fixed version id that keeps Java serialization compatible across builds.
     */
    private static final long serialVersionUID = -364435764954628020L;
    private int steps;
    private String time;
    private String dateTime;
    private int calories;
    private int distance;

    public int getSteps() {
        return this.steps;
    }

    public String getTime() {
        return this.time;
    }

    public String getDateTime() {
        return this.dateTime;
    }

    public int getCalories() {
        return this.calories;
    }

    public int getDistance() {
        return this.distance;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String toString() {
        // Prints only steps, time and dateTime, so calories and distance do not show in log
        // output; for example, steps 120 gives {steps:120\ttime:...}.
        return "{steps:" + this.steps + "\ttime:" + this.time + "\tdateTime:" + this.dateTime + "}\n";
    }
}
