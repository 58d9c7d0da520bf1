/*
 * Lets the user request an SMS captcha for an 11-digit mobile number, then checks the typed code
 * before handing the number and code to the registration screen. Requesting a code validates the
 * number, locks the number field and button, starts a one-second countdown on the handler and runs
 * CaptchaSmsTask. The typed code is then compared with CaptchaSmsTask's static captchaCode. On a
 * match, the plan, step, alarm and cached local data are wiped before this screen finishes.
 * Finishing resets the static code and mobile, and destruction removes pending countdown callbacks
 * and the init timer.
 */
package com.elvitec.android.health.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.db.DatabaseHelper;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.baseview.KYHealthWebViewActivity;
import com.elvitec.android.health.util.HttpUtil;
import app.fitness.TaskRunner;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;

public class KYRegisterCaptchaActivity extends BaseActivity {
	EditText mobileEdit = null;
	private EditText captchaEdit = null;
	Button getCaptchaButton = null;
	private Button nextButton = null;
	private TextView captchaFailedText = null;

	// 获取验证码计时器
	final Handler handler = new Handler();
	Runnable countdownTask = null;
	/**
	 * Starts at 60 and is not reset by this class.
	 */
	int countdownSeconds = 60;
	/**
	 * Fires CaptchaInitTask once, 200 ms after binding, on the timer's own thread; cancelled in
	 * onDestroy.
	 */
	private Timer initTimer = null;

	@Override
	protected void initialize() {
		setContentView(R.layout.kyun_activity_register_captcha);

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.settDisplayBackAsUpEnabled(true);
		actionBar.setTitle(R.string.ky_str_register_title);
		actionBar.setBackAction(new CaptchaBackListener(this, actionBar));

		bindViews();
	}

	@Override
	protected void bindViews() {
		mobileEdit = (EditText) findViewById(R.id.ky_register_input_mobile_edit);
		initTimer = new Timer();
		initTimer.schedule(new CaptchaInitTask(this), 200L);
		captchaEdit = (EditText) findViewById(R.id.ky_register_input_captcha_edit);
		getCaptchaButton = (Button) findViewById(R.id.ky_register_get_captcha_btn);
		getCaptchaButton.setOnClickListener(this);

		nextButton = (Button) findViewById(R.id.ky_register_mobile_btn);
		nextButton.setOnClickListener(this);

		captchaFailedText = (TextView) findViewById(R.id.ky_register_get_captcha_failed);
		captchaFailedText.setOnClickListener(this);

		((Button) findViewById(R.id.ky_register_account_login_btn)).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so the analytics agent records each period this screen is visible.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// A null token removes every pending callback and message, which stops the countdown chain
		// once the screen is gone.
		handler.removeCallbacksAndMessages(null);
		if (initTimer != null) {
			initTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();

		// The code and number are static fields on CaptchaSmsTask, so they outlive this activity
		// unless reset here. This runs on every call to finish, including the match path and the
		// account-login button.
		CaptchaSmsTask.captchaCode = "";
		CaptchaSmsTask.mobile = "";
	}

	@Override
	/**
	 * 点击非button控件，恢复输入键盘隐藏状态
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child view consumes reach here, so tapping empty space dismisses
		// the keyboard.
		hideKeyboard();
		return super.onTouchEvent(event);
	}

	/**
	 * 隐藏输入键盘
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Without a focused view there is no window token to hide the keyboard from, so nothing is
		// done.
		if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onClick(View v) {
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.ky_health_shake);

		switch (v.getId()) {
		case R.id.ky_register_get_captcha_btn:
			// 获取手机号码中输入的内容
			String mobile = mobileEdit.getText().toString();

			// Length is checked first. A 10-digit number fails here with the length hint, while an
			// 11-digit one goes on to the format check.
			if (mobile == null || mobile.length() != 11) {
				mobileEdit.startAnimation(shake);
				mobileEdit.requestFocus();
				ToastUtil.showToastResource(this, R.string.ky_str_login_name_edit_hint);
			} else {
				// 判断手机号码是否符合要求
				if (!HttpUtil.isMobileValid(mobile)) {
					mobileEdit.startAnimation(shake);
					mobileEdit.requestFocus();
					ToastUtil.showToastResource(this, R.string.ky_toast_mobile_addres_error);
				} else {
					if (HttpUtil.getNetworkType(this) != 0) {
						// The number is locked and the button disabled before the request, so the
						// number cannot be edited while a code is pending. The countdown starts at
						// the same moment, and the task gets the number and the literal "0".
						mobileEdit.setFocusable(false);
						getCaptchaButton.setClickable(false);
						captchaEdit.requestFocus();
						startCountdown();
						TaskRunner.execute(new CaptchaSmsTask(this), new String[] {
								mobileEdit.getText().toString(), "0" });
					} else {
						ToastUtil.showToastResource(this, R.string.ky_str_login_login_open_net);
					}
					
				}
			}

			break;
		case R.id.ky_register_mobile_btn:
			// 判断输入的验证码是否正确
			String captcha = captchaEdit.getText().toString();
			// Exactly 6 characters are required before comparison; for example, "12345" fails here
			// without touching the stored code.
			if (captcha == null || captcha.length() != 6) {
				captchaEdit.startAnimation(shake);
				captchaEdit.requestFocus();
				ToastUtil.showToastResource(this, R.string.ky_str_btn_register_input_captcha);
			} else {
				// 判断验证码是否正确
				if (CaptchaSmsTask.captchaCode.equals(captcha)) {
					// Only a code equal to the one held by CaptchaSmsTask opens registration. The
					// number and code are passed as the "mobile" and "captcha" extras that
					// KYRegisterActivity reads.
					Intent intent = new Intent();
					intent.putExtra("mobile", mobileEdit.getText().toString());
					intent.putExtra("captcha", captcha);
					// 跳转Activity
					intent.setClass(getApplicationContext(), KYRegisterActivity.class);
					startActivity(intent);

					// 首次登陆（注册）的情况下，自动清空本地数据
					clearLocalDataAndRegister();

					// Finishing also clears the static code and number, so the matched code does
					// not stay in those fields.
					finish();
				} else {
					captchaEdit.startAnimation(shake);
					captchaEdit.requestFocus();
					ToastUtil.showToastResource(this, R.string.ky_str_btn_register_captcha_failed);

				}
			}
			break;
		case R.id.ky_register_get_captcha_failed:

			Intent intent = new Intent();
			intent.putExtra("title", getString(R.string.ky_str_get_captcha_failed_hint));
			intent.putExtra("url", "http://www.healthapp.example/pages/html/knowledge/other/07005.html");
			// 跳转Activity
			intent.setClass(this, KYHealthWebViewActivity.class);
			startActivity(intent);
			break;
		case R.id.ky_register_account_login_btn: {
			// Only finishes this screen, which also resets the stored code and number.
			finish();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 首次登陆（注册）的情况下，自动清空本地数据
	 */
	private void clearLocalDataAndRegister() {

		// 清空计划相关配置
		KYHealthApplication kyHealthApplication = (KYHealthApplication) getApplication();
		// Runs after the registration screen has been started but before this one finishes. It
		// wipes plan and step settings, the alarm table and HttpUtil's local data, and does not
		// itself register anything.
		kyHealthApplication.clearPlanPreferences();

		// 清空步数相关配置
		kyHealthApplication.clearLogPreferences();

		// 清空提醒数据表
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(getApplicationContext());
		dbHelper.deleteTable("ALARM_TABLE");

		// 清空本地数据
		HttpUtil.clearLocalData(this);
	}

	// 获取校验码倒计时
	private void startCountdown() {
		// A new CountdownTask is created for each request and first runs one second later through
		// the handler.
		countdownTask = new CountdownTask(this);
		handler.postDelayed(countdownTask, 1000L);
	}
}
