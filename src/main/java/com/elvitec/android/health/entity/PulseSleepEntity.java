package com.elvitec.android.health.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 脉搏数据
 */
public class PulseSleepEntity {
	/** 时间 */
	private String gtime;

	/** 脉搏数据 */
	private List<PulseEntity> heartRates;

	/**
	 * Starts with an empty string and an empty list, so callers can add to heartRates at once.
	 */
	public PulseSleepEntity() {
		gtime = "";
		heartRates = new ArrayList<PulseEntity>();
	}

	/**
	 * @return the gtime
	 */
	public String getGtime() {
		return gtime;
	}

	/**
	 * @return the heartRates
	 */
	public List<PulseEntity> getHeartRates() {
		return heartRates;
	}

	/**
	 * @param gtime
	 *            the gtime to set
	 */
	public void setGtime(String gtime) {
		this.gtime = gtime;
	}

	/**
	 * @param heartRates
	 *            the heartRates to set
	 */
	public void setHeartRates(List<PulseEntity> heartRates) {
		// Stores the given list itself; null replaces the empty default.
		this.heartRates = heartRates;
	}

}
