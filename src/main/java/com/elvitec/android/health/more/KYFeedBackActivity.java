/*
 * Feedback screen with a text input. Sending is wired to the action-bar plus button, relabelled
 * with the send string, rather than to onClick. A one-shot delay task runs 200 ms after start on a
 * timer that shuts itself down afterwards. FeedBackTask takes a user id, the content and a device
 * model, posts them to the opinion-report path, and on a reply equal to the action name shows
 * thanks and closes. Any other reply text is toasted, and a missing reply shows the
 * network-failure message.
 */
package com.elvitec.android.health.more;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.plan.ApiResponse;
import com.elvitec.android.health.util.HttpUtil;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class KYFeedBackActivity extends BaseActivity {

	ActionBar actionBar;
	EditText feedbackInput;

	@Override
	protected void initialize() {
		setContentView(R.layout.kyun_activity_more_feed_back);
		initViews();
		actionBar.setTitle(R.string.ky_str_more_feedback_hint);
		actionBar.setBackAction(new FeedBackBackAction(this));
		// A background of 0 drops the plus button's icon so that only the send text shows.
		actionBar.setViewPlusActionBackground(0);
		actionBar.setViewPlusActionText(getString(R.string.actionbar_title_send));
		actionBar.setViewPlusAction(new FeedBackSendAction(this));
		// The timer is local. The wrapper below cancels it in finally, so its thread ends after
		// the single run even if the delay task throws; this is why no field or onDestroy cancel
		// is needed.
		final Timer delayTimer = new Timer();
		final TimerTask delayTask = new FeedBackDelayTask(this);
		delayTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					delayTask.run();
				} finally {
					delayTimer.cancel();
				}
			}
		}, 200);
	}

	@Override
	protected void initViews() {
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		feedbackInput = (EditText) findViewById(R.id.kyun_health_more_feed_back_input);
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

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Only touches not consumed by a child view, such as taps outside the input, reach here.
		hideSoftKeyboard();
		return super.onTouchEvent(event);
	}

	/*
	 * 关闭键盘事件
	 */
	private void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(KYFeedBackActivity.INPUT_METHOD_SERVICE);
		// Both checks are needed: with no focused view, there is no window token to hide the
		// keyboard from.
		if (getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onClick(View arg0) {

	}

	class FeedBackTask extends AsyncTask<String, Void, ApiResponse> {

		/**
		 * Compile-time String constants, which Java allows as static members of an inner class.
		 */
		private static final String OPINION_PATH = "/opinionReport";
		private static final String OPINION_ACTION = "opinionReport";

		private static final String USER_ID_PARAM = "userId";
		private static final String CONTENT_PARAM = "content";
		private static final String DEVICE_MODEL_PARAM = "deviceModel";

		@Override
		protected ApiResponse doInBackground(String... params) {
			return executeRequest(params);
		}

		@Override
		protected void onCancelled(ApiResponse result) {
			// onCancelled(Result) is the API 11 callback, hence the NewApi suppression on
			// handleCancelled.
			handleCancelled(result);
		}

		@Override
		protected void onPostExecute(ApiResponse result) {
			showResult(result);
		}

		protected ApiResponse executeRequest(String... params) {
			ApiResponse response = null;
			try {
				response = requestSubmitFeedback(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		/**
		 * Any response value other than "opinionReport" is shown verbatim as the message. The
		 * progress bar is hidden after the toast in all three branches.
		 */
		protected void showResult(ApiResponse response) {
			if (response != null) {
				if (!OPINION_ACTION.equals(response.getResponse())) {
					ToastUtil.showToast(KYFeedBackActivity.this, response.getResponse());
				} else {
					ToastUtil.showToastResource(KYFeedBackActivity.this,
							R.string.ky_str_more_feedback_thanks_hint);
					KYFeedBackActivity.this.finish();
				}
			} else {
				ToastUtil.showToastResource(KYFeedBackActivity.this,
						R.string.ky_toast_net_failed_again);
			}
			actionBar.setProgressBarVisibility(false);
		}

		@SuppressLint("NewApi")
		protected void handleCancelled(ApiResponse response) {
			// Always passes null on to AsyncTask's default onCancelled(Result), which calls the
			// no-argument onCancelled.
			super.onCancelled(response == null ? null : null);
		}

		private ApiResponse requestSubmitFeedback(String... params) {
			ApiResponse response = null;
			List<BasicNameValuePair> requestParams = new ArrayList<BasicNameValuePair>();
			// Expected params order is user id, content, device model.
			BasicNameValuePair pair1 = new BasicNameValuePair(USER_ID_PARAM,
					params[0]);
			requestParams.add(pair1);
			BasicNameValuePair pair2 = new BasicNameValuePair(CONTENT_PARAM,
					params[1]);
			requestParams.add(pair2);
			BasicNameValuePair pair3 = new BasicNameValuePair(
					DEVICE_MODEL_PARAM, params[2]);
			requestParams.add(pair3);
			String result = HttpUtil.post(OPINION_PATH,
					requestParams);
			// A null or empty body yields null, which showResult reports as a network failure.
			if (result != null && !"".equals(result)) {
				response = parseResponse(result);
			}
			return response;
		}

		public ApiResponse parseResponse(String result) {
			ApiResponse response = new ApiResponse();
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Unlike the other replies, a missing "response" key is not an error here; a
				// non-null object is returned with no response set, and only malformed JSON yields
				// null.
				if (jsonObject.has("response")) {
					response.setResponse(jsonObject.getString("response"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				response = null;
			}
			return response;
		}
	}

}
