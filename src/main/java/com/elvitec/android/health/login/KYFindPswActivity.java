/*
 * Collects a new password twice and submits it with the mobile number and captcha that arrive as
 * intent extras. A click on the done button checks both fields and the network, then picks one of
 * two AsyncTask subclasses by the "thisIntent" extra: source "2" posts an account edit that also
 * carries the login id, and any other value posts a password reset. Both tasks post form fields
 * through HttpUtil and read the "response" field of the JSON reply. A reply equal to the task's
 * own action name counts as success, and any other text is shown as a toast. The action bar's
 * progress bar is switched on before a task starts and off when its result arrives.
 */
package com.elvitec.android.health.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.plan.ApiResponse;
import com.elvitec.android.health.util.HttpUtil;
import app.fitness.TaskRunner;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class KYFindPswActivity extends BaseActivity{
	EditText pswEdit;
	private EditText confirmPswEdit;
	private Button doneButton;
	ActionBar actionBar;
	/**
	 * Filled from the intent extras in initContent and later sent as request fields; source only
	 * selects which task runs.
	 */
	private String mobile = "";
	private String source = "";
	private String title = "";
	private String captcha = "";

	@Override
	protected void initContent() {
		setContentView(R.layout.kyun_activity_find_password);
		// initViews must run before the title is set because it is what assigns actionBar;
		// reversing the order would dereference a null field.
		initViews();

		final Intent intent = getIntent();
		if(intent != null){
			title = "完善密码";
			// getStringExtra returns null for a missing key, so source, mobile and captcha may be
			// null; "2".equals(source) tolerates null and falls through to the reset branch.
			source = intent.getStringExtra("thisIntent");
			mobile = intent.getStringExtra("mobile");
			captcha = intent.getStringExtra("captcha");
		}else{
			title = getString(R.string.ky_str_find_new_psw_title);
			mobile = "";
		}

		actionBar.setTitle(title);
		actionBar.setBackAction(new FindPswBackAction(this));
	}

	@Override
	protected void initViews() {

		actionBar = (ActionBar) findViewById(R.id.actionbar);

		pswEdit = (EditText) findViewById(R.id.ky_find_psw_input_psw_edit);
		final Timer timer = new Timer();
		// Shows the soft keyboard on the password field after a 500 ms delay; the task cancels its
		// own Timer, so the timer thread ends after this single run.
		timer.schedule(new TimerTask()
		{
			public void run()
			{
				InputMethodManager imm = (InputMethodManager) pswEdit.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(pswEdit, 0);
				timer.cancel();
			}
		}, 500);

		confirmPswEdit = (EditText) findViewById(R.id.ky_find_psw_input_again_psw_edit);
		doneButton = (Button) findViewById(R.id.ky_find_psw_done_btn);
		doneButton.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {

		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.ky_health_shake);
		switch (v.getId()) {
		case R.id.ky_find_psw_done_btn:
			String psw = pswEdit.getText().toString();
			// An empty new password shakes and focuses the field and stops here; the confirmation
			// is compared only after this check passes.
			if (psw == null || "".equals(psw)) {

				pswEdit.startAnimation(animation);
				pswEdit.requestFocus();
				ToastUtil.showToastResource(this,
						R.string.ky_toast_enter_new_psw_no_null);
				return;
			} else if (confirmPswEdit.getText().toString().equals(psw)== false) {

				ToastUtil.showToastResource(this,
						R.string.ky_toast_enter_psw_no_like);
				return;
			}

			// A network type of 0 aborts before any request is made, so the progress bar is never
			// shown in that case.
			if (HttpUtil.getNetworkType(this) == 0) {
				ToastUtil.showToastResource(this,
						R.string.ky_str_login_login_open_net);
				return;
			}

			// Source "2" first stores the mobile in the application next to the existing email,
			// then sends the login id too; the array order must match the indexes read in
			// EditAccountTask.postParams.
			if("2".equals(source)) {
				final KYHealthApplication app = ((KYHealthApplication) getApplication());
				app.saveMobileAndEmail(mobile, app.getEmail());
				actionBar
						.setProgressBarVisibility(true);
				final EditAccountTask updatepswTask = new EditAccountTask();
				String[] params = new String[] { app.getLoginId(), mobile, psw, captcha };
				TaskRunner.execute(updatepswTask, params);
			}else {
				actionBar
						.setProgressBarVisibility(true);
				final ResetPswTask updatepswTask = new ResetPswTask();
				// Three fields here against four in the edit branch; ResetPswTask.postParams reads
				// exactly indexes 0 to 2.
				String[] params = new String[]{mobile, psw, captcha};
				TaskRunner.execute(updatepswTask, params);
			}
			break;

		default:
			break;

		}

	}

	/**
	 * Posts the edited account (user id, mobile, password, captcha) to the editAccountInfo path
	 * and closes the activity when the server echoes that action name back.
	 */
	class EditAccountTask extends
			AsyncTask<String, Void, ApiResponse> {
		private static final String editAccountAction = "editAccountInfo";
		private static final String editAccountPath = "/" + editAccountAction;
		private static final String userIdKey = "userId";

		private static final String mobileKey = "mobile";
		private static final String passwordKey = "password";
		private static final String captchaKey = "captcha";


		@Override
		protected ApiResponse doInBackground(String... params) {
			return request(params);
		}

		@Override
		protected void onPostExecute(ApiResponse res) {
			handleResult(res);
		}

		@Override
		protected void onCancelled(ApiResponse result) {
			handleCancelled(result);
		}

		/**
		 * Any exception while posting or parsing, including a params array that is too short, is
		 * caught here and becomes null, which handleResult reports with the network-failure toast.
		 */
		protected ApiResponse request(String... params) {
			ApiResponse res = null;
			try {
				res = postParams(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return res;
		}

		protected void handleResult(ApiResponse res) {
			// The progress bar is hidden first, so it is cleared on every outcome that reaches
			// handleResult.
			actionBar
					.setProgressBarVisibility(false);
			if (res != null) {
				// Success means the response text is exactly "editAccountInfo": a reply
				// {"response":"editAccountInfo"} finishes the activity, while {"response":"bad
				// code"} only toasts "bad code" and leaves the form open.
				if (!editAccountAction.equals(res.getResponse())) {
					ToastUtil.showToast(KYFindPswActivity.this,
							res.getResponse());
				} else {
					finish();
				}
			} else {
				ToastUtil.showToastResource(KYFindPswActivity.this,
						R.string.ky_toast_net_failed_again);
			}
		}

		// The result is discarded; super always receives null.
		@SuppressLint("NewApi")
		protected void handleCancelled(ApiResponse result) {
			ApiResponse res = result;
			if (res != null) {
				res = null;
			}
			super.onCancelled(res);
		}

		private ApiResponse postParams(String... params) {
			final List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair(userIdKey, params[0]));
			nvps.add(new BasicNameValuePair(mobileKey, params[1]));
			nvps.add(new BasicNameValuePair(passwordKey, params[2]));
			nvps.add(new BasicNameValuePair(captchaKey, params[3]));
			final String result = HttpUtil.post(editAccountPath, nvps);
			// A null or empty body skips parsing and yields null, the same outcome as a transport
			// failure.
			if(result != null && !"".equals(result)){
				return parseResponse(result);
			}
			return null;
		}

		/**
		 * Returns null when the body is not valid JSON; valid JSON without a "response" key yields
		 * an ApiResponse whose response was never set.
		 */
		public ApiResponse parseResponse(String str) {
			final ApiResponse resbean = new ApiResponse();
			try {
				final JSONObject obj = new JSONObject(str);
				if (obj.has("response")) {
					resbean.setResponse(obj
							.getString("response"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			return resbean;
		}
	}
	/**
	 * Same flow as EditAccountTask, but it posts mobile, newPassword and captcha to the
	 * newPassword path and expects "newPassword" as the success reply.
	 */
	class ResetPswTask extends
			AsyncTask<String, Void, ApiResponse> {
		private static final String newPasswordAction = "newPassword";
		private static final String newPasswordPath = "/" + newPasswordAction;
		private static final String mobileKey = "mobile";
		private static final String newPasswordKey = "newPassword";
		private static final String captchaKey = "captcha";


		@Override
		protected ApiResponse doInBackground(String... params) {
			return request(params);
		}

		@Override
		protected void onPostExecute(ApiResponse res) {
			handleResult(res);
		}

		@Override
		protected void onCancelled(ApiResponse result) {
			handleCancelled(result);
		}

		protected ApiResponse request(String... params) {
			ApiResponse res = null;
			try {
				res = postParams(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return res;
		}

		protected void handleResult(ApiResponse res) {
			actionBar
					.setProgressBarVisibility(false);
			if (res != null) {
				if (!newPasswordAction.equals(res.getResponse())) {
					ToastUtil.showToast(KYFindPswActivity.this,
							res.getResponse());
				} else {
					// On success the stored password is cleared and the login name kept, so the
					// user must sign in again with the new password; the toast then confirms the
					// change before the screen finishes.
					final KYHealthApplication app = ((KYHealthApplication) getApplication());
					String loginName = app.getLoginName();
					app.saveLoginNameAndPassword(loginName, "");
					ToastUtil.showToast(KYFindPswActivity.this,
							"修改成功，请重新登录");
					finish();
				}
			} else {
				ToastUtil.showToastResource(KYFindPswActivity.this,
						R.string.ky_toast_net_failed_again);
			}
		}

		// The result is discarded; super always receives null.
		@SuppressLint("NewApi")
		protected void handleCancelled(ApiResponse result) {
			ApiResponse res = result;
			if (res != null) {
				res = null;
			}
			super.onCancelled(res);
		}

		private ApiResponse postParams(String... params) {
			final List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair(mobileKey, params[0]));
			nvps.add(new BasicNameValuePair(newPasswordKey, params[1]));
			nvps.add(new BasicNameValuePair(captchaKey, params[2]));

			final String result = HttpUtil.post(newPasswordPath, nvps);
			if(result != null && !"".equals(result)){
				return parseResponse(result);
			}
			return null;
		}

		public ApiResponse parseResponse(String str) {
			final ApiResponse resbean = new ApiResponse();
			try {
				final JSONObject obj = new JSONObject(str);
				if (obj.has("response")) {
					resbean.setResponse(obj
							.getString("response"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			return resbean;
		}
	}
}
