package com.elvitec.android.health.baseview;

import android.content.Intent;

/**
 * 主界面的一个标签: 文字、图标和标签页打开的页面。
 */
public class TabItem {

	private final String text;
	private final int iconRes;
	private final Intent intent;

	public TabItem(String text, int iconRes, Intent intent) {
		this.text = text;
		this.iconRes = iconRes;
		this.intent = intent;
	}

	public String getText() {
		return text;
	}

	public int getIconRes() {
		return iconRes;
	}

	public Intent getIntent() {
		return intent;
	}
}
