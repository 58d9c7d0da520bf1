/*
 * Result of a report existence check: the existed marker and the response text, both raw strings
 * for callers to compare.
 */
package com.elvitec.android.health.more;

/**
 * 体检报告检查结果
 */
public class ReportResult {

	private String existed;
	private String response;

	public String getExisted() {
		return existed;
	}

	public void setExisted(String existed) {
		this.existed = existed;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}
}
