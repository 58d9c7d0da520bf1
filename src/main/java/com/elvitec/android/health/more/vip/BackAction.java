/*
 * Finishes the activity given at construction when the title bar's back action runs, and keeps no
 * other state.
 */
package com.elvitec.android.health.more.vip;

import android.app.Activity;
import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 我的VIP标题栏的返回：关闭页面。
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
