/*
 * Title-bar action that closes the given activity by calling finish on it when the action is
 * performed.
 */
package com.elvitec.android.health.chat;

import android.app.Activity;
import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 健管师页面标题栏的返回：关闭页面。
 */
class BackAction extends ActionBar.ViewAction {
	private final Activity activity;

	BackAction(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void performAction(View view) {
		activity.finish();
	}
}
