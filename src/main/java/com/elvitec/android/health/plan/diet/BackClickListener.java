/*
 * Finishes the given activity, the recipe collection page, when the title bar's back action runs.
 */
package com.elvitec.android.health.plan.diet;

import android.app.Activity;
import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 我的菜谱收藏标题栏的返回：关闭页面。
 */
class BackClickListener extends ActionBar.ViewAction {
	private final Activity activity;

	BackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void performAction(View view) {
		activity.finish();
	}
}
