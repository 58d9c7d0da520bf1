/*
 * Simple holder for one piece of advisor advice: a title and its content text.
 */
package com.elvitec.android.health.plan;

/**
 * 健管师建议
 */
public class Advice {

	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
