/*
 * Checking the past-illness "none" box unchecks all seven illness boxes. Each of those boxes'
 * listeners then sees isChecked false and leaves "none" alone, so the two listener kinds do not
 * loop. Unchecking "none" leaves the illness boxes unchanged.
 */
package com.elvitec.android.health.psq;

import android.widget.CompoundButton;

/**
 * 既往病史选“无”：取消其他病史的勾选。
 */
class NoneIllnessCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final KYHealthPSQActivity activity;

	NoneIllnessCheckListener(KYHealthPSQActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.chdCheck.setChecked(false);
			activity.cvaCheck.setChecked(false);
			activity.tiaCheck.setChecked(false);
			activity.afCheck.setChecked(false);
			activity.chronicHepatitisCheck.setChecked(false);
			activity.physCheck.setChecked(false);
			activity.cbCheck.setChecked(false);
		}
	}
}
