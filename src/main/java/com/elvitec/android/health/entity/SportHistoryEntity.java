/*
 * Carries one sport history entry as a serializable bean: record date, type and id as strings,
 * text fields, integer steps, distance, goal and progress, and a float calorie value.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;

public class SportHistoryEntity implements Serializable{
	private static final long serialVersionUID = 521686082072621116L;
	private String recordDate;
	/**
	 * type and id are strings here, unlike the int type and id of SleepHistoryEntity, so code that
	 * handles both kinds of entry has to convert between them.
	 */
	private String type;
	/**
	 * sourceName has no setter in this class and reads as null unless filled by deserialization.
	 */
	private String sourceName;
	private String description;
	private int runSteps;
	private int runDistance;
	private float activeCalories;
	private int runGoal;
	private String id;
	private int progress;

	public String getRecordDate() {
		return recordDate;
	}

	public String getType() {
		return type;
	}

	public String getSourceName() {
		return sourceName;
	}

	public String getDescription() {
		return description;
	}

	public int getRunSteps() {
		return runSteps;
	}

	public int getRunDistance() {
		return runDistance;
	}

	public float getActiveCalories() {
		return activeCalories;
	}

	public int getRunGoal() {
		return runGoal;
	}

	public String getId() {
		return id;
	}

	public int getProgress() {
		return progress;
	}

	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setRunSteps(int runSteps) {
		this.runSteps = runSteps;
	}

	public void setRunDistance(int runDistance) {
		this.runDistance = runDistance;
	}

	/**
	 * The should_calories argument is stored as activeCalories unchanged.
	 */
	public void setActiveCalories(float should_calories) {
		this.activeCalories = should_calories;
	}

	public void setRunGoal(int runGoal) {
		this.runGoal = runGoal;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
}
