/*
 * Records "no" for staying up late by setting the static lateNight answer to "0". It gives the no
 * button the pressed background and the yes button the normal one.
 */
package com.elvitec.android.health.psq;

import android.view.View;

import com.elvitec.android.health.R;

/**
 * 常熬夜选否：记为 "0"，高亮否。
 */
class LateNightNoClickListener implements View.OnClickListener {
	private final KYHealthPSQActivity activity;

	LateNightNoClickListener(KYHealthPSQActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		KYHealthPSQActivity.lateNight = "0";
		activity.lateNightNo.setBackgroundResource(R.drawable.ky_health_plan_radio_press_shape_bg);
		activity.lateNightYes.setBackgroundResource(R.drawable.ky_health_plan_radio_normal_shape_bg);
	}
}
