/*
 * Holds sign-in state: a signed flag, a total points value, next and thisPoint values, and a list
 * of DataBean entries each pairing a weekday with a sign-in status, all as unchecked Strings with
 * plain getters and setters.
 */
package com.elvitec.android.health.entity;

import java.util.List;

/**
 * 签到实体
 */
public class SignEntity {

	/** data时间星期 */
	private List<DataBean> data;

	/** 是否签到了 */
	private String isSigned;
	private String next;
	private String thisPoint;
	/** 积分 */
	private String total;

	public List<DataBean> getData() {
		return data;
	}

	public String getIsSigned() {
		return isSigned;
	}

	public String getNext() {
		return next;
	}

	public String getThisPoint() {
		return thisPoint;
	}

	public String getTotal() {
		return total;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	public void setIsSigned(String isSigned) {
		this.isSigned = isSigned;
	}

	public void setNext(String next) {
		this.next = next;
	}

	public void setThisPoint(String thisPoint) {
		this.thisPoint = thisPoint;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	/**
	 * One weekday entry; status and week are both raw text with no fixed set of values here.
	 */
	public static class DataBean {
		/** 签到状态 */
		private String status;
		/** 星期 */
		private String week;

		public String getStatus() {
			return status;
		}

		public String getWeek() {
			return week;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public void setWeek(String week) {
			this.week = week;
		}
	}

	/**
	 * A separate holder for a single point value; none of SignEntity's own fields refer to it.
	 */
	public static class Sign {
		/** 积分 */
		private String point;

		public String getPoint() {
			return point;
		}

		public void setPoint(String point) {
			this.point = point;
		}
	}

}
