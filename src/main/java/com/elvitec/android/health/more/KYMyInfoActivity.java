/*
 * Shows the signed-in user's profile and edits it: nickname, sex, mobile, email, real name,
 * social-security number and ID card number, with links to points, base info, the health
 * questionnaire, the archive and a third-party report. fillFields copies the values from the
 * application into views and fields. Each editable row opens a child screen with
 * startActivityForResult; onActivityResult stores the returned value and starts
 * EditAccountInfoTask. That task sends all editable values at once and, only on success, copies
 * them back into the application and the local account table. "new" badges follow flags held by
 * the application, and tapping a row clears its flag. Every onResume refreshes the mobile and
 * real-name display and starts a profile sync and an assessment-status check.
 */
package com.elvitec.android.health.more;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.db.Account;
import com.elvitec.android.health.db.DatabaseHelper;
import com.elvitec.android.health.archive.KYArchiveActivity;
import com.elvitec.android.health.view.BadgeView;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.login.KYFindPswCaptchaActivity;
import com.elvitec.android.health.more.point.KYPointActivity;
import com.elvitec.android.health.plan.ApiResponse;
import com.elvitec.android.health.psq.KYHealthPSQActivity;
import com.elvitec.android.health.util.ActivityCollector;
import com.elvitec.android.health.utils.DateUtils;
import com.elvitec.android.health.util.HttpUtil;
import com.elvitec.android.health.utils.StringUtils;
import app.fitness.TaskRunner;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class KYMyInfoActivity extends BaseActivity {
		/**
		 * Endpoint for saving the profile; the server echoes EDIT_ACCOUNT_ACTION in "response" on
		 * success.
		 */
		private static final String EDIT_ACCOUNT_PATH = "/editAccountInfo";
		private static final String EDIT_ACCOUNT_ACTION = "editAccountInfo";
		private static final String USER_ID_KEY = "userId";
		private static final String NICK_NAME_KEY = "nickName";
		private static final String EMAIL_KEY = "email";
		private static final String NAME_KEY = "name";
		private static final String SECURITY_ID_KEY = "securityID";
		private static final String IDENTITY_CARD_KEY = "identityCard";
		
		private TextView usernameView = null;
		private TextView sexView = null;
		private TextView mobileView = null;
		private TextView emailView = null;
		private TextView pointInfoView;
		private TextView psqHintView;
		private ViewGroup mobileLayout;
		private BadgeView assessBadge;
		private RelativeLayout psqLayout;
		private RelativeLayout nameLayout;
		private TextView realNameView;
		private RelativeLayout securityLayout;
		private RelativeLayout identityCardLayout;
		private BadgeView nameHintBadge;
		private BadgeView securityHintBadge;
		private BadgeView identityHintBadge;
		private BadgeView mobileBadge;
		private BadgeView pointBadge;
		private TextView nameHintView;
		private TextView identityHintView;
		private TextView securityHintView;
		/**
		 * These two values have no view of their own. They start from the application in
		 * fillFields, are replaced by request codes 7 and 8, and are sent with every edit.
		 */
		private String securityId = "";
		private String identityCard = "";
		private ActionBar actionBar;
		private KYHealthApplication app;
		/**
		 * Last "isFinishAssess" value read by AssessStatusTask.
		 */
		private String assessStatus = "";
		
		@Override
		protected void initContent() {
			setContentView(R.layout.kyun_activity_more_my_info);
			ActivityCollector.getInstance().addActivity(this);
			ActivityCollector.getInstance().addActivity(this);
			app = (KYHealthApplication) getApplication();
			actionBar = (ActionBar) findViewById(R.id.actionbar);
			actionBar.setTitle(R.string.ky_str_more_myinfo);
			actionBar.setBackAction(new InfoBackActionListener(this));
			// initViews must run before fillFields, because fillFields writes into the views that
			// initViews looks up.
			initViews();
			fillFields();
		}
		
		@Override
		protected void initViews() {
			((ViewGroup) findViewById(R.id.ky_my_info_username_layout))
					.setOnClickListener(this);
			((ViewGroup) findViewById(R.id.ky_my_info_sex_layout))
					.setOnClickListener(this);
			pointInfoView = (TextView) findViewById(R.id.ky_my_base_info_point_info);
			mobileLayout = (ViewGroup) findViewById(R.id.ky_my_info_mobile_layout);
			// Each BadgeView is attached to the view it decorates; it is shown or hidden
			// separately from that view.
			mobileBadge = new BadgeView(this, mobileLayout);
			mobileBadge.setBadgeMargin(6, 1);
			mobileBadge.setText("new");
			pointBadge = new BadgeView(this, pointInfoView);
			pointBadge.setBadgeMargin(6, 1);
			pointBadge.setText("new");
			pointBadge.setTextSize(10.0f);
			// The points badge stays visible only while the application's base-info flag is set;
			// tapping that row clears the flag.
			if (!app.isMyBaseInfoShown()) {
				pointBadge.hide();
			}
			psqHintView = (TextView) findViewById(R.id.ky_more_my_health_psq_hint);
			assessBadge = new BadgeView(this, psqHintView);
			assessBadge.setText("new");
			int badgeTime = app.getMobileBadgeLastTime();
			int nowTime = DateUtils.getTodayAsInt();
			// The mobile badge shows only when its flag is set and no mobile is stored; either
			// condition alone hides it.
			if (!app.isInfoMobileShown() || !TextUtils.isEmpty(app.getMobile())) {
				mobileBadge.hide();
			}
			((ViewGroup) findViewById(R.id.ky_my_info_email_layout))
					.setOnClickListener(this);
			((ViewGroup) findViewById(R.id.ky_my_info_point_layout))
					.setOnClickListener(this);
			((ViewGroup) findViewById(R.id.ky_more_my_health_data_layout))
			.setOnClickListener(this);
			((ViewGroup) findViewById(R.id.ky_more_my_health_psq_layout))
			.setOnClickListener(this);
			((ViewGroup) findViewById(R.id.ky_my_base_info_point_layout))
					.setOnClickListener(this);
			usernameView = (TextView) findViewById(R.id.ky_my_info_username_edit);
			sexView = (TextView) findViewById(R.id.ky_my_info_sex_edit);
			mobileView = (TextView) findViewById(R.id.ky_my_info_mobile_edit);
			emailView = (TextView) findViewById(R.id.ky_my_info_email_edit);
			
			this.psqLayout = (RelativeLayout)this.findViewById(R.id.ky_more_third_health_psq_layout);
			psqLayout.setOnClickListener(this);
			
			this.nameLayout = (RelativeLayout)this.findViewById(R.id.ky_more_third_health_name_layout);
			nameLayout.setOnClickListener(this);
			this.realNameView = (TextView)this.findViewById(R.id.ky_my_info_realName_edit);
			
			this.securityLayout = (RelativeLayout)this.findViewById(R.id.ky_more_third_health_securityID_layout);
			securityLayout.setOnClickListener(this);
			this.identityCardLayout = (RelativeLayout)this.findViewById(R.id.ky_more_third_health_identityCard_layout);
			identityCardLayout.setOnClickListener(this);
			
			nameHintView = (TextView)findViewById(R.id.ky_str_more_third_health_name_hint);
			nameHintBadge = new BadgeView(this, nameHintView);
			nameHintBadge.setBadgeMargin(6, 1);
			nameHintBadge.setText("new");
			nameHintBadge.setTextSize(10.0f);
			
			identityHintView = (TextView)findViewById(R.id.ky_str_more_third_health_identityCard_hint);
			identityHintBadge = new BadgeView(this, identityHintView);
			identityHintBadge.setBadgeMargin(6, 1);
			identityHintBadge.setText("new");
			identityHintBadge.setTextSize(10.0f);
			
			// The identity and security badges mirror their application flags. show() is skipped
			// when the badge is already visible.
			if (app.isIdentityCardShown()) {
				if(!identityHintBadge.isShown()) {			
					identityHintBadge.show();
				}
			} else {
				identityHintBadge.hide();				
			}
			
			securityHintView = (TextView)findViewById(R.id.ky_str_more_third_health_securityID_hint);
			securityHintBadge = new BadgeView(this, securityHintView);
			securityHintBadge.setBadgeMargin(6, 1);
			securityHintBadge.setText("new");
			securityHintBadge.setTextSize(10.0f);
			
			if (app.isSecurityIdShown()) {
			if(!securityHintBadge.isShown()) {			
					securityHintBadge.show();
				}	
			} else {			
				securityHintBadge.hide();				
			}
			
		}
		
		@Override
		public void onResume() {
			super.onResume();
			com.umeng.analytics.MobclickAgent.onResume(this);
			// The mobile number is re-read on every resume. The mobile screen (request code 2) has
			// no case in onActivityResult, so this is where a changed number appears.
			if (TextUtils.isEmpty(app.getMobile())) {
				mobileView.setText(R.string.ky_str_more_no_mobile);
				
			} else {				
				mobileView.setText(app.getMobile());
				
			}
			// The name badge is hidden only when its flag is cleared and a real name is filled in.
			// For example, after tapping the row (flag cleared) but saving an empty name, the
			// badge shows again.
			if (!app.isRealNameShown() && !StringUtils.isEmpty(realNameView.getText().toString().trim()))	{				
				nameHintBadge.hide();		
			} else {				
				if(!nameHintBadge.isShown()) {				
					nameHintBadge.show();
				}
			}
			// Both tasks also run on the first resume, right after initContent.
			TaskRunner.execute(new ProfileSyncTask(KYMyInfoActivity.this), new String[]{app.getLoginId()});
			TaskRunner.execute(new AssessStatusTask(), new String[]{app.getLoginId()});
		}
		
		@Override
		public void onPause() {
			super.onPause();
			com.umeng.analytics.MobclickAgent.onPause(this);
		}

		@Override
		public void onClick(View v) {
			// A single Intent is filled per case. The "thisIntent" extra tells the shared edit
			// screen which field it edits, and it matches the request code used (1, 2, 3, 6, 7,
			// 8).
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.ky_my_info_username_layout:
				intent.setClass(getApplicationContext(),
						KYMyInfoEditViewActivity.class);
				intent.putExtra("actionTitle",
						this.getResources().getString(
								R.string.ky_str_my_info_username));
				intent.putExtra("thisIntent", "1");
				intent.putExtra("inputHint", usernameView.getText().toString());
				startActivityForResult(intent, 1);
				break;
			case R.id.ky_my_info_sex_layout:
				intent.setClass(getApplicationContext(),
						KYMyInfoSexActivity.class);
				// The sex screen returns under code 4. onActivityResult then reads the choice from
				// the application and sends no edit request.
				startActivityForResult(intent, 4);
				break;
			case R.id.ky_my_info_mobile_layout:
				intent.setClass(getApplicationContext(),KYFindPswCaptchaActivity.class);
				intent.putExtra("actionTitle",
						this.getResources().getString(
								R.string.ky_str_my_info_phone_number));
				intent.putExtra("thisIntent", "2");
				this.startActivityForResult(intent, 2);
				// Opening the mobile screen retires its badge for good: the badge is hidden, its
				// flag cleared and today's date stored as an int.
				app.setMobileBadgeLastTime(DateUtils.getTodayAsInt());
				mobileBadge.hide();
				app.setInfoMobileShown(false);
				break;
			case R.id.ky_my_info_email_layout:
				intent.setClass(getApplicationContext(),
						KYMyInfoEditViewActivity.class);
				intent.putExtra("actionTitle",
						this.getResources().getString(
								R.string.ky_str_my_info_email));
				intent.putExtra("thisIntent", "3");
				intent.putExtra("inputHint", emailView.getText().toString());
				startActivityForResult(intent, 3);
				break;
			case R.id.ky_my_base_info_point_layout:
				pointBadge.hide();
				app.setMyBaseInfoShown(false);
				intent.putExtra("isFinshActivity","1");
				intent.setClass(getApplicationContext(), KYMyBaseInfoActivity.class);
				this.startActivity(intent);
				break;
			case R.id.ky_my_info_point_layout:
				intent.setClass(getApplicationContext(), KYPointActivity.class);
				this.startActivity(intent);
				break;
			case R.id.ky_more_my_health_psq_layout:
				intent.putExtra("isFinshActivity","1");
				intent.setClass(getApplicationContext(), KYHealthPSQActivity.class);
				this.startActivity(intent);
				assessBadge.hide();
				app.setPsqBadgeShown(false);
				break;
			case R.id.ky_more_my_health_data_layout:
				intent.setClass(getApplicationContext(), KYArchiveActivity.class);
				startActivity(intent);
				break;
			case R.id.ky_more_third_health_name_layout:
				// Only the flag is cleared here; onResume decides on return whether the name badge
				// hides.
				app.setRealNameShown(false);
				intent.setClass(getApplicationContext(), KYMyInfoEditViewActivity.class);
				intent.putExtra("actionTitle", "姓名");
				intent.putExtra("thisIntent", "6");
				intent.putExtra("inputHint", realNameView.getText().toString());
				startActivityForResult(intent, 6);
				break;
			case R.id.ky_more_third_health_securityID_layout:
				securityHintBadge.hide();
				app.setSecurityIdShown(false);
				intent.setClass(getApplicationContext(), KYMyInfoEditViewActivity.class);
				intent.putExtra("actionTitle", "社保号");
				intent.putExtra("thisIntent", "7");
				// The hint comes from the application, so it shows the last saved value, not one
				// held in securityId from an edit that has not been saved yet.
				intent.putExtra("inputHint", app.getSecurityId());
				startActivityForResult(intent, 7);
				break;
			case R.id.ky_more_third_health_identityCard_layout:
				identityHintBadge.hide();
				app.setIdentityCardShown(false);
				intent.setClass(getApplicationContext(), KYMyInfoEditViewActivity.class);
				intent.putExtra("actionTitle", "身份证号");
				intent.putExtra("thisIntent", "8");
				intent.putExtra("inputHint", app.getIdentityId());
				startActivityForResult(intent, 8);
				break;
			case R.id.ky_more_third_health_psq_layout:				
				intent.setClass(getApplicationContext(),
						KYHealthThirdReportActivity.class);
				startActivity(intent);
				break;
			}
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent intent) {
			// Without result data nothing changes and no request is sent; resultCode is not
			// checked, so any returned Intent is applied.
			if (intent != null) {
				String loginId = app.getLoginId();
				switch (requestCode) {
				case 1:
					// The new value is held only in the view or field until the task succeeds.
					// requestEdit reads every view at send time.
					usernameView.setText(intent.getStringExtra("nickName"));
					TaskRunner.execute(new EditAccountInfoTask(), new String[]{loginId});
					actionBar.setProgressBarVisibility(true);
					break;
				case 6:
					realNameView.setText(intent.getStringExtra("realName"));
					TaskRunner.execute(new EditAccountInfoTask(), new String[]{loginId});
					actionBar.setProgressBarVisibility(true);
					break;
				case 7:
					securityId = intent.getStringExtra("securityID");
					TaskRunner.execute(new EditAccountInfoTask(), new String[]{loginId});
					actionBar.setProgressBarVisibility(true);
					break;
				case 8:
					identityCard = intent.getStringExtra("identityCard");
					TaskRunner.execute(new EditAccountInfoTask(), new String[]{loginId});
					actionBar.setProgressBarVisibility(true);
					break;
				case 3:
					emailView.setText(intent.getStringExtra("email"));
					TaskRunner.execute(new EditAccountInfoTask(), new String[]{loginId});
					actionBar.setProgressBarVisibility(true);
					break;
				case 4:
					// The sex screen stores the choice in the application itself, so only the
					// label is refreshed here. "0" maps to the first label and any other value to
					// the second.
					String val = ((KYHealthApplication) getApplication()).getUserSex();
					if ("0".equals(val)){
						sexView.setText("女");
					} else {						
						sexView.setText("男");
					}
					break;
				}
			}
			super.onActivityResult(requestCode, resultCode, intent);
		}
		
		private void fillFields() {
			// This local variable shadows the field but refers to the same application object.
			KYHealthApplication app = (KYHealthApplication) this
					.getApplication();
			usernameView.setText(app.getNickName());
			realNameView.setText(app.getRealName());
			securityId = app.getSecurityId();
			identityCard = app.getIdentityId();
			// Both branches put the login name into the mobile view; they differ only in whether
			// the email view is cleared or filled.
			if (HttpUtil.isBlank(app.getEmail())) {
				mobileView.setText(app.getLoginName());
				emailView.setText("");
			} else {
				mobileView.setText(app.getLoginName());
				emailView.setText(app.getEmail());
			}

			// The mobile row is clickable only when there is no login name. Otherwise its listener
			// is removed, so the number cannot be changed from this screen.
			if (TextUtils.isEmpty(app.getLoginName())) {
				mobileView.setText(R.string.ky_str_more_no_mobile);
				mobileLayout.setOnClickListener(this);
			} else {				
				mobileLayout.setOnClickListener(null);
			}
			String val = app.getUserSex();
			if ("0".equals(val)) {
				sexView.setText("女");
			} else {
				sexView.setText("男");
			}
		}
		
		/**
		 * 编辑账号信息的异步任务
		 */
		class EditAccountInfoTask extends AsyncTask {
			
			@Override
			protected Object doInBackground(Object... params) {
				// params[0] is the login id.
				return performEdit((String[]) params);
			}
			
			@Override
			protected void onPostExecute(Object result) {
				performEdit_result((ApiResponse) result);
			}
			
			/**
			 * 执行编辑
			 */
			protected ApiResponse performEdit(String... params) {
				try {
					// Any exception becomes null, which is reported as a network failure.
					return requestEdit(params);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			
			/**
			 * 编辑后回调
			 */
			protected void performEdit_result(ApiResponse response) {
				if (response != null) {
					// Success is recognised only when the server echoes "editAccountInfo"; any
					// other value is shown to the user as the error text.
					if (EDIT_ACCOUNT_ACTION.equals(response.getResponse())) {
						KYHealthApplication app = (KYHealthApplication) getApplication();
						// Only the nickname goes to the local database, and only when an account
						// row for this login id already exists; no row is created.
						DatabaseHelper dh = DatabaseHelper.getInstance(getApplicationContext());
						Account ac = new Account();
						ac.setLoginId(app.getLoginId().trim());
						ac.setNickName(usernameView.getText().toString());
						boolean ret = dh.hasAccount(app.getLoginId().trim());
		        		if (ret) {
		        			dh.updateAccount(ac);
		        		}
						app.setNickName(usernameView.getText().toString());
						String mobile = mobileView.getText().toString();
						// The "no mobile" placeholder text is turned back into an empty string so
						// it is not saved as a number.
						if (mobile.equals(getString(R.string.ky_str_more_no_mobile))) {
							mobile = "";
						}
						app.saveMobileAndEmail(mobile, emailView.getText().toString());
						app.setRealName(realNameView.getText().toString());
						app.setSecurityId(securityId);
						app.setIdentityId(identityCard);
						ToastUtil.showToastResource(KYMyInfoActivity.this, R.string.ky_toast_edit_done);
					} else {
						ToastUtil.showToast(KYMyInfoActivity.this, response.getResponse());
					}
				} else {
					ToastUtil.showToastResource(KYMyInfoActivity.this, R.string.ky_toast_net_failed_again);
				}
				// The progress bar is hidden on every path, success or failure.
				actionBar.setProgressBarVisibility(false);
			}
			
			/**
			 * 执行编辑
			 */
			private ApiResponse requestEdit(String... params) {
				List<NameValuePair> nvs = new ArrayList<NameValuePair>();
				// Every edit resends all six values as they stand. Changing the email, for
				// instance, also resends the nickname, real name and both id fields.
				nvs.add(new BasicNameValuePair(USER_ID_KEY, params[0]));
				nvs.add(new BasicNameValuePair(NICK_NAME_KEY, usernameView.getText().toString()));
				nvs.add(new BasicNameValuePair(EMAIL_KEY, emailView.getText().toString()));		
				nvs.add(new BasicNameValuePair(NAME_KEY, realNameView.getText().toString()));		
				nvs.add(new BasicNameValuePair(SECURITY_ID_KEY, securityId));
				nvs.add(new BasicNameValuePair(IDENTITY_CARD_KEY, identityCard));
				
				String response = HttpUtil.request(EDIT_ACCOUNT_PATH, nvs);
				if (response == null || "".equals(response)) {
					return null;
				}
				return parseEditResponse(response);
			}
			
			/**
			 * 编辑后回调为JSON后，解析
			 */
			public ApiResponse parseEditResponse(String response) {
				ApiResponse result = new ApiResponse();
				try {
					JSONObject json = new JSONObject(response);
					// A reply without "response" leaves it unset, so performEdit_result does not
					// treat it as success; malformed JSON returns null.
					if (json.has("response")) {
						result.setResponse(json.getString("response"));
					}
				} catch (JSONException je) {
					je.printStackTrace();
					return null;
				}
				return result;
			}
			
		}
		
		/**
		 * PSQ的异步任务
		 */
		class AssessStatusTask extends AsyncTask {
			private final String ASSESS_PATH = "/healthAssess/isFinishAssess";
			boolean loaded = false;
			

			@Override
			protected Object doInBackground(Object... params) {
				return request((String[]) params);
			}

			@Override
			protected void onPostExecute(Object result) {
				result((String) result);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			/**
			 * 执行查询PSQ是否完成
			 */
			protected String request(String... params) {
				List<NameValuePair> names = new ArrayList<NameValuePair>();
				names.add(new BasicNameValuePair("userId", params[0]));
				// The raw body is handed to result(); a null body there ends processing.
				String response = HttpUtil.request(ASSESS_PATH, names);
				return response;
			}
			
			/**
			 * PSQ回调
			 */
			protected void result(String result) {
				super.onPostExecute(result);
				if (result == null) {
					return;
				}

				try {
					JSONObject json = new JSONObject(result);
					if (json.has("isFinishAssess")) {
						assessStatus = json.getString("isFinishAssess");
						// Any value other than "0" shows the questionnaire badge. "0" leaves the
						// badge as it already is, because it is never hidden here.
						if (!assessStatus.equals("0") && !assessBadge.isShown()) {
							assessBadge.show();
						}
					}

				} catch (JSONException e) {
					// A malformed reply is only logged, and the badge stays unchanged.
					e.printStackTrace();
				}
			}
		}
}
