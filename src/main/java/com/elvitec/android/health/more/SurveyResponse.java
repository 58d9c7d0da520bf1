/*
 * Result of a questionnaire list query: the response text plus the list of Survey entries. Both
 * are null until they are set.
 */
package com.elvitec.android.health.more;

import java.util.List;

/**
 * 问卷列表的查询结果
 */
public class SurveyResponse {

	private String response;
	private List<Survey> surveys;

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public List<Survey> getSurveys() {
		return surveys;
	}

	public void setSurveys(List<Survey> surveys) {
		this.surveys = surveys;
	}

	/**
	 * 清空结果（解析失败时）
	 */
	public void clear() {
		response = null;
		surveys = null;
	}
}
