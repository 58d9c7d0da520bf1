/*
 * Timer task that, when it fires, moves focus to the identity page's security id input and asks
 * the input method manager to show the soft keyboard for it.
 */
package com.elvitec.android.health.psq;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/**
 * 身份信息页面：页面打开后社保号输入框取得焦点并弹出输入法。
 */
class DelayedInitTask extends TimerTask {
	private final KYStrokeInfoActivity activity;

	DelayedInitTask(KYStrokeInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// TimerTask.run executes on the timer's thread, so the view and keyboard calls are posted
		// to the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.securityIdInput.requestFocus();
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(activity.securityIdInput, 0);
			}
		});
	}
}
