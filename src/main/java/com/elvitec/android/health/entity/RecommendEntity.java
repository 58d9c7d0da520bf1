/*
 * Holds one recommended article: id, title, summary, page view count, and the article, image and
 * share addresses, all as Strings with plain getters and setters. It implements Serializable with
 * a fixed version id, so instances can be written with Java serialization.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;

/**
 * 推荐文章实体
 */
public class RecommendEntity implements Serializable {

	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 4215415909036832055L;

	/** 文章地址 */
	private String articleUrl;
	/** 文章ID */
	private String id;
	/** 图片地址 */
	private String imageUrl;
	/** 浏览量 */
	private String pageView;
	/** 分享地址 */
	private String shareUrl;
	/** 概要 */
	private String summary;
	/** 文章标题 */
	private String title;

	public String getArticleUrl() {
		return articleUrl;
	}

	public String getId() {
		return id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * The page view count is text; parse it before comparing or adding.
	 */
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
