/*
 * Parsed sleep history result: an action string plus the per-day SleepRecord list.
 */
package com.elvitec.android.health.home.history.sleep;

import java.util.List;

/**
 * 睡眠历史记录的查询结果
 */
public class SleepHistoryResponse {

	private String action;
	private List<SleepRecord> records;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public List<SleepRecord> getRecords() {
		return records;
	}

	public void setRecords(List<SleepRecord> records) {
		this.records = records;
	}

	/**
	 * 解析失败时清空结果
	 */
	public void clear() {
		action = null;
		// After clearing, both getters return null, so callers must check for null before using
		// the records.
		records = null;
	}
}
