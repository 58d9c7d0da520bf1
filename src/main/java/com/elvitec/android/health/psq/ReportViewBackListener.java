/*
 * Title-bar back action on the questionnaire that asks the activity to show its exit confirmation
 * dialog instead of closing directly.
 */
package com.elvitec.android.health.psq;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 健康问卷标题栏的返回：询问是否放弃填写。
 */
class ReportViewBackListener extends ActionBar.ViewAction {
	private final KYHealthPSQActivity activity;

	ReportViewBackListener(KYHealthPSQActivity activity) {
		this.activity = activity;
	}

	@Override
	public void performAction(View view) {
		activity.showExitDialog();
	}
}
