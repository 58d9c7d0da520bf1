/*
 * Carries one sleep history entry as a mutable serializable bean: a record date string, an integer
 * type and id, text fields, and integer sleep figures together with a goal and a progress value.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;

public class SleepHistoryEntity implements Serializable {
    /**
     * Fixed serialization version; changing it breaks reading instances written with the old
     * value.
     */
    private static final long serialVersionUID = -4424914994963778826L;
    private String recordDate;
    private int type;
    /**
     * sourceName has a getter but no setter in this class, so it is filled only by something that
     * writes the field directly, such as Java deserialization; otherwise it reads as null.
     */
    private String sourceName;
    private String description;
    private int sleepTime;
    private int dreamTime;
    private int deepSleep;
    private int lightSleep;
    private int awakeTime;
    private int asleepTime;
    /**
     * sleepGoal and progress are stored as given; nothing here computes progress from sleepTime
     * and sleepGoal or clamps either value to a range.
     */
    private int sleepGoal;
    /**
     * id is an int here, so an entry whose id was never set reads as 0.
     */
    private int id;
    private int progress;

    public String getRecordDate() {
        return recordDate;
    }

    public int getType() {
        return type;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getDescription() {
        return description;
    }

    public int getSleepTime() {
        return sleepTime;
    }

    public int getDreamTime() {
        return dreamTime;
    }

    public int getDeepSleep() {
        return deepSleep;
    }

    public int getLightSleep() {
        return lightSleep;
    }

    public int getAwakeTime() {
        return awakeTime;
    }

    public int getAsleepTime() {
        return asleepTime;
    }

    public int getSleepGoal() {
        return sleepGoal;
    }

    public int getId() {
        return id;
    }

    public int getProgress() {
        return progress;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }

    public void setDreamTime(int dreamTime) {
        this.dreamTime = dreamTime;
    }

    public void setDeepSleep(int deepSleep) {
        this.deepSleep = deepSleep;
    }

    public void setLightSleep(int lightSleep) {
        this.lightSleep = lightSleep;
    }

    public void setAwakeTime(int awakeTime) {
        this.awakeTime = awakeTime;
    }

    public void setAsleepTime(int asleepTime) {
        this.asleepTime = asleepTime;
    }

    public void setSleepGoal(int sleepGoal) {
        this.sleepGoal = sleepGoal;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
