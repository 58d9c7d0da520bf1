/*
 * Carries a weight history query result: a response string plus a list of days, each holding that
 * day's readings.
 */
package com.elvitec.android.health.home.history.weight;

import java.util.List;

/**
 * 体重历史记录的查询结果
 */
public class WeightHistoryResponse {

	private String response;
	private List<WeightDayRecord> records;

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public List<WeightDayRecord> getRecords() {
		return records;
	}

	public void setRecords(List<WeightDayRecord> records) {
		this.records = records;
	}
}
