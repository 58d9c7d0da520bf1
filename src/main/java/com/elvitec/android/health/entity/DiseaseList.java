/*
 * Pairs a disease name with a description URL, both null until set.
 */
package com.elvitec.android.health.entity;

public class DiseaseList {
	private String name;
	private String descUrl;

	public String getDescUrl() {
		return descUrl;
	}

	public String getName() {
		return name;
	}

	public void setDescUrl(String descUrl) {
		this.descUrl = descUrl;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Takes descUrl first and name second, the reverse of the field order.
	 */
	public DiseaseList(String descUrl, String name) {
		super();
		this.descUrl = descUrl;
		this.name = name;
	}

	public DiseaseList() {
		super();
	}

}
