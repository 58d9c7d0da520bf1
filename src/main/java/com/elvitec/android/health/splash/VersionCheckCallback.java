/*
 * Handles the version check reply by parsing it into the UpdateInfo. Only when the response is
 * "version" and "hasNew" is "0" does it copy the version, content and download url onto the splash
 * activity. It shows no UI itself; UpdateCheckRunnable reads updateTitle later.
 */
package com.elvitec.android.health.splash;

import com.elvitec.android.health.update.UpdateInfo;
import com.elvitec.android.health.util.DebugLog;
import com.loopj.android.http.TextHttpResponseHandler;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * 版本检查的结果: 有新版本("hasNew" 为 "0")时记下版本号、更新内容和下载地址, 启动画面结束时提示更新。
 */
class VersionCheckCallback extends TextHttpResponseHandler {

	private static final String VERSION_METHOD = "version";

	final KYSplashActivity activity;
	final UpdateInfo info;

	VersionCheckCallback(KYSplashActivity activity, UpdateInfo info) {
		this.activity = activity;
		this.info = info;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		try {
			JSONObject json = new JSONObject(responseString);
			info.setResponse(json.optString("response"));
			info.setHasNew(json.optString("hasNew"));
			info.setVersion(json.optString("version"));
			info.setContent(json.optString("content"));
			info.setUrl(json.optString("url"));
		} catch (Exception e) {
			e.printStackTrace();
			// Invalid JSON returns early and leaves updateTitle untouched, so no update prompt
			// follows.
			return;
		}
		if (VERSION_METHOD.equals(info.getResponse()) && "0".equals(info.getHasNew())) {
			activity.updateTitle = info.getVersion();
			activity.updateMessage = info.getContent();
			activity.updateUrl = info.getUrl();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		// A failure is only logged with its status code, and nothing on the activity changes.
		DebugLog.w("DevLog", "version check failed " + statusCode);
	}
}
