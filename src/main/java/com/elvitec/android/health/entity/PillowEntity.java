/*
 * Holds one pillow sleep summary as Strings: sleep ratio, sleep time, snore count, snore time and
 * stop-snore count. It implements Serializable yet has no setters, so its fields stay null unless
 * filled by reflection-based code.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;

/**
 * 靠枕手环实体
 */
public class PillowEntity implements Serializable {

	/** 睡眠比 */
	private String sleepRatio;
	/** 睡眠时间 */
	private String sleepTime;
	/** 打鼾次数 */
	private String snoreCount;
	/** 打鼾时间 */
	private String snoreRate;
	/** 止鼾次数 */
	private String stopSnoreCount;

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

	public String getStopSnoreCount() {
		return stopSnoreCount;
	}
}
