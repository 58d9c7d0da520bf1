/*
 * Back action of the alarm edit page: resets the activity's resultState to STATE_NEW, replacing
 * whatever state earlier edits set, and then finishes the page.
 */
package com.elvitec.android.health.more.alarm;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 闹钟编辑页标题栏的返回：与返回键相同, 不改变列表(STATE_NEW)。
 */
class AddBackActionListener extends ActionBar.ViewAction {
	private final KYAlarmAddActivity activity;

	AddBackActionListener(KYAlarmAddActivity activity, ActionBar actionBar) {
		this.activity = activity;
	}

	@Override
	public void performAction(View view) {
		activity.resultState = KYAlarmAddActivity.STATE_NEW;
		activity.finish();
	}
}
