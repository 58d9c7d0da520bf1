/*
 * Plain holder for one alarm label's name, shown as a child row by LableAdapter.
 */
package com.elvitec.android.health.more.alarm;

/**
 * 闹钟标签
 */
public class LableChild {

	private String lableName;

	public String getLableName() {
		return lableName;
	}

	public void setLableName(String lableName) {
		this.lableName = lableName;
	}
}
