/*
 * Add action on the alarm list's title bar: launches KYAlarmAddActivity for a result under request
 * code 1, marking it as a new alarm through the "tag" extra set to STATE_NEW.
 */
package com.elvitec.android.health.more.alarm;

import android.content.Intent;
import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 闹钟列表标题栏的“添加”：以添加方式("tag" 为 STATE_NEW)打开闹钟编辑页, 结果以请求码 1 返回列表。
 */
class AddActionListener extends ActionBar.ViewAction {
	private final KYAlarmActivity activity;

	AddActionListener(KYAlarmActivity activity) {
		this.activity = activity;
	}

	@Override
	public void performAction(View view) {
		Intent intent = new Intent(activity, KYAlarmAddActivity.class);
		intent.putExtra("tag", KYAlarmAddActivity.STATE_NEW);
		activity.startActivityForResult(intent, 1);
	}
}
