/*
 * Listener for the coronary heart disease box: checking it clears the past-illness "none" box, and
 * unchecking it changes nothing.
 */
package com.elvitec.android.health.psq;

import android.widget.CompoundButton;

/**
 * 勾选冠心病：取消“无”的勾选。
 */
class ChdCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final KYHealthPSQActivity activity;

	ChdCheckListener(KYHealthPSQActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.noneIllnessCheck.setChecked(false);
		}
	}
}
