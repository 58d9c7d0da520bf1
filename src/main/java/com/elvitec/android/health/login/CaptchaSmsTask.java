/*
 * Asks the server to text a verification code to a mobile number, then stores the returned code
 * and the number in static fields that the captcha pages read. doInBackground posts the request
 * off the main thread, and onPostExecute parses the reply and shows a toast on each failure path.
 */
package com.elvitec.android.health.login;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.elvitec.android.health.R;
import com.elvitec.android.health.util.HttpUtil;
import com.elvitec.android.health.utils.ToastUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求服务器给手机号发短信验证码(参数: 手机号, "0" 注册 / "1" 找回密码)。服务器同时返回验证码,
 * 记在 captchaCode 中, 页面用它核对用户输入的验证码; 失败时显示服务器的提示。
 */
public class CaptchaSmsTask extends AsyncTask<String, Void, String> {

	private static final String CAPTCHA_PATH = "/getCaptcha";
	private static final String CAPTCHA_ACTION = "getCaptcha";

	/** 服务器发出的验证码 */
	public static String captchaCode = "";
	/** 验证码发往的手机号 */
	public static String mobile = "";

	private final Context context;
	private String requestMobile;

	public CaptchaSmsTask(Context context) {
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {
		// Expects params[0] to be the mobile number and params[1] the flag. The number is kept so
		// that the static mobile field changes only once the server confirms.
		requestMobile = params[0];
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("mobile", params[0]));
		data.add(new BasicNameValuePair("flag", params[1]));
		return HttpUtil.post(CAPTCHA_PATH, data);
	}

	@Override
	protected void onPostExecute(String result) {
		if (TextUtils.isEmpty(result)) {
			ToastUtil.showToastResource(context, R.string.ky_toast_net_failed_again);
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			// Success means the response field equals the action name. Any other value is shown as
			// the error text and the stored code is emptied, so a code from an earlier request is
			// not kept.
			if (CAPTCHA_ACTION.equals(json.optString("response"))) {
				captchaCode = json.optString("captcha");
				mobile = requestMobile;
			} else {
				captchaCode = "";
				ToastUtil.showToast(context, json.optString("response"));
			}
		} catch (Exception e) {
			// Malformed JSON lands here, and the stored code is emptied just as for a refused
			// request.
			e.printStackTrace();
			captchaCode = "";
			ToastUtil.showToastResource(context, R.string.ky_toast_net_failed_again);
		}
	}
}
