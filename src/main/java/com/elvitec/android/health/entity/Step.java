/*
 * Pairs a step count with a date string; both are set only by the constructor, and the class has
 * no accessors.
 */
package com.elvitec.android.health.entity;

/**
 * 步数
 *
 */
public class Step {
    /**
     * 步数
     */
    private int steps;
    /**
     * 日期
     */
    private String date;

    public Step(int steps, String date) {
        this.steps = steps;
        this.date = date;
    }
}
