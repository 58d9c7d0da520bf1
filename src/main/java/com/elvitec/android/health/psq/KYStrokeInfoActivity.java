/*
 * Collects a security ID and an identity card number to finish a survey, pre-filling both from the
 * launching intent. Confirm checks the card number locally, then IdentityTask posts the login id,
 * security ID and card number to the postIdentityInfo endpoint on a background thread. A success
 * reply, the cancel button and the back key all end in finishSurvey, which opens the main tab
 * screen and closes this one. A timer schedules a delayed task at start and is cancelled in
 * onDestroy.
 */
package com.elvitec.android.health.psq;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.baseview.KYMainTabActivity;
import com.elvitec.android.health.plan.ApiResponse;
import com.elvitec.android.health.util.ActivityCollector;
import com.elvitec.android.health.util.HttpUtil;
import com.elvitec.android.health.utils.StringUtils;
import app.fitness.TaskRunner;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class KYStrokeInfoActivity extends BaseActivity{

	private KYHealthApplication app;
	private ActionBar actionBar;
	
	private Button confirmButton;
	private Button cancelButton;
	private TextView contentHint,commentHint;
	/**
	 * These texts come from the intent and are shown in the two hint views; they are null when the
	 * extra is missing.
	 */
	private String contentText="",commentText="";
	EditText securityIdInput;
	private EditText identityCardInput;
	private String securityId="";
	private String identityCardNo="";
	private Timer delayedInitTimer;
	
	@Override
	protected void initialize() {
		setContentView(R.layout.kyun_activity_more_stroke_info);
		ActivityCollector.getInstance().addActivity(KYStrokeInfoActivity.this);
		ActivityCollector.getInstance().addSurveyActivity(KYStrokeInfoActivity.this);
		app=(KYHealthApplication) getApplication();
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle("身份信息");
		
		// The task runs on the timer's own thread, not the main thread, about 200 ms after start.
		// onDestroy cancels the timer so that a task still pending does not run after the screen
		// is gone.
		delayedInitTimer = new Timer();
		delayedInitTimer.schedule(new DelayedInitTask(this), 200);
		
		initViews();
	}
	
	@Override
	protected void initViews() {
		
		contentText=getIntent().getStringExtra("Content");
		commentText=getIntent().getStringExtra("comment");
		securityId=getIntent().getStringExtra("securityID");
		identityCardNo=getIntent().getStringExtra("identityCard");
		
		confirmButton=(Button) findViewById(R.id.kyunStrokenInfoConfirm);
		confirmButton.setOnClickListener(this);
		
		cancelButton=(Button) findViewById(R.id.kyunStrokenInfoCancel);
		cancelButton.setOnClickListener(this);
		
		securityIdInput=(EditText) findViewById(R.id.ky_my_create_group_name_et);
		identityCardInput=(EditText) findViewById(R.id.ky_my_create_group_desc_et);
		
		commentHint=(TextView) findViewById(R.id.kyStrokeCommentHint);
		commentHint.setText(commentText);
		
		contentHint=(TextView) findViewById(R.id.kyStrokeContentHint);
		contentHint.setText(contentText);

		// Inputs are filled only for non-empty extras, so the layout's own content stays
		// otherwise.
		if (!StringUtils.isEmpty(securityId)) {
			securityIdInput.setText(securityId);
		}
		
		if (!StringUtils.isEmpty(identityCardNo)) {
			identityCardInput.setText(identityCardNo);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		if (delayedInitTimer != null) {
			delayedInitTimer.cancel();
			delayedInitTimer = null;
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child view consumed reach here, so tapping empty space dismisses
		// the keyboard.
		hideKeyboard();
		return super.onTouchEvent(event);
	}
	
	private void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager)KYStrokeInfoActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Both a focused view and its window token are needed, because the keyboard is hidden from
		// that window.
		if(KYStrokeInfoActivity.this.getCurrentFocus()!=null && KYStrokeInfoActivity.this.getCurrentFocus().getWindowToken()!=null) {
			inputManager.hideSoftInputFromWindow(KYStrokeInfoActivity.this.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}	
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.kyunStrokenInfoCancel:
			finishSurvey();
			break;
		case R.id.kyunStrokenInfoConfirm:
			// Only the card number is required and format-checked, and the security ID is sent as
			// typed, possibly empty. The array order must match the params indexes in
			// requestIdentity: login id, security ID, card number.
			if (StringUtils.isEmpty(identityCardInput.getText().toString().trim())) {
				ToastUtil.showToast(KYStrokeInfoActivity.this, "身份号不能为空~" );
			}else {
				if (StringUtils.isValidIdCard(identityCardInput.getText().toString().trim())) {
					TaskRunner.execute(new IdentityTask(), new String[]{
							app.getLoginId(),
							securityIdInput.getText().toString().trim(),
							identityCardInput.getText().toString().trim()});
				}else {
					ToastUtil.showToast(KYStrokeInfoActivity.this,"身份证号格式有误，请重新输入~" );
				}
			}
			break;
		default:
			break;
		
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default finish does not run as well as
		// finishSurvey.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishSurvey();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void finishSurvey() {
		ToastUtil.showToast(KYStrokeInfoActivity.this, "完成问卷~");
		Intent intent=new Intent();
		// The extra key is spelled postion as it stands, and any screen reading it must use that
		// exact spelling.
		intent.putExtra("postion","2");
		intent.setClass(getApplicationContext(), KYMainTabActivity.class);
		startActivity(intent);
		finish();
	}
	
	class IdentityTask extends AsyncTask{

		@Override
		protected Object doInBackground(Object... params) {
			// Failures in the request or the parse are caught in fetchInBackground and arrive in
			// handleResult as null.
			return fetchInBackground((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((ApiResponse) result);
		}

		protected ApiResponse fetchInBackground(String... params) {
			ApiResponse response = null;
			try {
				response = requestIdentity(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		/**
		 * "postIdentityInfo" echoed in "response" means success. A null response, from network or
		 * parse failure, shows a failure message.
		 */
		protected void handleResult(ApiResponse response) {
			// AsyncTask's own onPostExecute does nothing, so this call adds no behaviour.
			super.onPostExecute(response);
			if (response != null) {
				if ("postIdentityInfo".equals(response.getResponse())) {
					finishSurvey();
				} else {
					ToastUtil.showToast(KYStrokeInfoActivity.this, response.getResponse());
				}
			} else {
				ToastUtil.showToast(KYStrokeInfoActivity.this, "提交失败，请检查网络后重试~");
			}
		}
		/** 身份证提交 */
		private ApiResponse requestIdentity(String... params) {
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("userId", params[0]));
			nameValuePairs.add(new BasicNameValuePair("securityID", params[1]));
			nameValuePairs.add(new BasicNameValuePair("identityCard", params[2]));
			// A null or empty body returns null, which is reported as a submit failure.
			String jsonData = HttpUtil.request("/postIdentityInfo", nameValuePairs);
			if (jsonData != null && !"".equals(jsonData)) {
				return parseResponse(jsonData);
			}
			return null;
		}

		/** 解析返回数据 */
		public ApiResponse parseResponse(String jsonData) {
			ApiResponse response = new ApiResponse();
			try {
				JSONObject jsObject = new JSONObject(jsonData);
				// A reply without a response key still returns a non-null ApiResponse whose
				// response was never set; only malformed JSON returns null.
				if (jsObject.has("response")) {
					response.setResponse(jsObject.getString("response"));
				}
			} catch (JSONException e) {
				response = null;
				e.printStackTrace();
			}
			return response;
		}
	}
}
