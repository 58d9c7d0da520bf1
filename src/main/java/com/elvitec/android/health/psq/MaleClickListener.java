/*
 * Sets the shared static sex answer to "0". It gives the first button the pressed background and
 * the second the normal one, the mirror of FemaleClickListener. The static value is read when the
 * activity collects its answers.
 */
package com.elvitec.android.health.psq;

import android.view.View;
import android.widget.RadioButton;

import com.elvitec.android.health.R;

/**
 * 选择男：性别记为 "0"，高亮男。
 */
class MaleClickListener implements View.OnClickListener {
	private final KYHealthPSQActivity activity;
	private final RadioButton first;
	private final RadioButton second;

	MaleClickListener(KYHealthPSQActivity activity, RadioButton first, RadioButton second) {
		this.activity = activity;
		this.first = first;
		this.second = second;
	}

	@Override
	public void onClick(View v) {
		KYHealthPSQActivity.sex = "0";
		first.setBackgroundResource(R.drawable.ky_health_plan_radio_press_shape_bg);
		second.setBackgroundResource(R.drawable.ky_health_plan_radio_normal_shape_bg);
	}
}
