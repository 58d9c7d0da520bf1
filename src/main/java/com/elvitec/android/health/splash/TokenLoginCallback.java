/*
 * Handles the reply to a saved-token login. It copies the response, user id, nickname, token,
 * basic-info flag and chat credentials into the LoginInfo, then compares the response with the
 * expected method string. A match stores the user id, basic-info flag and nickname on the app
 * object and hands over to navigateAfterLogin. Anything else toasts a non-empty response and posts
 * loginRunnable. Subclasses pass their own expected string through the three-argument constructor.
 */
package com.elvitec.android.health.splash;

import com.elvitec.android.health.login.LoginInfo;
import com.elvitec.android.health.utils.ToastUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * 用保存的 token 登录的结果: 成功("response" 为 "login")则保存登录信息并进入应用, 否则打开登录页。
 */
class TokenLoginCallback extends TextHttpResponseHandler {

	final KYSplashActivity activity;
	final LoginInfo info;
	/** 成功时接口返回的 response */
	final String method;

	TokenLoginCallback(KYSplashActivity activity, LoginInfo info) {
		// The default expected response is "login".
		this(activity, info, "login");
	}

	TokenLoginCallback(KYSplashActivity activity, LoginInfo info, String method) {
		this.activity = activity;
		this.info = info;
		this.method = method;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		try {
			JSONObject json = new JSONObject(responseString);
			info.setResponse(json.optString("response"));
			info.setUserId(json.optString("userId"));
			info.setNickName(json.optString("nickName"));
			info.setToken(json.optString("token"));
			info.setIsBasicInfo(json.optString("isBasicInfo"));
			info.setHxUsername(json.optString("hxUsername"));
			info.setHxPassword(json.optString("hxPassword"));
		} catch (Exception e) {
			// After a parse failure the info fields keep the values they had before, so the
			// comparison below decides on that earlier response.
			e.printStackTrace();
		}
		if (method.equals(info.getResponse())) {
			activity.app.setLoginId(info.getUserId());
			activity.app.setBasicInfo(info.getIsBasicInfo());
			activity.app.setNickName(info.getNickName());
			activity.navigateAfterLogin(info);
		} else {
			if (info.getResponse() != null && info.getResponse().length() > 0) {
				ToastUtil.showToast(activity, info.getResponse());
			}
			activity.handler.post(activity.loginRunnable);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		// A network or HTTP failure posts loginRunnable without a toast.
		activity.handler.post(activity.loginRunnable);
	}
}
