/*
 * Holds the VIP status fields for a user, plus the response marker and an image list. size and
 * clear act only on the six string fields from orgLogoUrl to endTime.
 */
package com.elvitec.android.health.more.vip;

import com.elvitec.android.health.db.SplashImageTableItem;
import java.util.List;

/**
 * VIP 状态
 */
public class VipStatus {

	private String orgLogoUrl;
	private String status;
	private String orgName;
	private String duration;
	private String startTime;
	private String endTime;
	private String response;
	private List<SplashImageTableItem> imageList;

	public String getOrgLogoUrl() {
		return orgLogoUrl;
	}

	public void setOrgLogoUrl(String orgLogoUrl) {
		this.orgLogoUrl = orgLogoUrl;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public List<SplashImageTableItem> getImageList() {
		return imageList;
	}

	public void setImageList(List<SplashImageTableItem> imageList) {
		this.imageList = imageList;
	}

	/** 已设置的字段数, 解析出错清空后为 0 */
	public int size() {
		// Counts the non-null fields among orgLogoUrl, status, orgName, duration, startTime and
		// endTime. response and imageList are never counted, so with only status and orgName set
		// the result is 2.
		int size = 0;
		for (Object field : new Object[] { orgLogoUrl, status, orgName, duration, startTime, endTime }) {
			size += field == null ? 0 : 1;
		}
		return size;
	}

	public void clear() {
		// Resets the same six fields and leaves response and imageList as they were, so size()
		// then returns 0.
		orgLogoUrl = status = orgName = duration = startTime = endTime = null;
	}
}
