/*
 * Plain holder for one blood pressure reading, kept as strings. PressureDetailAdapter displays
 * recordDate, highPress, lowPress, pulse and type.
 */
package com.elvitec.android.health.home.history.bloodpressure;

/**
 * 一次血压记录
 */
public class PressureRecord {

	private String heartRate;
	private String comment;
	private String highPress;
	private String id;
	private String lowPress;
	/**
	 * Shown in the adapter's pulse column; heartRate is a separate field.
	 */
	private String pulse;
	/**
	 * The adapter shows characters 11 to 15 when the string has at least 16 characters, and the
	 * whole string otherwise.
	 */
	private String recordDate;
	/**
	 * Codes "0" to "3" show as normal, high, low or danger, and other values show as blank.
	 */
	private String type;
	private String uploadType;

	public String getHeartRate() {
		return heartRate;
	}

	public void setHeartRate(String heartRate) {
		this.heartRate = heartRate;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getHighPress() {
		return highPress;
	}

	public void setHighPress(String highPress) {
		this.highPress = highPress;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLowPress() {
		return lowPress;
	}

	public void setLowPress(String lowPress) {
		this.lowPress = lowPress;
	}

	public String getPulse() {
		return pulse;
	}

	public void setPulse(String pulse) {
		this.pulse = pulse;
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
}
