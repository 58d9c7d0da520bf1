/*
 * Serializable value object for one health manager: id, name, chat account, brief, photo URL,
 * selection flag, specialty and job title, each held as a string.
 */
package com.elvitec.android.health.chat;

import java.io.Serializable;

/**
 * 健管师
 */
public class HealthManager implements Serializable {

	/**
	 * Fixed at 1 so that serialized instances stay readable by this class. Change it only when the
	 * serialized form is meant to become incompatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String hxUserName;
	private String brief;
	private String photoUrl;
	private String selected;
	private String goodAt;
	private String jobTitle;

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

	/**
	 * 聊天账号
	 */
	public String getUserName() {
		// Reads the same hxUserName field that getHxUserName returns, so the two getters always
		// agree.
		return hxUserName;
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

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}

	public String getGoodAt() {
		return goodAt;
	}

	public void setGoodAt(String goodAt) {
		this.goodAt = goodAt;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}
}
