/*
 * Plain holder for one blood sugar reading. Every field is a string, and BloodSugarRecordAdapter
 * reads the date, both values and the type.
 */
package com.elvitec.android.health.home.history.bloodSugar;

/**
 * 一次血糖记录
 */
public class BloodSugarRecord {

	private String comment;
	private String id;
	/**
	 * The adapter shows characters 11 to 15 when the string has at least 16 characters, and the
	 * whole string otherwise.
	 */
	private String recordDate;
	/**
	 * Codes "0" to "3" display as normal, high, low and danger text; any other value displays as
	 * blank.
	 */
	private String type;
	private String uploadType;
	/**
	 * Fills the fasting column, while bloodSugar fills the after-meal column.
	 */
	private String emptyBloodSugar;
	private String bloodSugar;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUploadType() {
		return uploadType;
	}

	public void setUploadType(String uploadType) {
		this.uploadType = uploadType;
	}

	public String getEmptyBloodSugar() {
		return emptyBloodSugar;
	}

	public void setEmptyBloodSugar(String emptyBloodSugar) {
		this.emptyBloodSugar = emptyBloodSugar;
	}

	public String getBloodSugar() {
		return bloodSugar;
	}

	public void setBloodSugar(String bloodSugar) {
		this.bloodSugar = bloodSugar;
	}
}
