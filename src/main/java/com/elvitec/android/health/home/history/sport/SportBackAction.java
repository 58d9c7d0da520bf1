/*
 * Closes the sport history page when the action bar's back item is tapped, by finishing the
 * activity passed in at construction.
 */
package com.elvitec.android.health.home.history.sport;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 运动历史记录页面标题栏的返回：关闭页面。
 */
class SportBackAction extends ActionBar.ViewAction {
	private final KYHistorySportActivity activity;

	SportBackAction(KYHistorySportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void performAction(View view) {
		activity.finish();
	}
}
