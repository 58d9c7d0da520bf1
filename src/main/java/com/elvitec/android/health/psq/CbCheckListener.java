/*
 * Listener for the chronic bronchitis box: checking it clears the past-illness "none" box, and
 * unchecking it changes nothing.
 */
package com.elvitec.android.health.psq;

import android.widget.CompoundButton;

/**
 * 勾选慢性支气管炎：取消“无”的勾选。
 */
class CbCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final KYHealthPSQActivity activity;

	CbCheckListener(KYHealthPSQActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.noneIllnessCheck.setChecked(false);
		}
	}
}
