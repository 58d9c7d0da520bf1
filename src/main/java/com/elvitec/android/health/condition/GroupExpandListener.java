/*
 * Adds one to the activity's headerState on every group expansion; the collapse listener subtracts
 * one, so together they count the expanded groups.
 */
package com.elvitec.android.health.condition;

import android.widget.ExpandableListView;

/**
 * 展开一组: 展开的组数加一(有展开的组时顶部显示当前组的标题)。
 */
class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {

	final KYHealthConditionActivity activity;

	GroupExpandListener(KYHealthConditionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		activity.headerState++;
	}
}
