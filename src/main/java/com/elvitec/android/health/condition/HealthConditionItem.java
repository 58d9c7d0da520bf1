/*
 * Plain holder for one health condition entry: an id, the name shown in the list, and the URL of
 * its description page.
 */
package com.elvitec.android.health.condition;

/**
 * 健康状态的一项: 名称与说明页地址
 */
public class HealthConditionItem {

	private String id;
	private String name;
	private String descUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescUrl() {
		return descUrl;
	}

	public void setDescUrl(String descUrl) {
		this.descUrl = descUrl;
	}
}
