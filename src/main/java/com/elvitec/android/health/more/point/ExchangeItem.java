/*
 * Holder for one exchange gift: a name, a point cost kept as a string, a giftUrl and a type
 * string; ExchangeAdapter shows only the name and the cost.
 */
package com.elvitec.android.health.more.point;

/**
 * 积分兑换项
 */
public class ExchangeItem {

	private String giftName;
	private String giftPoint;
	private String giftUrl;
	private String type;

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public String getGiftPoint() {
		return giftPoint;
	}

	public void setGiftPoint(String giftPoint) {
		this.giftPoint = giftPoint;
	}

	public String getGiftUrl() {
		return giftUrl;
	}

	public void setGiftUrl(String giftUrl) {
		this.giftUrl = giftUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
