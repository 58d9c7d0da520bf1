/*
 * Back action on the label screen: sets resultState to STATE_IDLE before finishing, overriding any
 * STATE_CHANGED left by a label tap.
 */
package com.elvitec.android.health.more.alarm;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 闹钟标签页标题栏的返回：不选标签(STATE_IDLE)关闭页面。
 */
class LableBackActionListener extends ActionBar.ViewAction {
	private final KYAlarmLableActivity activity;

	LableBackActionListener(KYAlarmLableActivity activity, ActionBar actionBar) {
		this.activity = activity;
	}

	@Override
	public void performAction(View view) {
		activity.resultState = KYAlarmLableActivity.STATE_IDLE;
		activity.finish();
	}
}
