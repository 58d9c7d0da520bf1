/*
 * Copies a tapped label into the label screen's edit box and marks resultState STATE_CHANGED; the
 * state only becomes STATE_SELECTED through the Done action.
 */
package com.elvitec.android.health.more.alarm;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * 点击标签：把它填进标签输入框(STATE_CHANGED), 由“完成”确认。
 */
class LableChildClickListener implements ExpandableListView.OnChildClickListener {
	private final KYAlarmLableActivity activity;

	LableChildClickListener(KYAlarmLableActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		activity.lableEdit.setText(activity.adapter.getChild(groupPosition, childPosition).getLableName());
		activity.resultState = KYAlarmLableActivity.STATE_CHANGED;
		// Returning true tells the list the click was handled.
		return true;
	}
}
