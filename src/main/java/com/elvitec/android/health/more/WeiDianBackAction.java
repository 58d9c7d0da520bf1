/*
 * Back action for the shop page's title bar; tapping it simply finishes the activity it was built
 * with.
 */
package com.elvitec.android.health.more;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 微店页面标题栏的返回：关闭页面。
 */
class WeiDianBackAction extends ActionBar.ViewAction {
	private final KYHealthWeiDianActivity activity;

	WeiDianBackAction(KYHealthWeiDianActivity activity, ActionBar actionBar) {
		this.activity = activity;
	}

	@Override
	public void performAction(View view) {
		activity.finish();
	}
}
