/*
 * The back action of the report viewer's action bar finishes that activity. The ActionBar argument
 * is accepted but not stored.
 */
package com.elvitec.android.health.more;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 查看体检报告页面标题栏的返回：关闭页面。
 */
class ActionBarBackListener extends ActionBar.ViewAction {
	private final KYReportShowAcitity activity;

	ActionBarBackListener(KYReportShowAcitity activity, ActionBar actionBar) {
		this.activity = activity;
	}

	@Override
	public void performAction(View view) {
		activity.finish();
	}
}
