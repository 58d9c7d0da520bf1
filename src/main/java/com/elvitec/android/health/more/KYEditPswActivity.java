/*
 * Changes the logged-in user's password. Tapping done runs local checks in a fixed order: a bound
 * mobile number is required, the old password must be filled, the new and confirm fields must be
 * filled, both must be 6–18 characters long, and they must match. EditPasswordTask then posts the
 * user id together with the old and new field text. On a reply whose response equals the action
 * name, the returned token is saved in the application as the login password and upserted into the
 * local account table, and the screen closes. Any other outcome shows the old-password-error
 * toast.
 */
package com.elvitec.android.health.more;

import android.database.SQLException;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.db.Account;
import com.elvitec.android.health.db.DatabaseHelper;
import com.elvitec.android.health.plan.ApiResponse;
import com.elvitec.android.health.util.HttpUtil;
import app.fitness.TaskRunner;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class KYEditPswActivity extends BaseActivity {

	private static final String CHANGE_PASSWORD_PATH = "/changePassword";
	private static final String CHANGE_PASSWORD_ACTION = "changePassword";

	private static final String USER_ID_PARAM = "userId";
	private static final String OLD_PASSWORD_PARAM = "oldpassword";
	private static final String NEW_PASSWORD_PARAM = "newpassword";

	private ActionBar actionBar;
	private KYHealthApplication application;
	/**
	 * Singleton obtained from the application context; it is used only after a successful change,
	 * to write the account row.
	 */
	private DatabaseHelper userInfoDao;

	EditText oldPasswordEdit = null;
	private EditText newPasswordEdit = null;
	private EditText confirmPasswordEdit = null;
	private Timer delayTimer = null;

	@Override
	protected void initialize() {
		setContentView(R.layout.kyun_activity_more_my_info_edit_psw);
		// Must run before the actionBar calls below, because initViews is what assigns actionBar.
		initViews();
		actionBar.setTitle(R.string.ky_str_my_info_title_modify_password);
		actionBar.setBackAction(new EditPswBackAction(this));
		application = (KYHealthApplication) this.getApplication();
		userInfoDao = DatabaseHelper.getInstance(getApplicationContext());
		delayTimer = new Timer();
		delayTimer.schedule(new EditPswDelayTask(this), 200);
	}

	@Override
	protected void onDestroy() {
		if (delayTimer != null) {
			delayTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void initViews() {
		actionBar = (ActionBar) findViewById(R.id.actionbar);

		oldPasswordEdit = (EditText) findViewById(R.id.ky_my_info_old_password_edit);
		newPasswordEdit = (EditText) findViewById(R.id.ky_my_info_new_password_edit);
		newPasswordEdit.addTextChangedListener(new NewPasswordWatcher(this));

		confirmPasswordEdit = (EditText) findViewById(R.id.ky_my_info_confirm_new_password_edit);
		confirmPasswordEdit.addTextChangedListener(new ConfirmPasswordWatcher(this));

		Button doneButton = (Button) findViewById(R.id.ky_my_info_done_btn);
		doneButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		// Loaded on every click, even when validation passes and no field shakes.
		Animation shakeAnimation = AnimationUtils.loadAnimation(this,
				R.anim.ky_health_shake);
		switch (arg0.getId()) {
		case R.id.ky_my_info_done_btn:
			// The bound-mobile check comes before any password check, so with no mobile number
			// none of the fields are inspected.
			if (TextUtils.isEmpty(application.getMobile())) {
				ToastUtil.showToast(this, "请先绑定手机号！");
				break;
			}
			String oldPassword = oldPasswordEdit.getText().toString();
			String newPassword = newPasswordEdit.getText().toString();
			String confirmPassword = confirmPasswordEdit.getText().toString();

			// Passwords are not trimmed, so leading or trailing spaces count toward length and
			// equality.
			if ("".equals(oldPassword)) {
				oldPasswordEdit.startAnimation(shakeAnimation);
				oldPasswordEdit.requestFocus();
				ToastUtil.showToastResource(this, R.string.ky_toast_enter_old_psw);
				break;
			}

			if ("".equals(newPassword) || "".equals(confirmPassword)) {
				// If both new fields are empty, only the new-password field shakes and takes
				// focus.
				if ("".equals(newPassword)) {
					newPasswordEdit.startAnimation(shakeAnimation);
					newPasswordEdit.requestFocus();
				} else {
					confirmPasswordEdit.startAnimation(shakeAnimation);
					confirmPasswordEdit.requestFocus();
				}
				ToastUtil.showToastResource(this, R.string.ky_toast_enter_new_psw_no_null);
				break;
			}

			// Each field must be 6 to 18 characters inclusive; for example, 5 or 19 characters
			// fail. This runs before the equality check, so a mismatched pair with one
			// out-of-range value gets the format message rather than the mismatch message.
			if (6 > newPassword.length() || newPassword.length() > 18
					|| 6 > confirmPassword.length()
					|| confirmPassword.length() > 18) {
				ToastUtil.showToastResource(this, R.string.ky_toast_enter_new_psw_format_error);
				break;
			}

			if (!newPassword.equals(confirmPassword)) {
				confirmPasswordEdit.startAnimation(shakeAnimation);
				ToastUtil.showToastResource(this, R.string.ky_toast_enter_psw_no_like);
				break;
			}

			String userId = application.getLoginId();
			EditPasswordTask asyncTask = new EditPasswordTask();
			// Only the user id is passed in. The old and new passwords are read from the EditTexts
			// when the request is built, so they reflect the text at that moment.
			TaskRunner.execute(asyncTask, new String[] { userId });
			// Shown after the task is handed off; showResult hides it again on every outcome.
			actionBar.setProgressBarVisibility(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	class EditPasswordTask extends AsyncTask<String, Void, ApiResponse> {

		@Override
		protected ApiResponse doInBackground(String... params) {
			return executeRequest(params);
		}

		@Override
		protected void onPostExecute(ApiResponse result) {
			showResult(result);
		}

		protected ApiResponse executeRequest(String... params) {
			ApiResponse response = null;
			try {
				response = requestChangePassword(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;

		}

		/*
		 * 需要对网络请求后返回结果进行分别处理，并显示操作结果
		 */
		protected void showResult(ApiResponse response) {
			actionBar.setProgressBarVisibility(false);
			// A null result, a network failure and a server rejection all end in the same
			// old-password-error toast.
			if (response != null && CHANGE_PASSWORD_ACTION.equals(response.getResponse())) {
				// The stored password becomes the reply's trimmed token value, not the text the
				// user typed.
				application.saveLoginNameAndPassword(
						application.getLoginName(), response.getData().trim());

				// The account row is rebuilt from application state with status "0". hasAccount
				// decides whether the row is updated or inserted.
				Account userInfo = new Account();
				userInfo.setUserId(application.getLoginId());
				userInfo.setNickName(application.getNickName());
				userInfo.setLoginName(application.getLoginName());
				userInfo.setPassword(response.getData().trim());
				userInfo.setStatus("0");
				// A database SQLException is only printed; the success toast and finish still
				// follow.
				try {
					if (userInfoDao.hasAccount(application.getLoginId())) {
						userInfoDao.updateAccount(userInfo);
					} else {
						userInfoDao.insertAccount(userInfo);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
				ToastUtil.showToastResource(KYEditPswActivity.this,
						R.string.ky_toast_edit_done);
				Log.d("KYEditPsw", "data uplode done...");
				KYEditPswActivity.this.finish();
			} else {
				ToastUtil.showToastResource(KYEditPswActivity.this,
						R.string.ky_toast_enter_old_psw_error);
				Log.d("KYEditPsw", "data uplode failed...");
			}
		}

		/*
		 * 与服务器进行数据交互，并返回查询结果
		 */
		private ApiResponse requestChangePassword(String... params) {
			ApiResponse response = null;
			java.util.List<BasicNameValuePair> requestParams = new ArrayList<BasicNameValuePair>();
			BasicNameValuePair pair1 = new BasicNameValuePair(USER_ID_PARAM,
					params[0]);
			requestParams.add(pair1);
			BasicNameValuePair pair2 = new BasicNameValuePair(
					OLD_PASSWORD_PARAM, oldPasswordEdit.getText().toString());
			requestParams.add(pair2);
			BasicNameValuePair pair3 = new BasicNameValuePair(
					NEW_PASSWORD_PARAM, newPasswordEdit.getText().toString());
			requestParams.add(pair3);
			String result = HttpUtil.post(CHANGE_PASSWORD_PATH,
					requestParams);
			if (result != null && !"" .equals(result)) {
				response = parseResponse(result);
			}
			return response;
		}

		/*
		 * 解析请求返回的结果
		 */
		public ApiResponse parseResponse(String result) {
			ApiResponse response = new ApiResponse();
			try {
				JSONObject jsonObject = new JSONObject(result);
				// A missing "response" key throws here and turns the result into null.
				response.setResponse(jsonObject.getString("response"));
				// The token is optional; when it is absent, the data is left unset.
				if (jsonObject.has("token")) {
					response.setData(jsonObject.getString("token"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				response = null;
			}
			return response;
		}

	}

}
