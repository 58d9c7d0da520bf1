package com.elvitec.android.health.entity;

/**
 * 脉搏
 */
public class PulseEntity {

	/** 时间 */
	private String gt;

	/** 脉搏数值 */
	private int gv;

	/**
	 * A no-arg instance starts with an empty string and 0, never null.
	 */
	public PulseEntity() {
		gt = "";
		gv = 0;
	}

	/**
	 * @return the time
	 */
	public String getGt() {
		return gt;
	}

	/**
	 * @return the heart rate
	 */
	public int getGv() {
		return gv;
	}

	/**
	 * @param gt
	 *            the time to set
	 */
	public void setGt(String gt) {
		this.gt = gt;
	}

	/**
	 * @param gv
	 *            the heart rate to set
	 */
	public void setGv(int gv) {
		this.gv = gv;
	}

	/**
	 *
	 * @param gt
	 *            时间
	 * @param gv
	 *            脉搏
	 */
	public PulseEntity(String gt, int gv) {
		// Values are stored as given, so a null string stays null.
		this.gt = gt;
		this.gv = gv;
	}

}
