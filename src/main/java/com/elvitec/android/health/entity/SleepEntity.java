/*
 * Holds one sleep record as a mutable, Java-serializable bean: date and time strings, integer
 * duration fields, a float quantity and a wakeup count. Each field is read and written through a
 * plain getter and setter pair, and toString renders every field for logging.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;

public class SleepEntity implements Serializable {
    /**
     * Fixed stream version id that Java serialization compares on read; changing it makes
     * instances written with the old value fail with InvalidClassException.
     */
    private static final long serialVersionUID = -456536370638838123L;
    private String gdate;
    /**
     * Unset int fields read as 0, the unset float as 0.0 and unset strings as null, so a missing
     * value looks the same as a zero.
     */
    private int gtime;
    private String sleepTime;
    private String wakeupTime;
    private int wakeup;
    private float quantity;
    private int awakeTime;
    private int dreamTime;
    private int lightSleepTime;
    private int deepSleepTime;
    private int fallAsleepTime;
    private String time;

    public String getGdate() {
        return this.gdate;
    }

    public int getGtime() {
        return this.gtime;
    }

    public String getSleepTime() {
        return this.sleepTime;
    }

    public String getWakeupTime() {
        return this.wakeupTime;
    }

    public int getWakeup() {
        return this.wakeup;
    }

    public float getQuantity() {
        return this.quantity;
    }

    public String getTime() {
        return this.time;
    }

    public int getAwakeTime() {
        return this.awakeTime;
    }

    public int getDreamTime() {
        return this.dreamTime;
    }

    public int getLightSleepTime() {
        return this.lightSleepTime;
    }

    public int getDeepSleepTime() {
        return this.deepSleepTime;
    }

    public int getFallAsleepTime() {
        return this.fallAsleepTime;
    }

    public void setGdate(String gdate) {
        this.gdate = gdate;
    }

    public void setGtime(int gtime) {
        this.gtime = gtime;
    }

    public void setSleepTime(String sleepTime) {
        this.sleepTime = sleepTime;
    }

    public void setWakeupTime(String wakeupTime) {
        this.wakeupTime = wakeupTime;
    }

    public void setWakeup(int wakeup) {
        this.wakeup = wakeup;
    }

    public void setQuantity(float quantity) {
        this.quantity = quantity;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setAwakeTime(int awakeTime) {
        this.awakeTime = awakeTime;
    }

    public void setDreamTime(int dreamTime) {
        this.dreamTime = dreamTime;
    }

    public void setLightSleepTime(int lightSleepTime) {
        this.lightSleepTime = lightSleepTime;
    }

    public void setDeepSleepTime(int deepSleepTime) {
        this.deepSleepTime = deepSleepTime;
    }

    public void setFallAsleepTime(int fallAsleepTime) {
        this.fallAsleepTime = fallAsleepTime;
    }

    public String toString() {
        // Builds one line of name:value pairs separated by tabs, wrapped in braces and ending in a
        // newline; for example, gtime 5 and quantity 1.5 appear as gtime:5 and quantity:1.5, and
        // null strings print as the text null through string concatenation.
        return "{gdate:" + this.gdate + "\tgtime:" + this.gtime + "\tsleepTime:" + this.sleepTime + "\twakeupTime:" + this.wakeupTime + "\twakeup:" + this.wakeup + "\tquantity:" + this.quantity + "\tawakeTime:" + this.awakeTime + "\tdreamTime:" + this.dreamTime + "\tlightSleepTime:" + this.lightSleepTime + "\tdeepSleepTime:" + this.deepSleepTime + "\tfallAsleepTime:" + this.fallAsleepTime + "\ttime:" + this.time + "}\n";
    }
}
