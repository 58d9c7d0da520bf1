/*
 * Records "no" for an oversized waistline by setting the static waistline answer to "1". It gives
 * the second button the pressed background and the first the normal one. The answer is read later
 * from the activity's static field.
 */
package com.elvitec.android.health.psq;

import android.view.View;
import android.widget.RadioButton;

import com.elvitec.android.health.R;

/**
 * 腰围超标选否：记为 "1"，高亮否。
 */
class WaistNoClickListener implements View.OnClickListener {
	private final KYHealthPSQActivity activity;
	private final RadioButton first;
	private final RadioButton second;

	WaistNoClickListener(KYHealthPSQActivity activity, RadioButton first, RadioButton second) {
		this.activity = activity;
		this.first = first;
		this.second = second;
	}

	@Override
	public void onClick(View v) {
		KYHealthPSQActivity.waistline = "1";
		second.setBackgroundResource(R.drawable.ky_health_plan_radio_press_shape_bg);
		first.setBackgroundResource(R.drawable.ky_health_plan_radio_normal_shape_bg);
	}
}
