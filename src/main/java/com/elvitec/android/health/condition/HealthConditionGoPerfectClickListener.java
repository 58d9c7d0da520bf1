/*
 * Click handler that starts HealthPsqsActivity from the condition activity. It passes no extras
 * and leaves the current page open.
 */
package com.elvitec.android.health.condition;

import android.content.Intent;
import android.view.View;

import com.elvitec.android.health.activity.HealthPsqsActivity;

/**
 * 还没有体测评估时的"去完善": 打开健康问卷。
 */
class HealthConditionGoPerfectClickListener implements View.OnClickListener {

	final KYHealthConditionActivity activity;

	HealthConditionGoPerfectClickListener(KYHealthConditionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, HealthPsqsActivity.class));
	}
}
