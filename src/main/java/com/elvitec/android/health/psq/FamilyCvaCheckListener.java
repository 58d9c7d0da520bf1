/*
 * Listener for the family stroke box: checking it clears the family-history "none" box, and
 * unchecking it changes nothing.
 */
package com.elvitec.android.health.psq;

import android.widget.CompoundButton;

/**
 * 勾选家族脑卒中：取消“无”的勾选。
 */
class FamilyCvaCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final KYHealthPSQActivity activity;

	FamilyCvaCheckListener(KYHealthPSQActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.familyNoneCheck.setChecked(false);
		}
	}
}
