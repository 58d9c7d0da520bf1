/*
 * Parses the avatar upload reply as JSON. Only a success reply updates the application object;
 * every other outcome just shows a toast.
 */
package com.elvitec.android.health.more;

import com.elvitec.android.health.R;
import com.elvitec.android.health.utils.ToastUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * 上传头像的结果：成功("response" 为 "postHeadPhoto")时记下新头像的地址，否则显示返回的提示。
 */
class PhotoUploadCallback extends TextHttpResponseHandler {

	private final KYMoreActivity activity;

	PhotoUploadCallback(KYMoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		try {
			JSONObject json = new JSONObject(responseString);
			// The success marker is the literal "postHeadPhoto". Any other value is shown as the
			// message itself, for example a server error text.
			if ("postHeadPhoto".equals(json.optString("response"))) {
				activity.healthApp.setPhotoUrl(json.optString("photoUrl"));
				ToastUtil.showToast(activity, "头像设置成功！");
			} else {
				ToastUtil.showToast(activity, json.optString("response"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showToast(activity, "头像设置失败！");
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		// A network error or failing HTTP status shows a generic retry message, and the response
		// body is not read.
		ToastUtil.showToastResource(activity, R.string.ky_toast_net_failed_again);
	}
}
