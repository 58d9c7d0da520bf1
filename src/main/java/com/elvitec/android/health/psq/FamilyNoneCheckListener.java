/*
 * Checking the family-history "none" box unchecks the four family illness boxes. Unchecking "none"
 * leaves them as they are. Each cleared box fires its own listener with isChecked false, which
 * does nothing.
 */
package com.elvitec.android.health.psq;

import android.widget.CompoundButton;

/**
 * 家族史选“无”：取消其他家族史的勾选。
 */
class FamilyNoneCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final KYHealthPSQActivity activity;

	FamilyNoneCheckListener(KYHealthPSQActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.familyChdCheck.setChecked(false);
			activity.familyCvaCheck.setChecked(false);
			activity.familyEhCheck.setChecked(false);
			activity.familyDnCheck.setChecked(false);
		}
	}
}
