/*
 * The third-party questionnaire's back action finishes that activity. The ActionBar argument is
 * accepted but not stored.
 */
package com.elvitec.android.health.more;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 第三方问卷页面标题栏的返回：关闭页面。
 */
class BackActionListener2 extends ActionBar.ViewAction {
	private final KYHealthThirdReportActivity activity;

	BackActionListener2(KYHealthThirdReportActivity activity, ActionBar actionBar) {
		this.activity = activity;
	}

	@Override
	public void performAction(View view) {
		activity.finish();
	}
}
