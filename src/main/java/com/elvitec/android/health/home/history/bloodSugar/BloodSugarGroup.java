/*
 * One group of blood sugar records plus an expanded flag for showing or hiding them in a list.
 * records stays null until it is set.
 */
package com.elvitec.android.health.home.history.bloodSugar;

import java.util.ArrayList;

/**
 * 一天的血糖记录
 */
public class BloodSugarGroup {

	private boolean expanded;
	private ArrayList<BloodSugarRecord> records;

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public ArrayList<BloodSugarRecord> getRecords() {
		return records;
	}

	public void setRecords(ArrayList<BloodSugarRecord> records) {
		this.records = records;
	}
}
