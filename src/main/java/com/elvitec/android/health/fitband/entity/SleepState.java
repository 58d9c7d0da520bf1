/*
 * Serializable bean for one sleep segment: a state code with its start and end times, all kept as
 * strings that start empty. The three key constants name these fields as strings, and nothing in
 * this class reads them.
 */
package com.elvitec.android.health.fitband.entity;

import java.io.Serializable;

public class SleepState implements Serializable {
	/**
	 * 不同的睡眠状态相关bean
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 开始时间key
	 */
	public static final String START_TIME_KEY = "startTime";

	/**
	 * 结束时间key
	 */
	public static final String END_TIME_KEY = "endTime";

	/**
	 * 状态codekey
	 */
	public static final String STATE_CODE_KEY = "stateCode";

	/**
	 * 状态编码
	 */
	private String stateCode = "";

	/**
	 * 开始时间
	 */
	private String startTime = "";
	/**
	 * 结束时间
	 */
	private String endTime = "";

	public String getEndTime() {
		return endTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getStateCode() {
		return stateCode;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	/**
	 * No check is made on the code, so any string, including null, is stored.
	 */
	public void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}
}
