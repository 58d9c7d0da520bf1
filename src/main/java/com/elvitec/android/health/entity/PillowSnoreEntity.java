/*
 * Holds one snore record with a time, a stop-snore value and a snore time, all as unchecked
 * Strings with matching getters and setters.
 */
package com.elvitec.android.health.entity;

/**
 * 打鼾时间对象
 */
public class PillowSnoreEntity {

	/**
	 * 时间
	 */
	private String dateTime;
	/**
	 * 止鼾
	 */
	private String stopSnore;

	/**
	 * 打鼾时间
	 */
	private String snoreTime;

	public String getDateTime() {
		return dateTime;
	}

	public String getSnoreTime() {
		return snoreTime;
	}

	public String getStopSnore() {
		return stopSnore;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public void setSnoreTime(String snoreTime) {
		this.snoreTime = snoreTime;
	}

	public void setStopSnore(String stopSnore) {
		this.stopSnore = stopSnore;
	}

	/**
	 * Lists fields in the order stopSnore, dateTime, snoreTime, e.g.
	 * PillowSnoreEntity{stopSnore='2', dateTime='x', snoreTime='30'}; null fields print as null.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PillowSnoreEntity{");
		builder.append("stopSnore='").append(stopSnore).append("'");
		builder.append(", dateTime='").append(dateTime).append("'");
		builder.append(", snoreTime='").append(snoreTime).append("'");
		builder.append("}");
		return builder.toString();
	}
}
