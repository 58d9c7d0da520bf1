/*
 * Fetches the profile with a blocking OkHttp call on a background thread and writes it to the
 * application object on the main thread. A missing id, HTTP error, empty body, bad JSON or non-200
 * code all yield null. A null result leaves every stored value untouched.
 */
package com.elvitec.android.health.more;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.elvitec.android.health.ApiConfig;
import com.elvitec.android.health.baseview.KYHealthApplication;

import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 同步用户资料(参数: 用户id)：从服务器取用户信息，存到应用的本地配置中(昵称、姓名、手机、邮箱、
 * 社保号、身份证号、生日、身高、体重、VIP、积分、头像)，各页面从那里读取。
 */
public class ProfileSyncTask extends AsyncTask<String, Void, JSONObject> {

	private static final String USER_PATH = "/api/user/";

	private final KYHealthApplication app;

	public ProfileSyncTask(Context context) {
		this.app = (KYHealthApplication) context.getApplicationContext();
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		// An empty id skips the request instead of calling the bare user path.
		if (TextUtils.isEmpty(params[0])) {
			return null;
		}
		Request request = new Request.Builder().url(ApiConfig.serverUrl + USER_PATH + params[0]).build();
		// try-with-resources closes the response and its body, including on the early returns.
		try (Response response = new OkHttpClient().newCall(request).execute()) {
			if (!response.isSuccessful() || response.body() == null) {
				return null;
			}
			// string() consumes the whole body, so it is read exactly once here.
			JSONObject json = new JSONObject(response.body().string());
			// "200": 成功, 用户信息在 detail 中
			return "200".equals(json.optString("code")) ? json.optJSONObject("detail") : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject user) {
		if (user == null) {
			return;
		}
		// optString returns an empty string for a missing key, so an absent field is stored as
		// empty text.
		app.setNickName(user.optString("nickName"));
		app.setRealName(user.optString("realName"));
		app.saveMobileAndEmail(user.optString("mobile"), user.optString("email"));
		app.setSecurityId(user.optString("securityID"));
		app.setIdentityId(user.optString("identityCard"));
		// The birthday is saved only when the server sends both gender and birthday. Example: an
		// empty gender skips the update even when a birthday is present.
		if (!TextUtils.isEmpty(user.optString("gender")) && !TextUtils.isEmpty(user.optString("birthday"))) {
			// 性别留手机上保存的(旧的性别页只存在本地)
			app.saveSexAndBirthday(app.getUserSex(), user.optString("birthday"));
		}
		// Height and weight are saved together, and only when both are non-empty.
		if (!TextUtils.isEmpty(user.optString("height")) && !TextUtils.isEmpty(user.optString("weight"))) {
			app.saveStatureAndWeight(user.optString("height"), user.optString("weight"));
		}
		app.setPreSerIsVip(user.optString("isVip"));
		app.setMoreUserPoint(user.optString("point"));
		app.setPhotoUrl(user.optString("avatar"));
	}
}
