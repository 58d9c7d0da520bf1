/*
 * Holds the home activity so its clicks can launch the blood sugar history; the Intent uses the
 * application context only to name the target, and the view is unused.
 */
package com.elvitec.android.health.home;

import android.content.Intent;
import android.view.View;

import com.elvitec.android.health.home.history.bloodSugar.KYHistoryBloodSugarActivity;

/**
 * 首页血糖项的历史记录按钮: 打开血糖历史记录页。
 */
class BloodSugarAnalysisListener implements View.OnClickListener {
	private final KYHomeActivity activity;

	BloodSugarAnalysisListener(KYHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity.getApplicationContext(), KYHistoryBloodSugarActivity.class));
	}
}
