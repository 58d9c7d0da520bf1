/*
 * The report-upload back action does not call finish directly. It delegates to the activity's
 * closeAllActivities, the same path as the back key.
 */
package com.elvitec.android.health.more;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 上传体检报告页面标题栏的返回：同返回键，关闭选择图片的页面并清除暂存的日期和图片。
 */
class BackActionListener4 extends ActionBar.ViewAction {
	private final KYReportUploadActivity activity;

	BackActionListener4(KYReportUploadActivity activity, ActionBar actionBar) {
		this.activity = activity;
	}

	@Override
	public void performAction(View view) {
		activity.closeAllActivities();
	}
}
