package com.elvitec.android.health.entity;

import androidx.annotation.NonNull;

import java.util.Date;

/**
 * One sleep sample: an int value at a UTC time in seconds, with a Date derived from that time when
 * the object is constructed. Ordering compares utc, so sorting a list of samples puts them in time
 * order.
 */
public class LsSleepStatus implements Comparable<LsSleepStatus>{
    private int value;
    private long utc;
    private Date date;

    public Date getDate() {
        return date;
    }

    public long getUtc() {
        return utc;
    }

    public int getValue() {
        return value;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * This changes only utc; date keeps the value computed in the constructor unless setDate is
     * also called.
     */
    public void setUtc(long utc) {
        this.utc = utc;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Converts seconds to milliseconds in long arithmetic; for example, utc 1500 gives a Date at
     * 1,500,000 ms.
     */
    public LsSleepStatus(int value, long utc) {
        this.value = value;
        this.utc = utc;
        // utc is in seconds
        this.date = new Date(utc * 1000l);
    }

    @Override
    public String toString() {
        return "SleepStatus{" +
                "value=" + value +
                ", utc=" + utc +
                ", date=" + date +
                '}';
    }

    /**
     * Compares boxed Long values, which gives a negative, zero or positive result without the
     * overflow that subtracting could cause; utc 100 against 200 gives a negative result.
     */
    @Override
    public int compareTo(@NonNull LsSleepStatus sleepStatus) {
        Long old = this.utc;
        Long newUtc = sleepStatus.utc;
        return old.compareTo(newUtc);
    }
}
