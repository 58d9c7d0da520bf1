/*
 * Holds one item of a recipe type list: id, name, icon, steps, link, favorites count, a collected
 * flag and a share link, all as Strings. It is Serializable with a fixed version id, and its
 * constructor starts every field as an empty string.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;

/**
 * 菜谱类型接口返回数据列表中的每一项
 */
public class ResipeTypeListDataItemEntity implements Serializable {

	private static final long serialVersionUID = 4652657483349659856L;

	/**
	 * ID
	 */
	private String id;
	/**
	 * 名称
	 */
	private String name;
	/**
	 * 图标
	 */
	private String icon;
	/**
	 * 做法
	 */
	private String steps;
	/**
	 * 链接
	 */
	private String url;
	/**
	 * 收藏
	 */
	private String favorites;
	/**
	 * 是否已经收藏
	 */
	private String isCollected;
	/**
	 * 分享链接
	 */
	private String shareUrl;

	/**
	 * Starting every field at an empty string means getters return "" rather than null until a
	 * setter runs, though a setter may still store null.
	 */
	public ResipeTypeListDataItemEntity() {
		id = "";
		name = "";
		icon = "";
		steps = "";
		url = "";
		favorites = "";
		isCollected = "";
		shareUrl = "";
	}

	public String getFavorites() {
		return favorites;
	}

	public String getIcon() {
		return icon;
	}

	public String getId() {
		return id;
	}

	/**
	 * The collected flag is raw text; this class does not define which values mean collected.
	 */
	public String getIsCollected() {
		return isCollected;
	}

	public String getName() {
		return name;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getSteps() {
		return steps;
	}

	public String getUrl() {
		return url;
	}

	public void setFavorites(String favorites) {
		this.favorites = favorites;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsCollected(String isCollected) {
		this.isCollected = isCollected;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setSteps(String steps) {
		this.steps = steps;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
