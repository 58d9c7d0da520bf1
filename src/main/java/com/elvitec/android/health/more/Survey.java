/*
 * One questionnaire entry: its page address, a hasDone marker kept as text, and a display name, as
 * listed in SurveyResponse.
 */
package com.elvitec.android.health.more;

/**
 * 问卷
 */
public class Survey {

	private String url;
	private String hasDone;
	private String name;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getHasDone() {
		return hasDone;
	}

	public void setHasDone(String hasDone) {
		this.hasDone = hasDone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
