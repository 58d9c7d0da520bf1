/*
 * Carries an Alipay order-info string and its signature as two independent fields, each set and
 * read on its own.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;

/**
 * 获取支付宝支付后台参数返回结果
 */
public class GetAlipayResult implements Serializable{

	private static final long serialVersionUID = -1257727420665281880L;
	/**
	 * Both fields start as empty strings, so getters return empty text rather than null until set;
	 * the setters still accept null.
	 */
	private String sign = "";
	private String orderInfo = "";

	/**
	 * 构造器
	 */
	public GetAlipayResult() {
		
	}
	
	/**
	 * 获取订单信息
	 */
	public String getOrderInfo() {
		return orderInfo;
	}
	
	/**
	 * 获取签名信息
	 */
	public String getSign() {
		return sign;
	}

	/**
	 * 设置订单信息
	 */
	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}

	/**
	 * 设置签名信息
	 */
	public void setSign(String sign) {
		this.sign = sign;
	}
}
