/*
 * Plain holder for one alarm row as DatabaseHelper reads and writes it. Every field except the
 * integer id is kept as a string.
 */
package com.elvitec.android.health.db;

/**
 * 闹钟
 */
public class AlarmItem {

	/**
	 * Zero marks an alarm that has not been saved yet. DatabaseHelper then lets the database
	 * choose the id and writes the new id back after the insert.
	 */
	private int id;
	private String time;
	private String week;
	private String weekItemState;
	private String alarmState;
	private String label;
	private String deleteFlag;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getWeekItemState() {
		return weekItemState;
	}

	public void setWeekItemState(String weekItemState) {
		this.weekItemState = weekItemState;
	}

	public String getAlarmState() {
		return alarmState;
	}

	public void setAlarmState(String alarmState) {
		this.alarmState = alarmState;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(String deleteFlag) {
		this.deleteFlag = deleteFlag;
	}
}
