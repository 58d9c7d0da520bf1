/*
 * Builds the Intent from the application context, which only names the target, and starts it
 * through the held home activity; the clicked view is ignored.
 */
package com.elvitec.android.health.home;

import android.content.Intent;
import android.view.View;

import com.elvitec.android.health.home.history.bloodpressure.KYHistoryBloodPressureActivity;

/**
 * 首页血压项的历史记录按钮: 打开血压历史记录页。
 */
class BloodPressureAnalysisListener implements View.OnClickListener {
	private final KYHomeActivity activity;

	BloodPressureAnalysisListener(KYHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity.getApplicationContext(), KYHistoryBloodPressureActivity.class));
	}
}
