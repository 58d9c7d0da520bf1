/*
 * Records poor sleep quality by setting the static sleepQuality answer to "1". It gives the low
 * button the pressed background and the high button the normal one, both read from fields of the
 * activity.
 */
package com.elvitec.android.health.psq;

import android.view.View;

import com.elvitec.android.health.R;

/**
 * 睡眠质量选差：记为 "1"，高亮差。
 */
class SleepQualityLowClickListener implements View.OnClickListener {
	private final KYHealthPSQActivity activity;

	SleepQualityLowClickListener(KYHealthPSQActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		KYHealthPSQActivity.sleepQuality = "1";
		activity.sleepQualityLow.setBackgroundResource(R.drawable.ky_health_plan_radio_press_shape_bg);
		activity.sleepQualityHigh.setBackgroundResource(R.drawable.ky_health_plan_radio_normal_shape_bg);
	}
}
