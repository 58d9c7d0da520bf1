/*
 * User profile a body-fat scale needs for its calculation. It extends BaseDeviceProperty, so it
 * fits the BaseDeviceProperty parameter of notifyDeviceProperty. Every field is a plain value with
 * no checks; unit is a separate field, and nothing here converts height or weight when it changes.
 * toString prints only this class's fields, not inherited ones.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.SexType;
import com.calrovia.ble.bean.constant.UnitType;

/**
 * 体脂秤上的用户信息（计算体脂用）
 */
public class WeightUserInfo extends BaseDeviceProperty {
    private SexType sex;
    private int age;
    private float height;
    private float weight;
    private boolean athlete;
    /**
     * Plain int with no range check, kept apart from the athlete flag; nothing here ties the two
     * together.
     */
    private int athleteActivityLevel;
    /**
     * Null until set; it only records the chosen unit and does not rescale weight.
     */
    private UnitType unit;

    public SexType getSex() {
        return sex;
    }

    public void setSex(SexType sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public boolean isAthlete() {
        return athlete;
    }

    public void setAthlete(boolean athlete) {
        this.athlete = athlete;
    }

    public int getAthleteActivityLevel() {
        return athleteActivityLevel;
    }

    public void setAthleteActivityLevel(int athleteActivityLevel) {
        this.athleteActivityLevel = athleteActivityLevel;
    }

    public UnitType getUnit() {
        return unit;
    }

    public void setUnit(UnitType unit) {
        this.unit = unit;
    }

    @Override
    public String toString() {
        return "WeightUserInfo{" +
                "sex=" + sex +
                ", age=" + age +
                ", height=" + height +
                ", weight=" + weight +
                ", athlete=" + athlete +
                ", athleteActivityLevel=" + athleteActivityLevel +
                ", unit=" + unit +
                '}';
    }
}
