/*
 * Opens LoginActivity and then finishes the splash activity, so it is removed from the back stack.
 */
package com.elvitec.android.health.splash;

import android.content.Intent;

import com.elvitec.android.health.activity.LoginActivity;

/**
 * 打开登录页并关闭启动画面。
 */
class LoginRunnable implements Runnable {

	final KYSplashActivity activity;

	LoginRunnable(KYSplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startActivity(new Intent(activity, LoginActivity.class));
		activity.finish();
	}
}
