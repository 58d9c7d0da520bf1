/*
 * Holds one blood sugar reading as strings: a type, an overall reading, and fasting, before-meal,
 * before-sleep and random readings. It also keeps before-meal and after-meal markers, a
 * description, an id, the source and the recorded time. Only six of the twelve fields have
 * setters: bloodSugar, description, emptyBloodSugar, id, recordDate and type.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;

public class BloodSugarDataEntity implements Serializable {
	/**
	 * A fixed version id keeps serialized readings compatible as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 373620028713797393L;
	/**
	 * 类型标识
	 */
	private String type;
	/**
	 * 空腹血糖标识
	 */
	private String emptyBloodSugar;
	/**
	 * 餐前血糖标识
	 */
	private String bloodSugarBeforeMeals;
	/**
	 * 睡前血糖标识
	 */
	private String bloodSugarBeforeSleep;
	/**
	 * 随机血糖标识
	 */
	private String bloodSugarRandom;
	/**
	 * 血糖标识
	 */
	private String bloodSugar;
	/**
	 * 餐前标识
	 */
	private String beforeType;
	/**
	 * 餐后标识
	 */
	private String afterType;
	/**
	 * 血糖描述
	 */
	private String description;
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

	/**
	 * No setter exists for afterType, so through this class's own methods it stays null.
	 */
	public String getAfterType() {
		return afterType;
	}

	public String getBeforeType() {
		return beforeType;
	}

	public String getBloodSugar() {
		return bloodSugar;
	}

	/**
	 * The before-meals, before-sleep and random readings have getters only, with no setters.
	 */
	public String getBloodSugarBeforeMeals() {
		return bloodSugarBeforeMeals;
	}

	public String getBloodSugarBeforeSleep() {
		return bloodSugarBeforeSleep;
	}

	public String getBloodSugarRandom() {
		return bloodSugarRandom;
	}

	public String getDescription() {
		return description;
	}

	public String getEmptyBloodSugar() {
		return emptyBloodSugar;
	}

	public String getId() {
		return id;
	}

	public String getRecordDate() {
		return recordDate;
	}

	/**
	 * sourceName has no setter either, so it stays null unless it is filled by means outside these
	 * methods.
	 */
	public String getSourceName() {
		return sourceName;
	}

	public String getType() {
		return type;
	}

	/**
	 * Storing the overall reading leaves the separate fasting reading untouched; the two are set
	 * one at a time.
	 */
	public void setBloodSugar(String bloodSugar) {
		this.bloodSugar = bloodSugar;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEmptyBloodSugar(String emptyBloodSugar) {
		this.emptyBloodSugar = emptyBloodSugar;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}

	public void setType(String type) {
		this.type = type;
	}
}
