/*
 * Plain holder for one blood-pressure reading: an integer id plus high pressure, low pressure,
 * pulse, heart rate and time, all kept as strings, with public constants naming the matching
 * columns.
 */
package com.elvitec.android.health.db;

public class BloodPressTableItem {

	/**
	 * Fields start at 0 or the empty string, so a value that was never set reads as empty rather
	 * than null.
	 */
	private Integer id = 0;

	public static final String _ID = "_id";

	public static final String HIGH_PRESS = "highPress";

	public static final String LOW_PRESS = "lowPress";

	/**
	 * The pulse column is named pulse1, not pulse, so queries must use this constant rather than
	 * the field name.
	 */
	public static final String PULSE = "pulse1";

	public static final String HEART_RATE = "heartRate";
	
	public static final String TIME = "time";
	
	private String highPress = "";
	
	private String lowPress = "";
	
	private String pulse = "";
	
	private String heartRate = "";
	
	private String time = "";

	public String getHeartRate() {
		return heartRate;
	}

	public String getHighPress() {
		return highPress;
	}

	public Integer getId() {
		return id;
	}

	public String getLowPress() {
		return lowPress;
	}

	public String getPulse() {
		return pulse;
	}

	public String getTime() {
		return time;
	}

	public void setHeartRate(String heartRate) {
		this.heartRate = heartRate;
	}

	public void setHighPress(String highPress) {
		this.highPress = highPress;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setLowPress(String lowPress) {
		this.lowPress = lowPress;
	}

	public void setPulse(String pulse) {
		this.pulse = pulse;
	}

	public void setTime(String time) {
		this.time = time;
	}
	
}
