/*
 * Holds one unpacked frame of values: the current status, calories, steps and distance, all as
 * plain ints.
 */
package com.altania.tdfitnessmgr.deviceadapter.datatype;

/**
 * The fields are public as well as having getters and setters, so any caller can change them
 * directly without going through a setter.
 */
public class UnpackFrameData {
    public int currentStatus;
    public int calorie;
    public int steps;
    public int distance;

    public UnpackFrameData(int currentStatus, int calorie, int steps, int distance) {
        this.currentStatus = currentStatus;
        this.calorie = calorie;
        this.steps = steps;
        this.distance = distance;
    }

    public int getCurrentStatus() {
        return this.currentStatus;
    }

    public int getCalorie() {
        return this.calorie;
    }

    public int getSteps() {
        return this.steps;
    }

    public int getDistance() {
        return this.distance;
    }

    public void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
