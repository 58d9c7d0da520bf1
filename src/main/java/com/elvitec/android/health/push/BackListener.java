/*
 * Action bar back action for the message list: tapping it finishes the KYMoreNoticePushActivity it
 * was built with, closing the page.
 */
package com.elvitec.android.health.push;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 我的消息页面标题栏的返回：关闭页面。
 */
class BackListener extends ActionBar.ViewAction {
	private final KYMoreNoticePushActivity activity;

	BackListener(KYMoreNoticePushActivity activity) {
		this.activity = activity;
	}

	@Override
	public void performAction(View view) {
		activity.finish();
	}
}
