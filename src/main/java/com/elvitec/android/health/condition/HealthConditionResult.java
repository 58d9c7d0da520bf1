/*
 * Carrier for one health condition response. It holds the response string, the health score and
 * beat-user figure as strings, and the items grouped as a list of lists.
 */
package com.elvitec.android.health.condition;

import java.util.List;

/**
 * 健康状态: 评分、超越用户比例与各组项目
 */
public class HealthConditionResult {

	private String response;
	/**
	 * The outer index is the group position that the adapter uses for titles and icons; each inner
	 * list holds that group's items in display order.
	 */
	private List<List<HealthConditionItem>> groups;
	private String healthScore;
	private String beatUser;

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public List<List<HealthConditionItem>> getGroups() {
		return groups;
	}

	public void setGroups(List<List<HealthConditionItem>> groups) {
		this.groups = groups;
	}

	public String getHealthScore() {
		return healthScore;
	}

	public void setHealthScore(String healthScore) {
		this.healthScore = healthScore;
	}

	public String getBeatUser() {
		return beatUser;
	}

	public void setBeatUser(String beatUser) {
		this.beatUser = beatUser;
	}
}
