/*
 * Title-bar back action used by the alarm screens: it finishes whichever activity it was given,
 * and for KYAlarmWeekItemActivity that finish also returns the chosen days.
 */
package com.elvitec.android.health.more.alarm;

import android.app.Activity;
import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 闹钟列表标题栏的返回：关闭页面。
 */
class BackActionListener extends ActionBar.ViewAction {
	private final Activity activity;

	BackActionListener(Activity activity, ActionBar actionBar) {
		this.activity = activity;
	}

	@Override
	public void performAction(View view) {
		activity.finish();
	}
}
