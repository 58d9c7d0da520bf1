/*
 * Title-bar back action for the health questionnaire screen. Finishing the activity is all it
 * does.
 */
package com.elvitec.android.health.more;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 健康问卷页面标题栏的返回：关闭页面。
 */
class PsqBackAction extends ActionBar.ViewAction {
	private final KYMoreHealthPsqsActivity activity;

	PsqBackAction(KYMoreHealthPsqsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void performAction(View view) {
		activity.finish();
	}
}
