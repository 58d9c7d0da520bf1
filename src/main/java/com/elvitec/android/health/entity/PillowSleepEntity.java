package com.elvitec.android.health.entity;

/**
 * 睡眠时间对象
 */
public class PillowSleepEntity {
	
	/**
	 * 睡眠时间
	 */
	private String sleepTime;
	
	/**
	 * 时间
	 */
	private String dateTime;

	/**
	 * @return the sleepTime
	 */
	public String getSleepTime() {
		return sleepTime;
	}

	/**
	 * @param sleepTime the sleepTime to set
	 */
	public void setSleepTime(String sleepTime) {
		this.sleepTime = sleepTime;
	}

	/**
	 * @return the dateTime
	 */
	public String getDateTime() {
		return dateTime;
	}

	/**
	 * @param dateTime the dateTime to set
	 */
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	@Override
	public String toString() {
		// Debug text such as PillowSleepEntity{sleepTime='7', dateTime='x'}; a null field prints
		// as null.
		StringBuilder builder = new StringBuilder();
		builder.append("PillowSleepEntity{");
		builder.append("sleepTime='").append(sleepTime).append("'");
		builder.append(", dateTime='").append(dateTime).append("'");
		builder.append("}");
		return builder.toString();
	}
}
