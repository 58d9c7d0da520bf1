/*
 * Holder for one user's step count on one date, stored as strings in the table keyed by user and
 * date.
 */
package com.elvitec.android.health.db;

/**
 * 每天的步数记录
 */
public class DailyRecord {

	private String userId;
	private String date;
	private String steps;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * 登录 id 即用户 id
	 */
	public void setLoginId(String loginId) {
		this.userId = loginId;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSteps() {
		return steps;
	}

	public void setSteps(String steps) {
		this.steps = steps;
	}

	/**
	 * 跑步步数记在同一列
	 */
	public void setRunSteps(String runSteps) {
		// Writes the same steps field as setSteps, so whichever setter runs last decides the
		// stored value.
		this.steps = runSteps;
	}
}
