/*
 * Opens KYMainTabActivity with the "postion" extra set to "0", then finishes the splash activity
 * so it leaves the back stack.
 */
package com.elvitec.android.health.splash;

import android.content.Intent;

import com.elvitec.android.health.baseview.KYMainTabActivity;

/**
 * 没有网络时以保存的登录直接进入主界面的第一个标签页。
 */
class AutoLoginRunnable implements Runnable {

	final KYSplashActivity activity;

	AutoLoginRunnable(KYSplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Intent intent = new Intent(activity, KYMainTabActivity.class);
		intent.putExtra("postion", "0");
		activity.startActivity(intent);
		activity.finish();
	}
}
