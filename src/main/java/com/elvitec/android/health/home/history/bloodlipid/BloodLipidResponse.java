/*
 * Parsed blood lipid history result: a response string and the per-day records in their received
 * order.
 */
package com.elvitec.android.health.home.history.bloodlipid;

import java.util.ArrayList;

/**
 * 血脂历史记录的查询结果
 */
public class BloodLipidResponse {

	private String response;
	private ArrayList<BloodLipidRecord> records;

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public ArrayList<BloodLipidRecord> getRecords() {
		return records;
	}

	public void setRecords(ArrayList<BloodLipidRecord> records) {
		this.records = records;
	}

	/**
	 * 解析失败时清空结果
	 */
	public void clear() {
		// After clearing, both getters return null, so callers must check for null before using
		// the records.
		response = null;
		records = null;
	}
}
