/*
 * The my-groups back action finishes the activity it was built with.
 */
package com.elvitec.android.health.more;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 我的群组页面标题栏的返回：关闭页面。
 */
class BackActionListener3 extends ActionBar.ViewAction {
	private final KYMyGroupActivity activity;

	BackActionListener3(KYMyGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void performAction(View view) {
		activity.finish();
	}
}
