/*
 * Groups one day's weight readings under a date string. WeightAdapter draws one row per instance
 * and adds no reading lines when the list is null.
 */
package com.elvitec.android.health.home.history.weight;

import java.util.List;

/**
 * 一天的体重记录
 */
public class WeightDayRecord {

	private String date;
	private List<WeightRecord> records;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<WeightRecord> getRecords() {
		return records;
	}

	public void setRecords(List<WeightRecord> records) {
		this.records = records;
	}
}
