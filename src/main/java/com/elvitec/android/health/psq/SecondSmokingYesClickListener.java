/*
 * Records "yes" for second-hand smoke by setting the static secondhandSmoke answer to "0". It
 * gives the first button the pressed background and the second the normal one. Together with
 * SecondSmokingNoClickListener, this means "0" stands for yes and "1" for no.
 */
package com.elvitec.android.health.psq;

import android.view.View;
import android.widget.RadioButton;

import com.elvitec.android.health.R;

/**
 * 吸二手烟选是：记为 "0"，高亮是。
 */
class SecondSmokingYesClickListener implements View.OnClickListener {
	private final KYHealthPSQActivity activity;
	private final RadioButton first;
	private final RadioButton second;

	SecondSmokingYesClickListener(KYHealthPSQActivity activity, RadioButton first, RadioButton second) {
		this.activity = activity;
		this.first = first;
		this.second = second;
	}

	@Override
	public void onClick(View v) {
		KYHealthPSQActivity.secondhandSmoke = "0";
		first.setBackgroundResource(R.drawable.ky_health_plan_radio_press_shape_bg);
		second.setBackgroundResource(R.drawable.ky_health_plan_radio_normal_shape_bg);
	}
}
