/*
 * Serializable bean holding one sleep record: the record date, bed and wake-up times as strings, a
 * wake-up count, a duration, a float quality value and a list of SleepState segments. Every field
 * starts as an empty string, zero or an empty ArrayList, so getters never return null unless a
 * setter has stored null. The public key constants are plain strings that nothing in this class
 * reads.
 */
package com.elvitec.android.health.fitband.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SleepBackData implements Serializable {
	
	/**
	 * 睡眠记录实体类
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 记录时间
	 */
	private String date = "";
	
	/**
	 * Key for the record date; its value "gdate" differs from the field name date.
	 */
	public static final String DATE_KEY = "gdate";

	/**
	 * 实际睡眠时间key
	 */
	public static final String SLEEP_TIME_KEY = "sleepTime";

	/**
	 * Key "gtime" has no matching field in this class.
	 */
	public static final String GTIME_KEY = "gtime";

	/**
	 * 起床时间key
	 */
	public static final String WAKEUP_TIME_KEY = "wakeupTime";

	public static final String WAKEUP_KEY= "wakeup";

	public static final String QUANTITY_KEY = "quantity";

	public static final String SLEEP_STATE_KEY = "sleepState";

	/**
	 * 上床时间
	 */
	private String sleepTime = "";

	/**
	 * 觉醒次数
	 */
	private int wakeupCount = 0;

	/**
	 * 起床时间
	 */
	private String wakeupTime = "";

	/**
	 * 睡眠时长
	 */
	private int duration = 0;

	/**
	 * 睡眠质量
	 */
	private float quantity = 0;

	/**
	 * 不同睡眠状态
	 */
	private List<SleepState> sleepStates = new ArrayList<SleepState>();

	public String getDate() {
		return date;
	}

	public int getWakeupCount() {
		return wakeupCount;
	}

	public float getQuantity() {
		return quantity;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller that adds segments changes this
	 * record.
	 */
	public List<SleepState> getSleepStates() {
		return sleepStates;
	}

	public String getSleepTime() {
		return sleepTime;
	}

	public int getDuration() {
		return duration;
	}

	public String getWakeupTime() {
		return wakeupTime;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setWakeupCount(int wakeupCount) {
		this.wakeupCount = wakeupCount;
	}

	public void setQuantity(float quantity) {
		this.quantity = quantity;
	}

	/**
	 * Keeps the given reference as is; passing null makes getSleepStates return null.
	 */
	public void setSleepStates(List<SleepState> sleepStates) {
		this.sleepStates = sleepStates;
	}

	public void setSleepTime(String sleepTime) {
		this.sleepTime = sleepTime;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setWakeupTime(String wakeupTime) {
		this.wakeupTime = wakeupTime;
	}
}
