/*
 * Holder for a bound-device query result: the server's response field and the device brand, with
 * plain getters and setters.
 */
package com.elvitec.android.health.more.binding;

/**
 * 绑定设备查询结果: 接口结果与设备品牌
 */
public class BindResult {

	private String response;
	private String brand;

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}
}
