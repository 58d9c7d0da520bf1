/*
 * The delete action of the report viewer's action bar shows the delete-button drawable. A tap
 * opens a confirmation dialog for the report the activity is showing.
 */
package com.elvitec.android.health.more;

import android.view.View;

import com.elvitec.android.health.R;
import com.elvitec.android.widget.ActionBar;

/**
 * 查看体检报告页面标题栏的删除：确认后删除这份报告。
 */
class ActionBarPlusListener implements ActionBar.Action {
	private final KYReportShowAcitity activity;

	ActionBarPlusListener(KYReportShowAcitity activity) {
		this.activity = activity;
	}

	@Override
	public int getDrawable() {
		return R.drawable.button_selector_delete_picture;
	}

	@Override
	public void performAction(View view) {
		// DeleteDialog is an inner class of the activity. It is built with the activity's reportId
		// as read at tap time, so it deletes the report on screen at that moment.
		activity.new DeleteDialog(activity, R.style.Prompt_dialog, activity.reportId).show();
	}
}
