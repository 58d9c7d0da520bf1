/*
 * Holder for one points-page banner: a detail URL, title and picture URL, plus a drawable resource
 * id that PointBannerAdapter shows when the picture URL is empty and as a placeholder while the
 * picture loads.
 */
package com.elvitec.android.health.more.point;

/**
 * 积分页的广告
 */
public class PointBanner {

	private String detailUrl;
	private String title;
	private String picUrl;
	private int defaultImage;

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public int getDefaultImage() {
		return defaultImage;
	}

	public void setDefaultImage(int defaultImage) {
		this.defaultImage = defaultImage;
	}
}
