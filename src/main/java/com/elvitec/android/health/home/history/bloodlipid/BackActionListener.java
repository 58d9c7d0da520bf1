/*
 * Action-bar back action that calls finish on the blood lipid history activity passed in when the
 * action is tapped.
 */
package com.elvitec.android.health.home.history.bloodlipid;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 血脂历史记录页面标题栏的返回：关闭页面。
 */
class BackActionListener extends ActionBar.ViewAction {
	private final KYHistoryBloodLipidActivity activity;

	BackActionListener(KYHistoryBloodLipidActivity activity) {
		this.activity = activity;
	}

	@Override
	public void performAction(View view) {
		activity.finish();
	}
}
