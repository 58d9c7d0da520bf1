/*
 * Listener for the emphysema box: checking it clears the past-illness "none" box, and unchecking
 * it changes nothing.
 */
package com.elvitec.android.health.psq;

import android.widget.CompoundButton;

/**
 * 勾选肺气肿：取消“无”的勾选。
 */
class PhysCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final KYHealthPSQActivity activity;

	PhysCheckListener(KYHealthPSQActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.noneIllnessCheck.setChecked(false);
		}
	}
}
