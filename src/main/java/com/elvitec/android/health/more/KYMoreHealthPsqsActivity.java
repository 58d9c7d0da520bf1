/*
 * Shows the health questionnaire menu: tapping a row opens the questionnaire, third-party report
 * or TCM constitution web page. Two "new" badges sit on the hint text views. Their first state
 * comes from flags on the application object, and opening the matching screen hides the badge and
 * clears its flag. A background task also posts the login id to the assessment status endpoint,
 * and a reply whose isFinishAssess is not "0" shows the questionnaire badge.
 */
package com.elvitec.android.health.more;

import com.elvitec.android.health.ApiConfig;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.view.BadgeView;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.baseview.KYHealthWebViewForArchiveActivity;
import com.elvitec.android.health.activity.CHQActivity;
import com.elvitec.android.health.util.ActivityCollector;
import com.elvitec.android.health.util.HttpUtil;
import app.fitness.TaskRunner;
import com.elvitec.android.widget.ActionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class KYMoreHealthPsqsActivity extends BaseActivity {

	private KYHealthApplication app;
	private ActionBar actionBar;
	private TextView psqHintView;
	private BadgeView psqBadge;
	private static final String USER_ID_KEY = "userId";
	private String assessFinished = "";
	private TextView tcmHintView;
	private BadgeView tcmBadge;
	@Override
	protected void initialize() {
		setContentView(R.layout.kyun_activity_more_health_psqs);
		ActivityCollector.getInstance().addActivity(this);
		ActivityCollector.getInstance().addActivity(KYMoreHealthPsqsActivity.this);
		// The application object must be set before initViews runs, because initViews reads the
		// login id and both badge flags from it.
		app = (KYHealthApplication) getApplication();
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle("健康问卷");
		actionBar.setBackAction(new PsqBackAction(this));
		initViews();

	}

	@Override
	protected void initViews() {
		((ViewGroup) findViewById(R.id.ky_more_my_health_psq_layout)).setOnClickListener(this);
		((ViewGroup) findViewById(R.id.ky_more_third_health_psq_layout)).setOnClickListener(this);
		((ViewGroup) findViewById(R.id.ky_more_recognition_TCM_constitution_layout)).setOnClickListener(this);
		
		psqHintView = (TextView) findViewById(R.id.ky_more_my_health_psq_hint);
		psqBadge = new BadgeView(KYMoreHealthPsqsActivity.this, psqHintView);
		psqBadge.setBadgeMargin(6, 1);
		psqBadge.setText("new");
		psqBadge.setTextSize(10);

		// The login id arrives in the task as params[0]. The task's result can only show the
		// questionnaire badge and never hides it, so a server status other than "0" wins over a
		// cleared flag.
		TaskRunner.execute(new PsqsStatusTask(), new String[] { app.getLoginId() });// 请求查询状态信息

		// The isShown check skips show() when the badge is already visible.
		if (app.isPsqBadgeShown()) {
			if (!psqBadge.isShown()) {
				psqBadge.show();
			}
		} else {
			psqBadge.hide();
		}
		
		tcmHintView = (TextView) findViewById(R.id.ky_more_recognition_TCM_constitution_hint);
		tcmBadge = new BadgeView(KYMoreHealthPsqsActivity.this, tcmHintView);
		tcmBadge.setBadgeMargin(6, 1);
		tcmBadge.setText("new");
		tcmBadge.setTextSize(10);		
		if (app.isRecognitionTcmShown()) {
			tcmBadge.show();
		} else {
			tcmBadge.hide();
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
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ky_more_my_health_psq_layout:
			// The "isFinshActivity" value "1" is passed to CHQActivity with the intent.
			intent.putExtra("isFinshActivity", "1");
			intent.setClass(getApplicationContext(), CHQActivity.class);
			startActivity(intent);
			psqBadge.hide();
			// Clearing the application flag keeps the badge hidden the next time initViews runs,
			// not only on this screen instance.
			app.setPsqBadgeShown(false);
			break;
		case R.id.ky_more_third_health_psq_layout:
			intent.setClass(getApplicationContext(), KYHealthThirdReportActivity.class);
			startActivity(intent);
			break;
		case R.id.ky_more_recognition_TCM_constitution_layout:
			intent.setClass(getApplicationContext(), KYHealthWebViewForArchiveActivity.class);
			intent.putExtra("title", "中医体质辨识");
			// The survey page gets the user through a userId query parameter added to
			// ApiConfig.webHost, and TAG 4 is passed along for the web view activity.
			intent.putExtra("url", ApiConfig.webHost + "/pages/html/tizhi/survey.html?userId=" + app.getLoginId());
			intent.putExtra("TAG", 4);
			startActivity(intent);
			tcmBadge.hide();
			app.setRecognitionTcmShown(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the user id to the status path off the UI thread and hands the raw reply string to
	 * handleResult.
	 */
	class PsqsStatusTask extends AsyncTask<String, Object, Object> {
		/**
		 * The path is relative and is handed to HttpUtil.post together with the form data.
		 */
		private static final String path = "/healthAssess/isFinishAssess";
		boolean loaded = false;

		@Override
		protected Object doInBackground(String... params) {
			return requestStatus(params);
		}

		protected String requestStatus(String... params) {
			String userId = params[0];
			List<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair(USER_ID_KEY, userId));
			// The raw string from HttpUtil.post is returned unparsed, and it may be null.
			String result = HttpUtil.post(path, data);
			return result;
		}

		protected void onPostExecute(Object result) {
			handleResult((String) result);

		}

		/**
		 * A null reply returns with no change. Invalid JSON is printed and ignored, and a missing
		 * isFinishAssess key leaves assessFinished as it was. Any other value, for example "1",
		 * shows the badge, while "0" leaves the badge as initViews set it.
		 */
		public void handleResult(String result) {
			super.onPostExecute(result);
			if (result == null) {
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.has("isFinishAssess")) {
					// Stores the status in the enclosing activity's field, which is shared with
					// the outer class.
					assessFinished = jsonObject.getString("isFinishAssess");

					if (!assessFinished.equals("0")) {
						if (!psqBadge.isShown()) {
							psqBadge.show();
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

}
