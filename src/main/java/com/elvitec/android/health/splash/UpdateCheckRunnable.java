/*
 * Runs at the end of the splash. A non-empty updateTitle, set by VersionCheckCallback, shows the
 * update dialog; otherwise welcomeRunnable runs at once.
 */
package com.elvitec.android.health.splash;

import android.text.TextUtils;

/**
 * 启动画面结束时: 版本检查发现新版本则提示更新, 否则进入应用。
 */
class UpdateCheckRunnable implements Runnable {

	final KYSplashActivity activity;

	UpdateCheckRunnable(KYSplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!TextUtils.isEmpty(activity.updateTitle)) {
			activity.showUpdateDialog();
		} else {
			activity.welcomeRunnable.run();
		}
	}
}
