/*
 * Carries the prepay-order parameters returned by the server (partner, prepay ID, nonce,
 * timestamp, package value, signature) as read-only strings; the timestamp stays text rather than
 * a number.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;

/**
 * 获取微信预支付订单后台参数返回结果
 */
public class GetPrepayIdResult implements Serializable {

	/**
	 * A fixed version ID keeps serialized instances readable while the field set stays unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String partnerId;
	private String prepayId;
	private String nonceStr;
	private String timeStamp;
	private String packageValue;
	private String sign;

	public String getPartnerId() {
		return partnerId;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public String getSign() {
		return sign;
	}
}
