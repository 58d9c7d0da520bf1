/*
 * Holds one mental scale entry. It is Serializable, so it can be placed in Intent extras.
 */
package com.elvitec.android.health.plan.diet;

import java.io.Serializable;

/**
 * 心理量表
 */
public class MentalScale implements Serializable {

	private String name;
	private String url;
	/**
	 * Color kept as a raw string; nothing here parses it.
	 */
	private String color;
	private String shareUrl;
	/**
	 * hasTested is a string, not a boolean, so callers must compare its value themselves.
	 */
	private String hasTested;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getHasTested() {
		return hasTested;
	}

	public void setHasTested(String hasTested) {
		this.hasTested = hasTested;
	}
}
