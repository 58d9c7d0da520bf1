/*
 * Keeps a reference to the home activity and on every click starts the sleep history screen
 * through it, ignoring which view was clicked.
 */
package com.elvitec.android.health.home;

import android.content.Intent;
import android.view.View;

import com.elvitec.android.health.home.history.sleep.KYHistorySleepActivity;

/**
 * 首页睡眠项的历史记录按钮: 打开睡眠历史记录页。
 */
class SleepAnalysisListener implements View.OnClickListener {
	private final KYHomeActivity activity;

	SleepAnalysisListener(KYHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity.getApplicationContext(), KYHistorySleepActivity.class));
	}
}
