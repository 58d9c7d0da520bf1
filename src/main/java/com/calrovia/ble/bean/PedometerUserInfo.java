/*
 * User profile stored on a wristband. It extends BaseDeviceProperty, so it fits the
 * BaseDeviceProperty parameter of notifyDeviceProperty. Every field is a plain value with no
 * checks, and the units for height and weight are not fixed here. toString prints only this
 * class's fields and never calls super.toString, so inherited state does not appear in logs.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.SexType;

/**
 * 手环上的用户信息
 */
public class PedometerUserInfo extends BaseDeviceProperty {
    /**
     * Stored as a signed byte, so a value above 127 reads back negative through the getter; mask
     * it with 0xFF to treat it as unsigned.
     */
    private byte productUserNumber;
    private SexType userGender;
    private int age;
    private float height;
    private float weight;
    private boolean athlete;
    /**
     * Plain int with no mapping to the WeekDay enum; it is 0 when never set.
     */
    private int weekStart;

    public byte getProductUserNumber() {
        return productUserNumber;
    }

    public void setProductUserNumber(byte productUserNumber) {
        this.productUserNumber = productUserNumber;
    }

    public SexType getUserGender() {
        return userGender;
    }

    public void setUserGender(SexType userGender) {
        this.userGender = userGender;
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

    public int getWeekStart() {
        return weekStart;
    }

    public void setWeekStart(int weekStart) {
        this.weekStart = weekStart;
    }

    @Override
    public String toString() {
        return "PedometerUserInfo{" +
                "productUserNumber=" + productUserNumber +
                ", userGender=" + userGender +
                ", age=" + age +
                ", height=" + height +
                ", weight=" + weight +
                ", athlete=" + athlete +
                ", weekStart=" + weekStart +
                '}';
    }
}
