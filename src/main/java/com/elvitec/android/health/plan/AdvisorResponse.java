/*
 * Carries one advisor query result: a response marker, the advice list and the advisor's profile
 * fields. Every field is stored as given, with no checks.
 */
package com.elvitec.android.health.plan;

import java.util.List;

/**
 * 健管师建议的查询结果
 */
public class AdvisorResponse {

	/**
	 * Result marker string; this class does not interpret it.
	 */
	private String response;
	/**
	 * Stays null until set, so readers must check it before iterating.
	 */
	private List<Advice> adviceList;
	private String id;
	private String name;
	private String hxUserName;
	private String brief;
	private String jobTitle;
	private String goodAt;
	/**
	 * Photo address kept as plain text; nothing here validates it.
	 */
	private String photoUrl;

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public List<Advice> getAdviceList() {
		return adviceList;
	}

	public void setAdviceList(List<Advice> adviceList) {
		this.adviceList = adviceList;
	}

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

	public String getHxUserName() {
		return hxUserName;
	}

	public void setHxUserName(String hxUserName) {
		this.hxUserName = hxUserName;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public String getGoodAt() {
		return goodAt;
	}

	public void setGoodAt(String goodAt) {
		this.goodAt = goodAt;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
}
