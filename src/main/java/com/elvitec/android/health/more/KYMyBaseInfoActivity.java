/*
 * Walks the user through a four-page wizard for gender, birthday, height and weight. The step
 * counter drives showStep, which swaps the visible page with a zoom animation and updates the
 * title, page indicator and button label. Listener classes in this package call nextStep,
 * confirmExit and saveInfo. saveInfo writes the picked values into the application object.
 * BasicInfoSubmitTask then posts the values stored there to the server and, on success, finishes
 * the wizard. Step -1 leaves the wizard, either back to the caller or on to the login screen.
 */
package com.elvitec.android.health.more;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.baseview.KYMainTabActivity;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;
import com.elvitec.android.health.datepicker.OneStagePicker;
import com.elvitec.android.health.datepicker.TwoStagePicker;
import com.elvitec.android.health.activity.LoginActivity;
import com.elvitec.android.health.plan.ApiResponse;
import com.elvitec.android.health.util.HttpUtil;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class KYMyBaseInfoActivity extends BaseActivity {

	private ActionBar actionBar;
	private LinearLayout sexLayout;
	private LinearLayout birthdayLayout;
	private LinearLayout heightLayout;
	private LinearLayout weightLayout;
	KYHealthApplication app;
	ImageView femaleIcon;
	ImageView maleIcon;
	TextView birthdayTv;
	private Button nextButton;
	private ImageView pageTip;
	ViewGroup birthdayContainer;
	ViewGroup weightContainer;
	ViewGroup heightContainer;
	TextView weightHint;
	TextView heightHint;
	private DatePicker datePicker;

	Button submitButton;
	/**
	 * Steps 0 to 3 are the four pages and -1 leaves the wizard; any other value matches no case,
	 * so showStep changes nothing.
	 */
	int step = 0;
	/**
	 * true plays the zoom-in animation on the page being shown, and false plays zoom-out.
	 */
	boolean forward = true;
	TextView heightTv;
	TextView weightTv;
	/**
	 * Being static, the value is shared by every instance of this activity in the process;
	 * initSexStep resets it from the stored sex each time page 0 is shown.
	 */
	static String genderFlag = "1";// 1为男，0为女

	TwoStagePicker weightPicker;
	OneStagePicker heightPicker;

	/**
	 * Holds the "isFinshActivity" extra. When it is "1", step -1 just finishes instead of also
	 * opening the login screen.
	 */
	private String fromPsq = "";
	private String birthday = "";
	private static final String BASIC_INFO_PATH = "/putBasicInfo";
	private static final String BASIC_INFO_TAG = "putBasicInfo";
	private static final String USER_ID_KEY = "userId";

	@Override
	protected void initialize() {
		setContentView(R.layout.kyun_activity_base_info_view);
		app = (KYHealthApplication) getApplication();
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setBackAction(new BaseInfoBackAction(this));
		initViews();
		// Copies the stored login password into HttpUtil's static field, which is shared by every
		// HTTP call that reads it.
		HttpUtil.password = app.getLoginPassword();
		Intent intent = getIntent();
		if (intent != null) {
			// getStringExtra returns null when the extra is absent; showStep compares with
			// "1".equals, so null counts as not "1".
			fromPsq = intent.getStringExtra("isFinshActivity");
		}

		// This is the same view id as nextButton, so both fields point at one button, and the
		// labels set in showStep appear on the submit button.
		submitButton = (Button) findViewById(R.id.kyun_more_basic_info_submit_btn);
		submitButton.setOnClickListener(new SubmitClickListener(KYMyBaseInfoActivity.this));

		// The first page is shown with the forward animation, because step starts at 0 and forward
		// at true.
		showStep(step, forward);
	}

	@Override
	protected void initViews() {
		sexLayout = (LinearLayout) findViewById(R.id.kyun_more_basic_info_sex_layout);
		birthdayLayout = (LinearLayout) findViewById(R.id.kyun_report_view_birthday_layout);
		heightLayout = (LinearLayout) findViewById(R.id.kyun_report_view_height_layout);
		weightLayout = (LinearLayout) findViewById(R.id.kyun_report_view_weight_layout);
		femaleIcon = (ImageView) findViewById(R.id.kyun_health_basic_info_sex_female_iv);
		maleIcon = (ImageView) findViewById(R.id.kyun_health_basic_info_sex_male_iv);
		birthdayTv = (TextView) findViewById(R.id.kyun_health_basic_info_birthday_tv);
		nextButton = (Button) findViewById(R.id.kyun_more_basic_info_submit_btn);
		pageTip = (ImageView) findViewById(R.id.kyun_more_basic_info_bottom_pagetip);
		birthdayContainer = (ViewGroup) findViewById(R.id.kyun_health_basic_info_birthday_layout);
		weightContainer = (ViewGroup) findViewById(R.id.kyun_health_basic_info_weight_layout);
		heightContainer = (ViewGroup) findViewById(R.id.kyun_health_basic_info_height_layout);
		nextButton = (Button) findViewById(R.id.kyun_more_basic_info_submit_btn);
		pageTip = (ImageView) findViewById(R.id.kyun_more_basic_info_bottom_pagetip);
		weightHint = (TextView) findViewById(R.id.weight_hint);
		heightHint = (TextView) findViewById(R.id.height_hint);
	}

	/**
	 * Always moves forward, with no upper bound. Calling it on step 3 gives step 4, which showStep
	 * ignores.
	 */
	final void nextStep() {
		step++;
		forward = true;
		showStep(step, forward);
	}

	final void confirmExit() {
		ConfirmDialog dialog = new ConfirmDialog(KYMyBaseInfoActivity.this);
		dialog.setMessage("您确定放弃填写基本资料吗？");
		dialog.setCancelText(getString(R.string.ky_str_dialog_cancle));
		dialog.setConfirmText(getString(R.string.ky_str_dialog_confirm));
		dialog.setCancelVisible(true);

		dialog.setConfirmListener(new ExitConfirmListener(this, dialog));
		dialog.setCancelListener(new ExitCancelListener(this, dialog)).show();

	}

	/**
	 * The back key never leaves directly; it always goes through the confirmation dialog.
	 */
	@Override
	public void onBackPressed() {
		confirmExit();
	}

	@Override
	public void onClick(View v) {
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
	public void finish() {
		super.finish();
	}

	void showStep(int step, boolean forward) {
		switch (step) {
		// Outside the questionnaire flow the login screen opens before this activity finishes, and
		// from the questionnaire flow ("1") only finish runs.
		case -1:
			if (!"1".equals(fromPsq)) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
			}
			finish();
			break;
		case 0:
			actionBar.settDisplayBackAsUpEnabled(true);
			pageTip.setImageResource(R.drawable.kyun_more_basic_info_bottom_pagetip_01);
			nextButton.setText("确定");
			initSexStep();
			actionBar.setTitle("性别");
			switchPage(sexLayout, forward);
			break;
		case 1:
			actionBar.settDisplayBackAsUpEnabled(true);
			pageTip.setImageResource(R.drawable.kyun_more_basic_info_bottom_pagetip_02);
			nextButton.setText("确定");
			initBirthdayStep();
			actionBar.setTitle("年龄");
			switchPage(birthdayLayout, forward);
			break;
		case 2:
			actionBar.settDisplayBackAsUpEnabled(true);
			pageTip.setImageResource(R.drawable.kyun_more_basic_info_bottom_pagetip_03);
			nextButton.setText("确定");
			initHeightStep();
			actionBar.setTitle("身高");
			switchPage(heightLayout, forward);
			break;
		case 3:
			actionBar.settDisplayBackAsUpEnabled(true);
			pageTip.setImageResource(R.drawable.kyun_more_basic_info_bottom_pagetip_04);
			// Only the last page labels the button "完成" ("done"); the earlier pages use "确定"
			// ("confirm").
			nextButton.setText("完成");
			initWeightStep();
			actionBar.setTitle("体重");
			switchPage(weightLayout, forward);
			break;
		}
	}

	/**
	 * Hides all four pages first so that only the target stays visible, then animates it in.
	 */
	private void switchPage(View target, boolean forward) {
		hideAllLayouts();
		target.startAnimation((forward ? AnimationUtils.loadAnimation(this, R.anim.ky_layout_zoom_in) : AnimationUtils.loadAnimation(this,
				R.anim.ky_layout_zoom_out)));
		target.setVisibility(View.VISIBLE);
	}

	private void hideAllLayouts() {
		// INVISIBLE keeps each page's layout space, so the pages can overlap in one container
		// without reflowing.
		sexLayout.setVisibility(View.INVISIBLE);
		birthdayLayout.setVisibility(View.INVISIBLE);
		heightLayout.setVisibility(View.INVISIBLE);
		weightLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Requires initHeightStep and initWeightStep to have run, since the pickers are only looked up
	 * there. An empty picker string is saved as "0": a weight picker returning "" stores weight
	 * "0", and height is handled the same way.
	 */
	final void saveInfo() {
		if (sexLayout != null && birthdayLayout != null) {
			// The birthday saved is the text currently shown in birthdayTv, not the DatePicker's
			// value.
			app.saveSexAndBirthday(genderFlag, birthdayTv.getText().toString());
		}
		if (heightLayout != null && weightLayout != null) {
			String height = heightPicker.getCity_string();
			height = "".equals(height) ? "0" : height;
			String weight = weightPicker.getCity_string();
			weight = "".equals(weight) ? "0" : weight;
			app.saveStatureAndWeight(height, weight);
		}

	}

	private void initSexStep() {
		// Only "0" selects female, following the field comment on genderFlag; any other stored
		// value falls to the male branch.
		if (app.getUserSex().equals("0")) {
			femaleIcon
					.setImageResource(R.drawable.kyun_health_basic_info_sex_female_press_icon);
			maleIcon.setImageResource(R.drawable.kyun_health_basic_info_sex_male_normal_icon);
			birthdayContainer.setBackgroundResource(R.drawable.kyun_health_basic_info_female_birthday_bg);
			weightContainer.setBackgroundResource(R.drawable.kyun_health_basic_info_female_height_bg);
			heightContainer.setBackgroundResource(R.drawable.kyun_health_basic_info_female_height_bg);
			genderFlag = "0";
		} else {
			femaleIcon
					.setImageResource(R.drawable.kyun_health_basic_info_sex_female_normal_icon);
			maleIcon.setImageResource(R.drawable.kyun_health_basic_info_sex_male_press_icon);
			birthdayContainer.setBackgroundResource(R.drawable.kyun_health_basic_info_male_birthday_bg);
			weightContainer.setBackgroundResource(R.drawable.kyun_health_basic_info_male_height_bg);
			heightContainer.setBackgroundResource(R.drawable.kyun_health_basic_info_male_height_bg);
			genderFlag = "1";
		}
		// New click listeners replace the old ones each time page 0 is shown.
		maleIcon.setOnClickListener(new MaleClickListener(this));
		femaleIcon.setOnClickListener(new FemaleClickListener(this));
	}

	private void initBirthdayStep() {
		// The stored birthday must have the year at index 0–3, the month at 5–6 and the day at
		// 8–9. For example, "1990-05-21" gives init(1990, 4, 21), because DatePicker months are
		// zero-based. A string shorter than ten characters makes substring throw.
		birthday = app.getUserBirthday();
		birthdayTv.setText(birthday);
		datePicker = (DatePicker) findViewById(R.id.kyun_health_basic_info_datePicker);
		datePicker.init(HttpUtil.toInt(birthday.substring(0, 4)),
				HttpUtil.toInt(birthday.substring(5, 7)) - 1,
				HttpUtil.toInt(birthday.substring(8, 10)), new BirthdayChangeListener(
						this));

	}

	private void initHeightStep() {
		heightTv = (TextView) findViewById(R.id.kyun_health_basic_info_height_tv);
		heightPicker = (OneStagePicker) findViewById(R.id.kyun_health_basic_info_height_picker);
		// A new global layout listener is added each time this page is shown.
		heightPicker.getViewTreeObserver().addOnGlobalLayoutListener(
				new HeightLayoutListener(this));
		// A stored "0" means no height is set yet, so 170.0 is shown and preselected; a stored
		// "175.5" is used as is.
		heightTv.setText(app.getStature().equals("0") ? "170.0" : app.getStature());
		heightPicker.setPosition(app.getStature().equals("0") ? "170.0" : app.getStature());
		heightPicker.setOnSelectingListener(new HeightSelectListener(this));
	}

	private void initWeightStep() {
		weightTv = (TextView) findViewById(R.id.kyun_health_basic_info_weight_tv);
		weightPicker = (TwoStagePicker) findViewById(R.id.kyun_health_basic_info_weight_picker);
		weightPicker.getViewTreeObserver().addOnGlobalLayoutListener(
				new WeightLayoutListener(this));
		// As with height, a stored "0" falls back to 60.0 for both the label and the picker
		// position.
		weightTv.setText(app.getWeight().equals("0") ? "60.0" : app.getWeight());
		weightPicker.setPosition(app.getWeight().equals("0") ? "60.0" : app.getWeight());
		weightPicker.setOnSelectingListener(new WeightSelectListener(this));
	}

	/**
	 * params[0] is the user id. The other fields are read from the application object, so saveInfo
	 * must run before execution or the server gets the old values.
	 */
	class BasicInfoSubmitTask extends AsyncTask<String, Object, Object> {

		@SuppressWarnings("null")
		@Override
		protected Object doInBackground(String... params) {
			// Any exception while sending becomes null, which onSubmitResult reports as a network
			// failure.
			ApiResponse response = null;
			try {
				response = sendBasicInfo(params);
			} catch (Exception e) {
				e.printStackTrace();
				response = null;
			}
			return response;
		}

		protected void onPostExecute(Object result) {
			onSubmitResult((ApiResponse) result);
		}

		protected void onCancelled(Object result) {
			onSubmitCancelled((ApiResponse) result);
		}

		/**
		 * The progress dialog is dismissed and the button is re-enabled on every outcome. Success
		 * means the response field equals "putBasicInfo"; that shows a toast, flags the daily view
		 * for refresh and finishes. When getBasicInfo() is "1", the main tab is opened first with
		 * "postion" "0". Any other response text is shown as a toast, and null shows the
		 * retry-network toast.
		 */
		protected void onSubmitResult(ApiResponse result) {
			DialogUtil.dismissProgressDialog();
			submitButton.setClickable(true);
			if (result != null) {
				if (BASIC_INFO_TAG.equals(result.getResponse())) {
					ToastUtil.showToastResource(KYMyBaseInfoActivity.this, R.string.ky_toast_input_done);
					app.setRefreshEveryDay(true);
					if ("1".equals(app.getBasicInfo())) {
						Intent intent = new Intent();
						intent.putExtra("postion", "0");
						intent.setClass(getApplicationContext(), KYMainTabActivity.class);
						startActivity(intent);
					}
					finish();
				} else {
					ToastUtil.showToast(KYMyBaseInfoActivity.this, result.getResponse());
				}
			} else {
				ToastUtil.showToastResource(KYMyBaseInfoActivity.this, R.string.ky_toast_net_failed_again);
			}
		}

		@SuppressLint("NewApi")
		protected void onSubmitCancelled(ApiResponse result) {
			super.onCancelled(result != null ? null : result);
		}

		private ApiResponse sendBasicInfo(String... params) {
			List<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair(USER_ID_KEY, params[0]));
			data.add(new BasicNameValuePair("gender", app.getUserSex()));
			data.add(new BasicNameValuePair("birthday", app.getUserBirthday()));
			data.add(new BasicNameValuePair("height", app.getStature()));
			data.add(new BasicNameValuePair("weight", app.getWeight()));
			String result = HttpUtil.post(BASIC_INFO_PATH, data);
			// A null or empty body returns null instead of parsing, so it is reported as a network
			// failure.
			if (null != result && !"".equals(result)) {
				return parseResponse(result);
			} else {
				return null;
			}
		}

		/**
		 * Invalid JSON returns null, which is treated like a network failure. Valid JSON without a
		 * "response" key returns an ApiResponse whose response was never set.
		 */
		public ApiResponse parseResponse(String result) {
			ApiResponse response = new ApiResponse();
			try {
				JSONObject res = new JSONObject(result);
				if (res.has("response")) {
					response.setResponse(res.getString("response"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				response = null;
			}
			return response;
		}
	}
}
