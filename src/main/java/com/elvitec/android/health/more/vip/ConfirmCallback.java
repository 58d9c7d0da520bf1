/*
 * Handles the server reply to a confirm or reject request for the VIP service. Any non-empty msg
 * is shown as a toast. The callback then either closes the page or starts a VipStatusTask with the
 * login id to reload the status.
 */
package com.elvitec.android.health.more.vip;

import android.text.TextUtils;

import com.elvitec.android.health.R;
import com.elvitec.android.health.utils.ToastUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import org.json.JSONObject;

import app.fitness.TaskRunner;
import cz.msebera.android.httpclient.Header;

/**
 * 确认/拒绝VIP服务的结果: 显示返回的提示; 拒绝成功("status" 为 "1")则关闭页面, 否则重新获取VIP状态。
 */
class ConfirmCallback extends TextHttpResponseHandler {

	private final KYOpenVIPActivity activity;
	/** 提交的选择: "1" 确认, "0" 拒绝 */
	private final String result;

	ConfirmCallback(KYOpenVIPActivity activity, String result) {
		this.activity = activity;
		this.result = result;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		String status = null;
		try {
			JSONObject json = new JSONObject(responseString);
			status = json.optString("status");
			if (!TextUtils.isEmpty(json.optString("msg"))) {
				ToastUtil.showToast(activity, json.optString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The page closes only when the server accepted a rejection. For example, status "1" with
		// result "1" reloads the status. A body that fails to parse leaves status null, which also
		// reloads.
		if ("1".equals(status) && "0".equals(result)) {
			activity.finish();
		} else {
			TaskRunner.execute(activity.new VipStatusTask(), new String[] { activity.healthApp.getLoginId() });
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		// A network failure shows a retry toast and still starts a status reload for the logged-in
		// user.
		ToastUtil.showToastResource(activity, R.string.ky_toast_net_failed_again);
		TaskRunner.execute(activity.new VipStatusTask(), new String[] { activity.healthApp.getLoginId() });
	}
}
