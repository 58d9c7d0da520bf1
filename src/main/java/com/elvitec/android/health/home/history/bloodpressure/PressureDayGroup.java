/*
 * One day's blood pressure records plus an expanded flag for showing or hiding them in a list.
 * records stays null until it is set.
 */
package com.elvitec.android.health.home.history.bloodpressure;

import java.util.ArrayList;

/**
 * 一天的血压记录
 */
public class PressureDayGroup {

	private boolean expanded;
	private ArrayList<PressureRecord> records;

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public ArrayList<PressureRecord> getRecords() {
		return records;
	}

	public void setRecords(ArrayList<PressureRecord> records) {
		this.records = records;
	}
}
