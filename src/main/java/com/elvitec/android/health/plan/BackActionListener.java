/*
 * Finishes the given activity when the expert advice title bar's back action runs.
 */
package com.elvitec.android.health.plan;

import android.app.Activity;
import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 专家建议标题栏的返回：关闭页面。
 */
class BackActionListener extends ActionBar.ViewAction {
	private final Activity activity;

	BackActionListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void performAction(View view) {
		activity.finish();
	}
}
