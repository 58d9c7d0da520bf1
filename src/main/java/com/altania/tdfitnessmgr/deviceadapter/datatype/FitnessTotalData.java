/*
 * Holds one set of activity totals as nine public int fields with matching getters and setters.
 * Because the fields are public, direct writes and setter calls change the same storage, and
 * nothing checks ranges or units.
 */
package com.altania.tdfitnessmgr.deviceadapter.datatype;

/**
 * Declares no constructor, toString, equals or hashCode, so every field starts at 0 and printing
 * an instance shows only the class name and hash code.
 */
public class FitnessTotalData {
    public int calorie; // 卡路里
    public int distance; // 距离
    public int duration; // 持续时长
    public int highIntensiveTime; // 高强度运动时间
    public int lowIntensiveTime; // 低强度运动时间
    public int midIntensiveTime; // 中强度运动时间
    public int sportType; // 运动类型
    public int standTimes;
    public int steps; // 步数

    public int getCalorie() {
        return this.calorie;
    }

    public int getDistance() {
        return this.distance;
    }

    public int getDuration() {
        return this.duration;
    }

    public int getHighIntensiveTime() {
        return this.highIntensiveTime;
    }

    public int getLowIntensiveTime() {
        return this.lowIntensiveTime;
    }

    public int getMidIntensiveTime() {
        return this.midIntensiveTime;
    }

    public int getSportType() {
        return this.sportType;
    }

    public int getStandTimes() {
        return this.standTimes;
    }

    public int getSteps() {
        return this.steps;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setHighIntensiveTime(int highIntensiveTime) {
        this.highIntensiveTime = highIntensiveTime;
    }

    public void setLowIntensiveTime(int lowIntensiveTime) {
        this.lowIntensiveTime = lowIntensiveTime;
    }

    public void setMidIntensiveTime(int midIntensiveTime) {
        this.midIntensiveTime = midIntensiveTime;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public void setStandTimes(int standTimes) {
        this.standTimes = standTimes;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }
}
