/*
 * Carries a sport history query result: a response string plus the list of day records.
 */
package com.elvitec.android.health.home.history.sport;

import java.util.List;

/**
 * 运动历史记录的查询结果
 */
public class SportHistoryResponse {

	private String response;
	private List<SportRecord> records;

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public List<SportRecord> getRecords() {
		return records;
	}

	public void setRecords(List<SportRecord> records) {
		this.records = records;
	}

	/**
	 * 解析失败时清空结果
	 */
	public void clear() {
		// Nulls both fields, so after a failed parse getRecords returns null rather than an empty
		// list, and callers must check for null.
		response = null;
		records = null;
	}
}
