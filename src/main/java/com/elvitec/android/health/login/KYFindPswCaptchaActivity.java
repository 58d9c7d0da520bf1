/*
 * Verifies a mobile number by SMS captcha before handing off to KYFindPswActivity. The number
 * field is prefilled with the stored login name. A request validates the number, records it as
 * captchaMobile, disables the request button and posts a countdown runnable on the shared handler,
 * while CaptchaSmsTask sends the SMS. Submitting compares the typed six-character code with the
 * static CaptchaSmsTask.captchaCode and the current number with captchaMobile. On a match the
 * action type, number and code are passed on as extras, and the "thisIntent" value becomes the
 * source that KYFindPswActivity branches on.
 */
package com.elvitec.android.health.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.baseview.KYHealthWebViewActivity;
import com.elvitec.android.health.util.HttpUtil;
import app.fitness.TaskRunner;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 *
 *	找回密码的时候验证验证码界面
 *
 */

public class KYFindPswCaptchaActivity extends BaseActivity{
	EditText mobileEdit;
	Button getCaptchaButton;
	private EditText captchaEdit;
	private Button submitCaptchaButton;
	private TextView getCaptchaFailedView;
	/**
	 * Shared with the countdown runnable; onDestroy clears every pending callback on it.
	 */
	final Handler handler = new Handler();
	Runnable countdownRunnable = null;
	int countdown = 60;
	private String actionType = "";
	private String actionTitle = "";
	/**
	 * The number the last captcha was requested for; it stays null until a request passes
	 * validation, so a submit before any request cannot match.
	 */
	private String captchaMobile = null;



	@Override
	protected void initContent() {
		setContentView(R.layout.kyun_activity_find_psw_captcha);

		final Intent intent = getIntent();
		if(intent != null){
			actionTitle = intent.getStringExtra("actionTitle");
			// actionType is taken from the intent only when an actionTitle extra is present;
			// otherwise the default title is used and actionType stays empty, which sends "1" with
			// the SMS request and leads KYFindPswActivity into its reset branch.
			if(actionTitle != null){
				actionType = intent.getStringExtra("thisIntent");
			}else {
				actionTitle = getString(R.string.ky_str_find_psw);
			}
		}

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(actionTitle);
		actionBar.setBackAction(new FindPswCaptchaBackAction(this, actionBar));

		// initViews assigns mobileEdit, so it must run before the setText below.
		initViews();

		final KYHealthApplication app = ((KYHealthApplication) getApplicationContext());
		String loginName = app.getLoginName();
		mobileEdit.setText(loginName);
	}

	@Override
	protected void initViews() {

		mobileEdit = (EditText) findViewById(R.id.ky_find_psw_input_mobile_edit);
		final Timer timer = new Timer();
		timer.schedule(new TimerTask()
		{
			public void run()
			{
				InputMethodManager imm = (InputMethodManager) mobileEdit.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mobileEdit, 0);
				timer.cancel();
			}
		}, 500);

		captchaEdit = (EditText) findViewById(R.id.ky_find_psw_input_captcha_edit);
		getCaptchaButton = (Button) findViewById(R.id.ky_find_psw_get_captcha_btn);
		getCaptchaButton.setOnClickListener(this);
		submitCaptchaButton = (Button) findViewById(R.id.ky_find_psw_submit_captcha_btn);
		submitCaptchaButton.setOnClickListener(this);
		getCaptchaFailedView = (TextView) findViewById(R.id.ky_find_psw_get_captcha_failed);
		getCaptchaFailedView.setOnClickListener(this);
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
	protected void onDestroy() {
		// Removes the pending countdown runnable so it cannot fire against a destroyed activity.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.ky_health_shake);
		switch (v.getId()) {
		case R.id.ky_find_psw_get_captcha_btn:

			String mobile = mobileEdit.getText().toString();
			// The number must be exactly 11 characters before the stricter HttpUtil.isMobileNumber
			// check runs; a 10-digit entry fails here with the hint toast.
			if (mobile == null || mobile.length() != 11) {

				mobileEdit.startAnimation(animation);
				mobileEdit.requestFocus();
				ToastUtil.showToastResource(this,
						R.string.ky_str_login_name_edit_hint);
				return;
			} else if (HttpUtil.isMobileNumber(mobile) == false) {

				mobileEdit.startAnimation(animation);
				mobileEdit.requestFocus();
				ToastUtil.showToastResource(this,
						R.string.ky_toast_mobile_addres_error);
				return;
			}

			if (HttpUtil.getNetworkType(this) == 0) {
				ToastUtil.showToastResource(this,
						R.string.ky_str_login_login_open_net);
				return;
			}

			// The number is recorded and the button disabled only after every check passes, so
			// rejected input leaves the button usable.
			captchaMobile = mobile;
			getCaptchaButton.setClickable(false);
			captchaEdit.requestFocus();
			startCountdown();
			final CaptchaSmsTask captchaSmsTask = new CaptchaSmsTask(this);
			// Source "2" sends "0" as the second request field, and every other value, including
			// null, sends "1".
			if("2".equals(actionType)) {
				String[] params = new String[]{mobileEdit.getText().toString(), "0"};
				TaskRunner.execute(captchaSmsTask, params);
			}else {
				String[] params = new String[]{mobileEdit.getText().toString(), "1"};
				TaskRunner.execute(captchaSmsTask, params);
			}
			break;
		case R.id.ky_find_psw_submit_captcha_btn:
			final String captcha = captchaEdit.getText().toString();
			// The code must be exactly six characters and match both the stored code and the
			// number it was requested for; changing one digit of the number after requesting makes
			// the match fail.
			if (captcha != null && captcha.length() == 6) {
				if (CaptchaSmsTask.captchaCode.equals(captcha)
						&& mobileEdit.getText().toString().equals(captchaMobile)) {

					final Intent intent = new Intent();
					intent.putExtra("thisIntent", actionType);
					intent.putExtra("mobile", mobileEdit.getText().toString());
					intent.putExtra("captcha", captcha);
					intent.setClass(getApplicationContext(), KYFindPswActivity.class);
					startActivity(intent);
					// The static code is cleared after a successful hand-off so that a later
					// submit cannot reuse it.
					CaptchaSmsTask.captchaCode = "";
					finish();
				} else {
					captchaEdit.startAnimation(animation);
					captchaEdit.requestFocus();
					ToastUtil.showToastResource(this,
							R.string.ky_str_btn_register_captcha_failed);
				}
			} else {
				captchaEdit.startAnimation(animation);
				captchaEdit.requestFocus();
				ToastUtil.showToastResource(this,
						R.string.ky_str_btn_register_input_captcha);
			}
			break;
		case R.id.ky_find_psw_get_captcha_failed:
			// Opens the help page in the in-app web view with a fixed title and address.
			final Intent intent = new Intent();
			intent.putExtra("title", getString(R.string.ky_str_get_captcha_failed_hint));
			intent.putExtra("url", "http://www.health-app.example/pages/html/knowledge/other/07005.html");
			intent.setClass(this, KYHealthWebViewActivity.class);
			startActivity(intent);
			break;
		default:
			break;

		}

	}

	private void startCountdown(){

		countdownRunnable = new FindPswCountdownTask(this);
		// The first countdown tick is posted one second after the request.
		handler.postDelayed(countdownRunnable, 1000);
	}
}
