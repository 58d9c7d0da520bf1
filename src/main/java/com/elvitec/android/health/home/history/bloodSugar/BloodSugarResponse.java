/*
 * Parsed blood sugar history result: a response string and the day groups in their received order.
 */
package com.elvitec.android.health.home.history.bloodSugar;

import java.util.ArrayList;

/**
 * 血糖历史记录的查询结果
 */
public class BloodSugarResponse {

	private String response;
	private ArrayList<BloodSugarGroup> groups;

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public ArrayList<BloodSugarGroup> getGroups() {
		return groups;
	}

	public void setGroups(ArrayList<BloodSugarGroup> groups) {
		this.groups = groups;
	}

	/**
	 * 解析失败时清空结果
	 */
	public void clear() {
		// After clearing, both getters return null, so callers must check for null before using
		// the groups.
		response = null;
		groups = null;
	}
}
