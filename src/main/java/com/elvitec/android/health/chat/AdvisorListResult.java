/*
 * Holds the result of an advisor list query: the categories that came back and a response string,
 * each set and read through plain getters and setters.
 */
package com.elvitec.android.health.chat;

import java.util.List;

/**
 * 健管师列表的查询结果
 */
public class AdvisorListResult {

	private List<AdvisorCategory> categories;
	private String response;

	public List<AdvisorCategory> getCategories() {
		return categories;
	}

	public void setCategories(List<AdvisorCategory> categories) {
		this.categories = categories;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}
}
