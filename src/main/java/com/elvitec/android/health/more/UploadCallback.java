/*
 * Handles the server reply to a report upload. The JSON body's "response" field must read
 * "uploadReport" for success, any other value counts as failure, and a network error shows the
 * retry toast instead.
 */
package com.elvitec.android.health.more;

import com.elvitec.android.health.R;
import com.elvitec.android.health.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传体检报告的结果：成功时关闭页面并清除暂存的日期和图片。
 */
class UploadCallback extends RequestCallBack<String> {
	private static final String UPLOAD_METHOD = "uploadReport";
	private final KYReportUploadActivity activity;

	UploadCallback(KYReportUploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		// Stays null when the body is not JSON or has no "response" key, so that case falls into
		// the failure branch below.
		String response = null;
		try {
			response = new JSONObject(responseInfo.result).getString("response");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (UPLOAD_METHOD.equals(response)) {
			ToastUtil.showToast(activity, "上传成功！");
			activity.closeAllActivities();
		} else {
			ToastUtil.showToast(activity, "上传失败！");
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		ToastUtil.showToastResource(activity, R.string.ky_toast_net_failed_again);
	}
}
