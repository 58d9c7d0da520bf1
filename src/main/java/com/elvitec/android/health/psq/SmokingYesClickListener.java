/*
 * Records "yes" for smoking by setting the static smoking answer to "0". It gives the yes button
 * the pressed background and the no button the normal one. It hides the layout with the daily
 * count and smoking-years inputs using GONE, so the hidden layout takes no space.
 */
package com.elvitec.android.health.psq;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.elvitec.android.health.R;

/**
 * 吸烟选是：记为 "0"，高亮是，隐藏每天与吸烟年数的输入。
 */
class SmokingYesClickListener implements View.OnClickListener {
	private final KYHealthPSQActivity activity;
	private final RadioButton yes;
	private final RadioButton no;
	private final RelativeLayout countLayout;

	SmokingYesClickListener(KYHealthPSQActivity activity, RadioButton yes, RadioButton no, RelativeLayout countLayout) {
		this.activity = activity;
		this.yes = yes;
		this.no = no;
		this.countLayout = countLayout;
	}

	@Override
	public void onClick(View v) {
		KYHealthPSQActivity.smoking = "0";
		yes.setBackgroundResource(R.drawable.ky_health_plan_radio_press_shape_bg);
		no.setBackgroundResource(R.drawable.ky_health_plan_radio_normal_shape_bg);
		countLayout.setVisibility(View.GONE);
	}
}
