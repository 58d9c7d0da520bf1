package com.elvitec.android.health.splash;

import com.elvitec.android.health.login.LoginInfo;

/**
 * 第三方账号登录的结果: 成功时接口返回的 response 为 "openConnect", 其余同 token 登录。
 */
class OpenConnectCallback extends TokenLoginCallback {

	OpenConnectCallback(KYSplashActivity activity, LoginInfo info) {
		super(activity, info, "openConnect");
	}
}
