/*
 * AsyncTask that posts the user id to the assessment-status path in the background. On the UI
 * thread it parses the JSON reply. It stores the "isFinishAssess" value in the application object;
 * if the value is anything but "0", it raises both the questionnaire-shown and badge flags. It
 * only sets these flags to true and never clears them.
 */
package com.elvitec.android.health.psq;

import android.content.Context;
import android.os.AsyncTask;

import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.util.HttpUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询健康问卷是否已完成(参数: 用户id)；未完成时打开问卷的新标记，下次显示"更多"页面时显示。
 */
public class HealthPsqTask extends AsyncTask<String, Void, String> {

	private static final String ASSESS_PATH = "/healthAssess/isFinishAssess";

	private final KYHealthApplication app;

	public HealthPsqTask(Context context) {
		// Keeps the application context, cast to KYHealthApplication, so the task holds no
		// reference to an activity.
		this.app = (KYHealthApplication) context.getApplicationContext();
	}

	@Override
	protected String doInBackground(String... params) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("userId", params[0]));
		return HttpUtil.post(ASSESS_PATH, data);
	}

	@Override
	protected void onPostExecute(String result) {
		// A null reply from HttpUtil.post leaves every application flag unchanged.
		if (result == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			// A reply without the key changes nothing.
			if (json.has("isFinishAssess")) {
				app.setFinishAssessment(json.getString("isFinishAssess"));
				// "0": 已完成
				if (!"0".equals(json.getString("isFinishAssess"))) {
					app.setPsqsShown(true);
					app.setPsqBadgeShown(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
