/*
 * Background task that posts one day's step count to /sport/stepCount and returns the response
 * body as text. The params must be userId, a decimal-integer step count and the date string, in
 * that order. They are packed into a single-element Step array and serialised with Gson into the
 * data field.
 */
package com.elvitec.android.health.home.detail;

import android.os.AsyncTask;

import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.entity.Step;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

/**
 * 上传当天步数：参数为 userId、步数、日期(yyyy-MM-dd)，交给与新版计步服务相同的步数接口。
 */
class StepUploadTask extends AsyncTask<String, Void, String> {
	private final KYHealthApplication app;

	StepUploadTask(KYHealthApplication app) {
		this.app = app;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			// execute runs the call synchronously on the worker thread. Any failure, including a
			// non-numeric count or fewer than three params, is caught and yields null.
			return HttpRequestFactory.postApiRequest("/sport/stepCount")
					.addParams("userId", params[0])
					.addParams("data", new Gson().toJson(new Step[]{new Step(Integer.parseInt(params[1]), params[2])}))
					.build()
					.buildCall(Callback.CALLBACK_DEFAULT)
					.execute()
					.body()
					.string();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
