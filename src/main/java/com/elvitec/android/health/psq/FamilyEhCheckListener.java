/*
 * Listener for the family hypertension box: checking it clears the family-history "none" box, and
 * unchecking it changes nothing.
 */
package com.elvitec.android.health.psq;

import android.widget.CompoundButton;

/**
 * 勾选家族高血压：取消“无”的勾选。
 */
class FamilyEhCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final KYHealthPSQActivity activity;

	FamilyEhCheckListener(KYHealthPSQActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.familyNoneCheck.setChecked(false);
		}
	}
}
