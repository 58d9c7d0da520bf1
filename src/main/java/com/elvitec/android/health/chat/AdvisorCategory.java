package com.elvitec.android.health.chat;

import java.util.List;

/**
 * 一类健管师
 */
public class AdvisorCategory {

	private String category;
	private String categoryId;
	private List<HealthManager> managers;

	public String getCategoryName() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public List<HealthManager> getManagers() {
		return managers;
	}

	public void setManagers(List<HealthManager> managers) {
		this.managers = managers;
	}
}
