/*
 * Parsed blood pressure history result: a response string and the day groups, held in the list
 * field.
 */
package com.elvitec.android.health.home.history.bloodpressure;

import java.util.ArrayList;

/**
 * 血压历史记录的查询结果
 */
public class PressureResponse {

	private String response;
	private ArrayList<PressureDayGroup> list;

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public ArrayList<PressureDayGroup> getList() {
		return list;
	}

	public void setList(ArrayList<PressureDayGroup> list) {
		this.list = list;
	}

	/**
	 * 解析失败时清空结果
	 */
	public void clear() {
		response = null;
		// After clearing, both getters return null, so callers must check for null before using
		// the list.
		list = null;
	}
}
