/*
 * Records "yes" for staying up late by setting the static lateNight answer to "1". It gives the
 * yes button the pressed background and the no button the normal one.
 */
package com.elvitec.android.health.psq;

import android.view.View;

import com.elvitec.android.health.R;

/**
 * 常熬夜选是：记为 "1"，高亮是。
 */
class LateNightYesClickListener implements View.OnClickListener {
	private final KYHealthPSQActivity activity;

	LateNightYesClickListener(KYHealthPSQActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		KYHealthPSQActivity.lateNight = "1";
		activity.lateNightYes.setBackgroundResource(R.drawable.ky_health_plan_radio_press_shape_bg);
		activity.lateNightNo.setBackgroundResource(R.drawable.ky_health_plan_radio_normal_shape_bg);
	}
}
