/*
 * Subtracts one from the activity's headerState on each group collapse. It stops at zero, so the
 * count of expanded groups never goes negative.
 */
package com.elvitec.android.health.condition;

import android.widget.ExpandableListView;

/**
 * 收起一组: 展开的组数减一。
 */
class HealthConditionGroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {

	final KYHealthConditionActivity activity;

	HealthConditionGroupCollapseListener(KYHealthConditionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGroupCollapse(int groupPosition) {
		if (activity.headerState > 0) {
			activity.headerState--;
		}
	}
}
