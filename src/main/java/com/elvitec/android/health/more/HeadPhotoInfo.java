/*
 * Holds the fields of an avatar query result: the response text, the photo address, and VIP and
 * new-report markers. All are kept as raw strings, so callers compare them with string literals.
 */
package com.elvitec.android.health.more;

/**
 * 头像信息
 */
public class HeadPhotoInfo {

	private String response;
	private String photoUrl;
	private String isVip;
	private String hasNewReport;

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getIsVip() {
		return isVip;
	}

	public void setIsVip(String isVip) {
		this.isVip = isVip;
	}

	public String getHasNewReport() {
		return hasNewReport;
	}

	public void setHasNewReport(String hasNewReport) {
		this.hasNewReport = hasNewReport;
	}
}
