/*
 * Opens HealthConditionDescActivity for the tapped item. It passes the item's description URL and
 * name as the descUrl and descName extras, then returns true so the list treats the click as
 * handled.
 */
package com.elvitec.android.health.condition;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * 点击一项: 打开它的说明页。
 */
class HealthConditionChildClickListener implements ExpandableListView.OnChildClickListener {

	final KYHealthConditionActivity activity;

	HealthConditionChildClickListener(KYHealthConditionActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Reads the item from the activity's adapter, so the click positions must refer to the
		// adapter's current groups.
		HealthConditionItem item = activity.adapter.getChild(groupPosition, childPosition);
		Intent intent = new Intent(activity, HealthConditionDescActivity.class);
		intent.putExtra("descUrl", item.getDescUrl());
		intent.putExtra("descName", item.getName());
		activity.startActivity(intent);
		return true;
	}
}
