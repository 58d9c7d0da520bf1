/*
 * Consumes every group tap by returning true, so the expandable list never runs its default
 * collapse or expand for a group.
 */
package com.elvitec.android.health.more.alarm;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * 点击标签组：组总是展开着(加载后全部展开), 点击不收起。
 */
class LableGroupClickListener implements ExpandableListView.OnGroupClickListener {
	private final KYAlarmLableActivity activity;

	LableGroupClickListener(KYAlarmLableActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return true;
	}
}
