/*
 * Hosts a two-page pager for entering weight and body-composition readings, carrying twenty
 * measurement and state strings in from the launching intent's extras and back out as the activity
 * result. initialize loads the layout, turns Bluetooth on if it is off, sets up the action bar,
 * copies the extras into fields and only then builds the views, with the input method manager
 * fetched last. The radio buttons switch pages through onClick, while PageChangeListener restyles
 * them whenever the page changes, however that happens. Other code reads and replaces the values
 * through the public accessors, and the finish override writes them back with result code 3.
 */
package com.elvitec.android.health.home.detail;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity2;
import com.elvitec.android.health.baseview.KYParentViewPager;
import com.elvitec.android.widget.ActionBar;

public class KYWeightEnterActivity extends BaseActivity2 {
	/**
	 * 从Activity传递过来的参数
	 */
	public static final String WEIGHT = "weight";
	public final static String BMI = "bmi";
	public final static String BF = "bf";
	public final static String WATER = "water";
	public final static String MUSCLE = "muscle";
	public final static String BONE = "bone";
	public final static String BMR = "bmr";
	public final static String SFAT = "sfat";
	public final static String INFAT = "infat";
	public final static String BODY_AGE = "bodyAge";
	public final static String WEIGHT_STATE = "weightState";
	public final static String BMI_STATE = "bmiState";
	public final static String BF_STATE = "bfState";
	public final static String WATER_STATE = "waterState";
	public final static String MUSCLE_STATE = "muscleState";
	public final static String BONE_STATE = "boneState";
	public final static String BMR_STATE = "bmrState";
	public final static String SFAT_STATE = "sfatState";
	public final static String INFAT_STATE = "infatState";
	public final static String BODY_AGE_STATE = "bodyAgeState";
	/**
	 * Activity的显示参数信息
	 */
	private String weight = "";
	private String bmi = "";
	private String bodyFat = "";
	private String water = "";
	private String muscle = "";
	private String bone = "";
	private String bmr = "";
	private String subcutaneousFat = "";
	private String visceralFat = "";
	private String bodyAge = "";
	/**
	 * Of the state codes, only weightState is interpreted here: buildShareText compares it with
	 * "0" to "3", and any other value adds no state text.
	 */
	private String weightState = "";
	private String bmiState = "";
	private String bodyFatState = "";
	private String waterState = "";
	private String muscleState = "";
	private String boneState = "";
	private String bmrState = "";
	private String subcutaneousFatState = "";
	private String visceralFatState = "";
	private String bodyAgeState = "";

	/**
	 * Returned under the plain key "submitTag" by setResultData; it stays "0" unless setSubmitTag
	 * changes it.
	 */
	private String submitTag = "0";

	private BluetoothAdapter bluetoothAdapter;

	public ActionBar actionBar;
	private KYParentViewPager pager;
	private RadioButton connectDeviceRadio;
	private RadioButton handInputRadio;

	/**
	 * These views are public; introduceLayout starts hidden, nothing in this class makes it
	 * visible, and tapping it hides it again together with eachIndexStandard.
	 */
	public RelativeLayout introduceLayout;
	public ImageView eachIndexImage;
	public TextView eachIndexStandard;

	private WeightPagerAdapter pagerAdapter;
	private InputMethodManager inputMethodManager = null;// 管理输入法的管理器，在这是用于收起键盘

	@Override
	protected void initialize() {
		setContentView(R.layout.kyun_activity_enter_weight);
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Only an adapter that is fully off is enabled; a device without Bluetooth gives null and
		// is skipped, and an adapter that is turning on or off is left alone.
		if (bluetoothAdapter != null && bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
			bluetoothAdapter.enable();
		}

		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.settDisplayBackAsUpEnabled(true);
		actionBar.setTitle(R.string.ky_str_action_text_weight_enter);
		actionBar.setBackAction(new SuggestAdapter(this));
		actionBar.setViewPlusVisibility(true);
		TextView plusBtn = (TextView) findViewById(R.id.actionbar_plus);
		actionBar.setViewPlusAction(new PlusClickListener(this, plusBtn));
		// The extras are dereferenced without a check, so the launcher must supply them; all
		// twenty values are copied before initViews builds the pager.
		Bundle bundle = this.getIntent().getExtras();
		setWeight(bundle.getString(WEIGHT));
		setBmi(bundle.getString(BMI));
		setBodyFat(bundle.getString(BF));
		setWater(bundle.getString(WATER));
		setMuscle(bundle.getString(MUSCLE));
		setBone(bundle.getString(BONE));
		setBmr(bundle.getString(BMR));
		setSubcutaneousFat(bundle.getString(SFAT));
		setVisceralFat(bundle.getString(INFAT));
		setBodyAge(bundle.getString(BODY_AGE));
		setWeightState(bundle.getString(WEIGHT_STATE));
		setBmiState(bundle.getString(BMI_STATE));
		setBodyFatState(bundle.getString(BF_STATE));
		setWaterState(bundle.getString(WATER_STATE));
		setMuscleState(bundle.getString(MUSCLE_STATE));
		setBoneState(bundle.getString(BONE_STATE));
		setBmrState(bundle.getString(BMR_STATE));
		setSubcutaneousFatState(bundle.getString(SFAT_STATE));
		setVisceralFatState(bundle.getString(INFAT_STATE));
		setBodyAgeState(bundle.getString(BODY_AGE_STATE));

		initViews();
		// hideKeyboard uses this manager, so it has to be assigned before the first call to
		// hideKeyboard.
		inputMethodManager = (InputMethodManager) this.getSystemService(KYWeightEnterActivity.this.INPUT_METHOD_SERVICE);
	}

	@Override
	protected void initViews() {
		// The adapter uses the support fragment manager, so each page is a fragment owned by this
		// activity.
		pagerAdapter = new WeightPagerAdapter(this.getSupportFragmentManager());
		pager = (KYParentViewPager) findViewById(R.id.ky_fragment_pager);
		pager.setAdapter(pagerAdapter);

		// Both radio buttons route to onClick, which maps them to pages 0 and 1.
		connectDeviceRadio = (RadioButton) findViewById(R.id.ky_weight_body_connect_device_radio_btn);
		connectDeviceRadio.setOnClickListener(this);
		handInputRadio = (RadioButton) findViewById(R.id.ky_weight_body_hand_input_radio_btn);
		handInputRadio.setOnClickListener(this);

		introduceLayout = (RelativeLayout) findViewById(R.id.ky_physique_device_each_index_introduce);
		introduceLayout.setVisibility(View.GONE);
		introduceLayout.setOnClickListener(this);
		eachIndexImage = (ImageView) findViewById(R.id.ky_physique_each_index);

		eachIndexStandard = (TextView) findViewById(R.id.ky_physique_each_index_standard);

		// Page selection fires for swipes as well as setCurrentItem, so the radio styling follows
		// the page whether it changed by swipe, by onClick or by setCurrentPage.
		pager.setOnPageChangeListener(new PageChangeListener());

	}

	/**
	 * Only page selection matters here; the scroll callbacks are left empty.
	 */
	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int index) {
			// Page 0 styles the left (connect device) button as pressed and hides the keyboard;
			// page 1 styles the right button as pressed and leaves the keyboard alone; any other
			// index changes nothing.
			switch (index) {
			case 0:
				hideKeyboard();
				connectDeviceRadio.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_left_press_shape_bg);
				connectDeviceRadio.setTextColor(getResources().getColor(android.R.color.white));
				handInputRadio.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_right_normal_shape_bg);
				handInputRadio.setTextColor(getResources().getColor(R.color.ky_color_health_plan_text_view));
				break;
			case 1:
				connectDeviceRadio.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_left_normal_shape_bg);
				connectDeviceRadio.setTextColor(getResources().getColor(R.color.ky_color_health_plan_text_view));
				handInputRadio.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_right_press_shape_bg);
				handInputRadio.setTextColor(getResources().getColor(android.R.color.white));
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Builds a text line with weight in kg, BMI and body age, then appends a weight description
	 * chosen from string resources: "0" normal, "1" high, "2" low, "3" danger. With weight 60, bmi
	 * 21, body age 30 and state "1", the text ends in the high-weight string; a null or unknown
	 * state matches no branch, and the text ends after the colon.
	 */
	private String buildShareText() {
		String shareText = "\n" + " 体重：" + getWeight() + "kg" + " bmi: " + getBmi() + " 身体年龄：" + getBodyAge() + "\n" + " 您的身体：";
		if ("0".equals(weightState)) {
			shareText += getResources().getString(R.string.ky_str_physique_weight_state_normal);
		} else if ("1".equals(weightState)) {
			shareText += getResources().getString(R.string.ky_str_physique_weight_state_high);
		} else if ("3".equals(weightState)) {
			shareText += getResources().getString(R.string.ky_str_physique_weight_state_danger);
		} else if ("2".equals(weightState)) {
			shareText += getResources().getString(R.string.ky_str_physique_weight_state_low);
		}
		return shareText;
	}

	/**
	 * 收起键盘
	 * */
	public void hideKeyboard() {
		// With no focused view or no window token there is no keyboard window to close;
		// HIDE_NOT_ALWAYS leaves a keyboard open if it was shown forcibly.
		if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
			inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Paired with onPause to report the start and end of the session to the analytics agent.
	 */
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
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**使用SSO授权必须添加如下代码 */
		com.umeng.socialize.sso.UMSsoHandler ssoHandler = com.umeng.socialize.controller.UMServiceFactory.getUMSocialService("com.umeng.share").getConfig().getSsoHandler(requestCode);
		// Only request codes that match a configured sign-in handler are forwarded; other codes
		// are ignored here.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Writes every current value, plus submitTag, into the intent that started this activity and
	 * returns it with result code 3, so the caller gets the possibly edited values under the keys
	 * it sent; putExtras merges, so extras under other keys remain.
	 */
	private void setResultData() {
		Bundle bundle = new Bundle();
		bundle.putString(WEIGHT, getWeight());
		bundle.putString(BMI, getBmi());
		bundle.putString(BF, getBodyFat());
		bundle.putString(WATER, getWater());
		bundle.putString(MUSCLE, getMuscle());
		bundle.putString(BONE, getBone());
		bundle.putString(BMR, getBmr());
		bundle.putString(SFAT, getSubcutaneousFat());
		bundle.putString(INFAT, getVisceralFat());
		bundle.putString(BODY_AGE, getBodyAge());
		bundle.putString(WEIGHT_STATE, getWeightState());
		bundle.putString(BMI_STATE, getBmiState());
		bundle.putString(BF_STATE, getBodyFatState());
		bundle.putString(WATER_STATE, getWaterState());
		bundle.putString(MUSCLE_STATE, getMuscleState());
		bundle.putString(BONE_STATE, getBoneState());
		bundle.putString(BMR_STATE, getBmrState());
		bundle.putString(SFAT_STATE, getSubcutaneousFatState());
		bundle.putString(INFAT_STATE, getVisceralFatState());
		bundle.putString(BODY_AGE_STATE, getBodyAgeState());
		bundle.putString("submitTag", getSubmitTag());
		Intent mIntent = getIntent();
		mIntent.putExtras(bundle);
		this.setResult(3, mIntent);
	}

	/**
	 * Any exit that goes through finish sets the result first, and this must happen before
	 * super.finish for the caller to receive it.
	 */
	@Override
	public void finish() {
		setResultData();
		super.finish();
	}

	@Override
	public void onClick(View v) {
		// Radio taps move the pager, and the page change that follows restyles the buttons; a tap
		// on the introduction overlay hides it along with the standard text.
		switch (v.getId()) {
		case R.id.ky_weight_body_connect_device_radio_btn:
			pager.setCurrentItem(0);
			break;
		case R.id.ky_weight_body_hand_input_radio_btn:
			pager.setCurrentItem(1);
			break;
		case R.id.ky_physique_device_each_index_introduce:
			introduceLayout.setVisibility(View.GONE);
			eachIndexStandard.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Plain accessors; the setters accept null, which then flows into the result bundle unchanged.
	 */
	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getBmi() {
		return bmi;
	}

	public void setBmi(String bmi) {
		this.bmi = bmi;
	}

	public String getBodyFat() {
		return bodyFat;
	}

	public void setBodyFat(String bodyFat) {
		this.bodyFat = bodyFat;
	}

	public String getWater() {
		return water;
	}

	public void setWater(String water) {
		this.water = water;
	}

	public String getMuscle() {
		return muscle;
	}

	public void setMuscle(String muscle) {
		this.muscle = muscle;
	}

	public String getBone() {
		return bone;
	}

	public void setBone(String bone) {
		this.bone = bone;
	}

	public String getBmr() {
		return bmr;
	}

	public void setBmr(String bmr) {
		this.bmr = bmr;
	}

	public String getSubcutaneousFat() {
		return subcutaneousFat;
	}

	public void setSubcutaneousFat(String subcutaneousFat) {
		this.subcutaneousFat = subcutaneousFat;
	}

	public String getVisceralFat() {
		return visceralFat;
	}

	public void setVisceralFat(String visceralFat) {
		this.visceralFat = visceralFat;
	}

	public String getBodyAge() {
		return bodyAge;
	}

	public void setBodyAge(String bodyAge) {
		this.bodyAge = bodyAge;
	}

	public String getWeightState() {
		return weightState;
	}

	public void setWeightState(String weightState) {
		this.weightState = weightState;
	}

	public String getBmiState() {
		return bmiState;
	}

	public void setBmiState(String bmiState) {
		this.bmiState = bmiState;
	}

	public String getBodyFatState() {
		return bodyFatState;
	}

	public void setBodyFatState(String bodyFatState) {
		this.bodyFatState = bodyFatState;
	}

	public String getWaterState() {
		return waterState;
	}

	public void setWaterState(String waterState) {
		this.waterState = waterState;
	}

	public String getMuscleState() {
		return muscleState;
	}

	public void setMuscleState(String muscleState) {
		this.muscleState = muscleState;
	}

	public String getBoneState() {
		return boneState;
	}

	public void setBoneState(String boneState) {
		this.boneState = boneState;
	}

	public String getBmrState() {
		return bmrState;
	}

	public void setBmrState(String bmrState) {
		this.bmrState = bmrState;
	}

	public String getSubcutaneousFatState() {
		return subcutaneousFatState;
	}

	public void setSubcutaneousFatState(String subcutaneousFatState) {
		this.subcutaneousFatState = subcutaneousFatState;
	}

	public String getVisceralFatState() {
		return visceralFatState;
	}

	public void setVisceralFatState(String visceralFatState) {
		this.visceralFatState = visceralFatState;
	}

	public String getBodyAgeState() {
		return bodyAgeState;
	}

	public void setBodyAgeState(String bodyAgeState) {
		this.bodyAgeState = bodyAgeState;
	}

	public String getSubmitTag() {
		return submitTag;
	}

	public void setSubmitTag(String submitTag) {
		this.submitTag = submitTag;
	}

	/**
	 * After switching, the plus button is shown on page 0 and hidden on page 1; the check reads
	 * getCurrentItem back, so it follows the page the pager actually landed on, and any other page
	 * leaves the button as it was.
	 */
	public void setCurrentPage(int page) {
		pager.setCurrentItem(page);
		if (pager.getCurrentItem() == 1) {
			actionBar.setViewPlusVisibility(false);
		} else if (pager.getCurrentItem() == 0) {
			actionBar.setViewPlusVisibility(true);
		}
	}
}
