/*
 * Listener for the stroke box: checking it clears the past-illness "none" box, and unchecking it
 * changes nothing.
 */
package com.elvitec.android.health.psq;

import android.widget.CompoundButton;

/**
 * 勾选脑卒中：取消“无”的勾选。
 */
class CvaCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final KYHealthPSQActivity activity;

	CvaCheckListener(KYHealthPSQActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.noneIllnessCheck.setChecked(false);
		}
	}
}
