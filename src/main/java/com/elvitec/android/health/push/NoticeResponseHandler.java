/*
 * Handles the reply to the message list request. It parses "response" and the "noticeList" array
 * into the shared NoticeHolder. When the response is "getNotice" it appends the notices to the
 * adapter; otherwise it toasts a non-empty response. Every path, including invalid JSON and
 * network failure, ends in finish, which hides the action bar progress and completes the list's
 * pull refresh.
 */
package com.elvitec.android.health.push;

import com.elvitec.android.health.R;
import com.elvitec.android.health.utils.ToastUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * 消息列表请求的结果: 成功("response" 为 "getNotice")时把 noticeList 中的消息加到列表, 否则显示返回的提示。
 */
class NoticeResponseHandler extends TextHttpResponseHandler {
	private static final String NOTICE_METHOD = "getNotice";

	private final KYMoreNoticePushActivity activity;
	private final NoticeHolder result;

	NoticeResponseHandler(KYMoreNoticePushActivity activity, NoticeHolder result) {
		this.activity = activity;
		this.result = result;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		try {
			JSONObject json = new JSONObject(responseString);
			result.response = json.optString("response");
			JSONArray list = json.optJSONArray("noticeList");
			// A missing "noticeList" leaves list null, so the loop runs zero times instead of
			// throwing.
			for (int i = 0; list != null && i < list.length(); i++) {
				result.notices.add(list.getJSONObject(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showToastResource(activity, R.string.ky_toast_net_failed_again);
			// Calling finish before returning keeps the refresh spinner from staying up when the
			// body is not valid JSON.
			finish();
			return;
		}
		if (NOTICE_METHOD.equals(result.response)) {
			activity.adapter.addItems(result.notices);
		} else if (result.response != null && result.response.length() > 0) {
			ToastUtil.showToast(activity, result.response);
		}
		finish();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		ToastUtil.showToastResource(activity, R.string.ky_toast_net_failed_again);
		finish();
	}

	private void finish() {
		activity.actionBar.setProgressBarVisibility(false);
		activity.listView.onRefreshComplete();
	}
}
