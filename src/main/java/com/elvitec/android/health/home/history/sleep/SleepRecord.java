/*
 * Holder for one day's sleep summary. The durations and moments are ints; progress, type, comment
 * and recordDate are strings. The expanded flag is list display state rather than data.
 */
package com.elvitec.android.health.home.history.sleep;

/**
 * 一天的睡眠记录
 */
public class SleepRecord {

	/**
	 * Unlike the blood record holders, which keep their id as a String, this id is an int.
	 */
	private int id;
	private String comment;
	/**
	 * progress is kept as a string, so any formatting, such as a percent sign, stays part of the
	 * value.
	 */
	private String progress;
	private String type;
	/**
	 * asleepMoment and awakeMoment are separate fields from asleepTime and awakeTime, and each of
	 * the four is set on its own.
	 */
	private int asleepMoment;
	private int asleepTime;
	private int awakeMoment;
	/**
	 * Like every int field here, this defaults to 0 when the value is never set, so a missing
	 * value cannot be told apart from a real zero.
	 */
	private int awakenings;
	private int awakeTime;
	private int deepSleep;
	private int dreamTime;
	private int duration;
	private int lightSleep;
	/**
	 * sleepGoal and sleepTime are separate ints with no unit fixed in this class, so any
	 * completion ratio has to be computed outside it.
	 */
	private int sleepGoal;
	private int sleepTime;
	private String recordDate;
	/**
	 * Defaults to false, so every record starts collapsed until the list code sets it.
	 */
	private boolean expanded;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getAsleepMoment() {
		return asleepMoment;
	}

	public void setAsleepMoment(int asleepMoment) {
		this.asleepMoment = asleepMoment;
	}

	public int getAsleepTime() {
		return asleepTime;
	}

	public void setAsleepTime(int asleepTime) {
		this.asleepTime = asleepTime;
	}

	public int getAwakeMoment() {
		return awakeMoment;
	}

	public void setAwakeMoment(int awakeMoment) {
		this.awakeMoment = awakeMoment;
	}

	public int getAwakenings() {
		return awakenings;
	}

	public void setAwakenings(int awakenings) {
		this.awakenings = awakenings;
	}

	public int getAwakeTime() {
		return awakeTime;
	}

	public void setAwakeTime(int awakeTime) {
		this.awakeTime = awakeTime;
	}

	public int getDeepSleep() {
		return deepSleep;
	}

	public void setDeepSleep(int deepSleep) {
		this.deepSleep = deepSleep;
	}

	public int getDreamTime() {
		return dreamTime;
	}

	public void setDreamTime(int dreamTime) {
		this.dreamTime = dreamTime;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getLightSleep() {
		return lightSleep;
	}

	public void setLightSleep(int lightSleep) {
		this.lightSleep = lightSleep;
	}

	public int getSleepGoal() {
		return sleepGoal;
	}

	public void setSleepGoal(int sleepGoal) {
		this.sleepGoal = sleepGoal;
	}

	public int getSleepTime() {
		return sleepTime;
	}

	public void setSleepTime(int sleepTime) {
		this.sleepTime = sleepTime;
	}

	public String getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
}
