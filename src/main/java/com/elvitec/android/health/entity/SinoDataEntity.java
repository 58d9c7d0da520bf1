/*
 * Holds one measurement history row (result, test time and type) as Strings with getters only, so
 * values stay null unless set by reflection.
 */
package com.elvitec.android.health.entity;

/**
 * 测量历史实体
 */
public class SinoDataEntity {

	/** 指标 */
	private String result;
	/** 测试时间 */
	private String testTime;
	/** 类型 */
	private String type;

	public String getResult() {
		return result;
	}

	public String getTestTime() {
		return testTime;
	}

	public String getType() {
		return type;
	}

}
