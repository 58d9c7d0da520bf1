/*
 * Holds one pillow history record: a date label, an integer progress value, sleep and snore
 * figures kept as Strings, and a measurement source. Every field has a getter; all but sourceName
 * also have a setter.
 */
package com.elvitec.android.health.entity;

/**
 * 枕头历史记录
 */
public class PillowHistoryEntity {

	/** data/month/date时间 */
	private String dataTime;
	/** 进度 */
	private int progress;
	/** 睡眠比 */
	private String sleepRatio;
	/** 睡眠时间 */
	private String sleepTime;
	/** 打鼾次数 */
	private String snoreCount;
	/** 打鼾时间 */
	private String snoreRate;
	/** 测量来源 */
	private String sourceName;
	/** 止鼾次数 */
	private String stopSnoreCount;

	public String getDataTime() {
		return dataTime;
	}

	/**
	 * progress is an int, so unlike the String fields it reads as 0 rather than null when never
	 * set.
	 */
	public int getProgress() {
		return progress;
	}

	public String getSleepRatio() {
		return sleepRatio;
	}

	public String getSleepTime() {
		return sleepTime;
	}

	public String getSnoreCount() {
		return snoreCount;
	}

	public String getSnoreRate() {
		return snoreRate;
	}

	/**
	 * sourceName has no setter and stays null unless filled by reflection.
	 */
	public String getSourceName() {
		return sourceName;
	}

	public String getStopSnoreCount() {
		return stopSnoreCount;
	}

	public void setDataTime(String dataTime) {
		this.dataTime = dataTime;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setSleepRatio(String sleepRatio) {
		this.sleepRatio = sleepRatio;
	}

	public void setSleepTime(String sleepTime) {
		this.sleepTime = sleepTime;
	}

	public void setSnoreCount(String snoreCount) {
		this.snoreCount = snoreCount;
	}

	public void setSnoreRate(String snoreRate) {
		this.snoreRate = snoreRate;
	}

	public void setStopSnoreCount(String stopSnoreCount) {
		this.stopSnoreCount = stopSnoreCount;
	}
}
