/*
 * Holds one blood-oxygen record as Strings: oxygen saturation, pulse rate, record time,
 * measurement source, type, description and an id. Every field has a getter and all but sourceName
 * have a setter; no value is parsed or validated.
 */
package com.elvitec.android.health.entity;

/**
 * 血氧
 */
public class OxygenEntity {

	/** 描述 */
	private String description;
	/** 血氧代码 */
	private String id;
	private String pi;
	/** 脉率 */
	private String pr;
	/** 记录时间 */
	private String recordDate;
	/** 测量来源 */
	private String sourceName;
	/** 血氧 */
	private String spo2;
	/** 类型 */
	private String type;

	public String getDescription() {
		return description;
	}

	public String getId() {
		return id;
	}

	public String getPi() {
		return pi;
	}

	public String getPr() {
		return pr;
	}

	public String getRecordDate() {
		return recordDate;
	}

	/**
	 * No setter exists for sourceName, so in plain Java code it stays null; only reflection-based
	 * filling can set it.
	 */
	public String getSourceName() {
		return sourceName;
	}

	public String getSpo2() {
		return spo2;
	}

	public String getType() {
		return type;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPi(String pi) {
		this.pi = pi;
	}

	public void setPr(String pr) {
		this.pr = pr;
	}

	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}

	public void setSpo2(String spo2) {
		this.spo2 = spo2;
	}

	public void setType(String type) {
		this.type = type;
	}

}
