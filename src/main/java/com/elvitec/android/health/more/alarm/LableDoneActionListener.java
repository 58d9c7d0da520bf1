/*
 * Done action on the label screen: sets resultState to STATE_SELECTED, replacing STATE_IDLE or
 * STATE_CHANGED, and then finishes the page.
 */
package com.elvitec.android.health.more.alarm;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 闹钟标签页标题栏的“完成”：输入框里的标签即为所选(STATE_SELECTED)。
 */
class LableDoneActionListener extends ActionBar.ViewAction {
	private final KYAlarmLableActivity activity;

	LableDoneActionListener(KYAlarmLableActivity activity) {
		this.activity = activity;
	}

	@Override
	public void performAction(View view) {
		activity.resultState = KYAlarmLableActivity.STATE_SELECTED;
		activity.finish();
	}
}
