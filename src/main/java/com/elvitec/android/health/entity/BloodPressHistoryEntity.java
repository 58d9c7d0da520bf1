/*
 * Holds one past blood pressure reading as strings: systolic and diastolic pressure, pulse, a type
 * and a description. It also keeps the result id, the data source and the recorded time. Every
 * field has a plain getter and setter, and none of them checks its value.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;

public class BloodPressHistoryEntity implements Serializable {
	/**
	 * A fixed version id keeps serialized readings compatible as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1092724741148769846L;
	/**
	 * 类型标识
	 */
	private String type;
	/**
	 * 描述
	 */
	private String description;
	/**
	 * 收缩压
	 */
	private String highPress;
	/**
	 * 舒张压
	 */
	private String lowPress;
	/**
	 * 脉搏
	 */
	private String pulse;
	/**
	 * 测量结果id
	 */
	private String id;
	/**
	 * 数据来源
	 */
	private String sourceName;
	/**
	 * 测量时间
	 */
	private String recordDate;

	public String getDescription() {
		return description;
	}

	/**
	 * Pressures and pulse are text, so no unit or range is enforced here and callers parse them.
	 */
	public String getHighPress() {
		return highPress;
	}

	public String getId() {
		return id;
	}

	public String getLowPress() {
		return lowPress;
	}

	public String getPulse() {
		return pulse;
	}

	public String getRecordDate() {
		return recordDate;
	}

	public String getSourceName() {
		return sourceName;
	}

	public String getType() {
		return type;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setHighPress(String highPress) {
		this.highPress = highPress;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLowPress(String lowPress) {
		this.lowPress = lowPress;
	}

	public void setPulse(String pulse) {
		this.pulse = pulse;
	}

	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}

	public void setType(String type) {
		this.type = type;
	}
}
