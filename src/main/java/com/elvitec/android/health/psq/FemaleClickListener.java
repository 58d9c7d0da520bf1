/*
 * Sets the shared static sex answer to "1". It gives the second button the pressed background and
 * the first the normal one. The value lives in a static field of the questionnaire activity, so it
 * outlasts the activity and is read there when answers are collected.
 */
package com.elvitec.android.health.psq;

import android.view.View;
import android.widget.RadioButton;

import com.elvitec.android.health.R;

/**
 * 选择女：性别记为 "1"，高亮女。
 */
class FemaleClickListener implements View.OnClickListener {
	private final KYHealthPSQActivity activity;
	private final RadioButton first;
	private final RadioButton second;

	FemaleClickListener(KYHealthPSQActivity activity, RadioButton first, RadioButton second) {
		this.activity = activity;
		this.first = first;
		this.second = second;
	}

	@Override
	public void onClick(View v) {
		KYHealthPSQActivity.sex = "1";
		second.setBackgroundResource(R.drawable.ky_health_plan_radio_press_shape_bg);
		first.setBackgroundResource(R.drawable.ky_health_plan_radio_normal_shape_bg);
	}
}
