/*
 * Opens ExpertAdviceActivity from the given activity without finishing it, so back returns to the
 * caller.
 */
package com.elvitec.android.health.plan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 健康计划标题栏的加号：打开专家建议页面(健管师与聊天)，加号上的角标是健管师的未读消息数。
 */
class SettingItem extends ActionBar.ViewAction {
	private final Activity activity;

	SettingItem(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void performAction(View view) {
		activity.startActivity(new Intent(activity, ExpertAdviceActivity.class));
	}
}
