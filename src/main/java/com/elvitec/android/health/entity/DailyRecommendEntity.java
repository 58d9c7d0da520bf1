/*
 * Holds one recommended article as strings: its id, title, summary, article, image and share URLs,
 * and a view count; every field is null until set.
 */
package com.elvitec.android.health.entity;

public class DailyRecommendEntity {
	private String articleUrl;
	private String id;
	private String imageUrl;
	/**
	 * Kept as a string, so the count is shown or compared as text; parse it before any arithmetic.
	 */
	private String pageView;
	private String shareUrl;
	private String summary;
	private String title;

	public DailyRecommendEntity() {
		super();
	}

	public String getArticleUrl() {
		return articleUrl;
	}

	public String getId() {
		return id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getPageView() {
		return pageView;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getSummary() {
		return summary;
	}

	public String getTitle() {
		return title;
	}

	public void setArticleUrl(String articleUrl) {
		this.articleUrl = articleUrl;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setPageView(String pageView) {
		this.pageView = pageView;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
