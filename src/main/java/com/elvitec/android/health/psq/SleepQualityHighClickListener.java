/*
 * Records good sleep quality by setting the static sleepQuality answer to "0". It gives the high
 * button the pressed background and the low button the normal one, both read from fields of the
 * activity.
 */
package com.elvitec.android.health.psq;

import android.view.View;

import com.elvitec.android.health.R;

/**
 * 睡眠质量选好：记为 "0"，高亮好。
 */
class SleepQualityHighClickListener implements View.OnClickListener {
	private final KYHealthPSQActivity activity;

	SleepQualityHighClickListener(KYHealthPSQActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		KYHealthPSQActivity.sleepQuality = "0";
		activity.sleepQualityHigh.setBackgroundResource(R.drawable.ky_health_plan_radio_press_shape_bg);
		activity.sleepQualityLow.setBackgroundResource(R.drawable.ky_health_plan_radio_normal_shape_bg);
	}
}
