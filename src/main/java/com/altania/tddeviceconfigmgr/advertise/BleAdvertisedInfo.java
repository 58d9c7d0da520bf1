/*
 * Plain mutable holder for one band's advertised values, filled through setters and read through
 * getters with no checks or conversion. A new instance has a null mac and zero for every number.
 */
package com.altania.tddeviceconfigmgr.advertise;

/**
 * What a band sends in its advertisement: steps, distance, heart rate, calorie, state, motion and speed.
 */
public class BleAdvertisedInfo {
    /**
     * Stays null until setMac is called; no address format is checked here.
     */
    public String mac;
    public int steps;
    public int distance;
    public int heartrate;
    public int calorie;
    public int state;
    /**
     * x, y and z are 16-bit signed shorts, so they hold only -32768..32767; an int value must be
     * cast by the caller, and the cast drops its high bits.
     */
    public short x;
    public short y;
    public short z;
    /**
     * Kept as an int, unlike the three motion axes; no unit or range is enforced here.
     */
    public int speed;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getHeartrate() {
        return heartrate;
    }

    public void setHeartrate(int heartrate) {
        this.heartrate = heartrate;
    }

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public short getX() {
        return x;
    }

    public void setX(short x) {
        this.x = x;
    }

    public short getY() {
        return y;
    }

    public void setY(short y) {
        this.y = y;
    }

    public short getZ() {
        return z;
    }

    public void setZ(short z) {
        this.z = z;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }
}
