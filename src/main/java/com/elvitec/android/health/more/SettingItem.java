/*
 * One saved daily-page setting. HomeDataTask matches userId against the logged-in id and copies
 * flags into HttpUtil.
 */
package com.elvitec.android.health.more;

/**
 * 每日页设置: 用户及各项的显示标志
 */
public class SettingItem {

	private String userId;
	private String flags;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFlags() {
		return flags;
	}

	public void setFlags(String flags) {
		this.flags = flags;
	}
}
