/*
 * Stores a user's profile values as public integer fields plus a birthday string, each with a
 * plain getter and setter and no validation or conversion. Nothing derives age from birthday or
 * checks one against the other, so both must be set separately. The class has no Gson annotations
 * and no toString.
 */
package com.altania.datatype;

public class UserInfomation {
    /**
     * A non-final static value shared by all instances; compare gender against it to test for the
     * code 2.
     */
    public static int GENDER_FEMALE = 2;
    public int age;
    public String birthday;
    public int gender;
    public int maxVo2;
    public int metricHeight;
    public int metricWeight;
    public int runStepLen;
    public int vo2Time;
    public int walkStepLen;

    public int getAge() {
        return this.age;
    }

    public String getBirthday() {
        return this.birthday;
    }

    public int getGender() {
        return this.gender;
    }

    public int getMaxVo2() {
        return this.maxVo2;
    }

    public int getMetricHeight() {
        return this.metricHeight;
    }

    public int getMetricWeight() {
        return this.metricWeight;
    }

    public int getRunStepLen() {
        return this.runStepLen;
    }

    public int getVo2Time() {
        return this.vo2Time;
    }

    public int getWalkStepLen() {
        return this.walkStepLen;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setMaxVo2(int maxVo2) {
        this.maxVo2 = maxVo2;
    }

    public void setMetricHeight(int metricHeight) {
        this.metricHeight = metricHeight;
    }

    public void setMetricWeight(int metricWeight) {
        this.metricWeight = metricWeight;
    }

    public void setRunStepLen(int runStepLen) {
        this.runStepLen = runStepLen;
    }

    public void setVo2Time(int vo2Time) {
        this.vo2Time = vo2Time;
    }

    public void setWalkStepLen(int walkStepLen) {
        this.walkStepLen = walkStepLen;
    }
}
