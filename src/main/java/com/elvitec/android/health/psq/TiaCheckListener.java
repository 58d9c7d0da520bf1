/*
 * Listener for the transient ischemic attack box: checking it clears the past-illness "none" box,
 * and unchecking it changes nothing.
 */
package com.elvitec.android.health.psq;

import android.widget.CompoundButton;

/**
 * 勾选短暂性脑缺血：取消“无”的勾选。
 */
class TiaCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final KYHealthPSQActivity activity;

	TiaCheckListener(KYHealthPSQActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.noneIllnessCheck.setChecked(false);
		}
	}
}
