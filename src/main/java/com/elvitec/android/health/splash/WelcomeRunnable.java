/*
 * Delegates to the splash activity's enterApp, so this step can be posted or run like the other
 * splash steps.
 */
package com.elvitec.android.health.splash;

/**
 * 启动画面结束后进入应用(欢迎页、自动登录或登录页)。
 */
class WelcomeRunnable implements Runnable {

	final KYSplashActivity activity;

	WelcomeRunnable(KYSplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.enterApp();
	}
}
