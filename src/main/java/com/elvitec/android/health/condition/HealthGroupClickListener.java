/*
 * Returns false for every group click, so the ExpandableListView still performs its default expand
 * or collapse.
 */
package com.elvitec.android.health.condition;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * 点击组: 展开或收起(由列表自己处理)。
 */
class HealthGroupClickListener implements ExpandableListView.OnGroupClickListener {

	final KYHealthConditionActivity activity;

	HealthGroupClickListener(KYHealthConditionActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return false;
	}
}
