/*
 * Parsed points-page data: the response field, the user's points, banners, tasks and exchange
 * gifts. size counts what was received, and clear drops everything except the response.
 */
package com.elvitec.android.health.more.point;

import java.util.List;

/**
 * 积分信息
 */
public class PointResult {

	private List<PointBanner> banners;
	private String response;
	private String userPoint;
	private List<PointTaskItem> tasks;
	private List<ExchangeItem> exchanges;

	public List<PointBanner> getBanners() {
		return banners;
	}

	public void setBanners(List<PointBanner> banners) {
		this.banners = banners;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public String getUserPoint() {
		return userPoint;
	}

	public void setUserPoint(String userPoint) {
		this.userPoint = userPoint;
	}

	public List<PointTaskItem> getTasks() {
		return tasks;
	}

	public void setTasks(List<PointTaskItem> tasks) {
		this.tasks = tasks;
	}

	public List<ExchangeItem> getExchanges() {
		return exchanges;
	}

	public void setExchanges(List<ExchangeItem> exchanges) {
		this.exchanges = exchanges;
	}

	/**
	 * 取到的条数(积分、滚动图片、任务、兑换项合计)
	 */
	public int size() {
		// The points value counts as one entry: points "120" with three banners, two tasks and no
		// exchanges gives 1+3+2+0 = 6.
		return (userPoint == null ? 0 : 1) + (banners == null ? 0 : banners.size()) + (tasks == null ? 0 : tasks.size())
				+ (exchanges == null ? 0 : exchanges.size());
	}

	/**
	 * 清空取到的数据
	 */
	public void clear() {
		// response is kept, so it still reads after clear while size returns 0.
		userPoint = null;
		banners = null;
		tasks = null;
		exchanges = null;
	}
}
