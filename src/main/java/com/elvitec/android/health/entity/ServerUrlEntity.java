/*
 * Holds four server addresses as Strings (iot, lj, system and web); with only getters, the values
 * stay null unless filled by reflection.
 */
package com.elvitec.android.health.entity;

/**
 * 服务器URL实体
 */
public class ServerUrlEntity {

	/** iotUrl */
	private String iotUrl;
	/** lj地址 */
	private String ljUrl;
	/** 系统地址 */
	private String systemUrl;
	/** web地址 */
	private String webUrl;

	public String getIotUrl() {
		return iotUrl;
	}

	public String getLjUrl() {
		return ljUrl;
	}

	public String getSystemUrl() {
		return systemUrl;
	}

	public String getWebUrl() {
		return webUrl;
	}
}
