/*
 * Holds one day's sport figures as a mutable bean with a getter and setter per field and no logic
 * of its own. The only field with behaviour attached is expanded, which a row click flips just
 * before the list adapter is refreshed.
 */
package com.elvitec.android.health.home.history.sport;

/**
 * 一天的运动记录
 */
public class SportRecord {

	/**
	 * Screen state rather than a measured value. SportItemClickListener negates it on each tap, so
	 * two taps return a row to where it started. It defaults to false, so rows start collapsed.
	 */
	private boolean expanded;
	private int id;
	/**
	 * Calorie figures are doubles while step, time and distance counts are ints, so only calories
	 * keep fractional values.
	 */
	private double activeCalories;
	private double calories;
	private String comment;
	private double inActiveCalories;
	private int longestActiveTime;
	private int longestIdleTime;
	/**
	 * Kept as text, not a number, so any arithmetic on it needs parsing first.
	 */
	private String progress;
	private int realTimeSteps;
	/**
	 * The date stays a string; nothing here parses it or checks its format.
	 */
	private String recordDate;
	private int runDistance;
	private int runGoal;
	private int runSteps;
	private int runTime;
	private String type;

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getActiveCalories() {
		return activeCalories;
	}

	public void setActiveCalories(double activeCalories) {
		this.activeCalories = activeCalories;
	}

	public double getCalories() {
		return calories;
	}

	public void setCalories(double calories) {
		this.calories = calories;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public double getInActiveCalories() {
		return inActiveCalories;
	}

	public void setInActiveCalories(double inActiveCalories) {
		this.inActiveCalories = inActiveCalories;
	}

	public int getLongestActiveTime() {
		return longestActiveTime;
	}

	public void setLongestActiveTime(int longestActiveTime) {
		this.longestActiveTime = longestActiveTime;
	}

	public int getLongestIdleTime() {
		return longestIdleTime;
	}

	public void setLongestIdleTime(int longestIdleTime) {
		this.longestIdleTime = longestIdleTime;
	}

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public int getRealTimeSteps() {
		return realTimeSteps;
	}

	public void setRealTimeSteps(int realTimeSteps) {
		this.realTimeSteps = realTimeSteps;
	}

	public String getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}

	public int getRunDistance() {
		return runDistance;
	}

	public void setRunDistance(int runDistance) {
		this.runDistance = runDistance;
	}

	public int getRunGoal() {
		return runGoal;
	}

	public void setRunGoal(int runGoal) {
		this.runGoal = runGoal;
	}

	public int getRunSteps() {
		return runSteps;
	}

	public void setRunSteps(int runSteps) {
		this.runSteps = runSteps;
	}

	public int getRunTime() {
		return runTime;
	}

	public void setRunTime(int runTime) {
		this.runTime = runTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
