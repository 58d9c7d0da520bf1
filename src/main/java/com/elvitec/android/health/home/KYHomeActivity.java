/*
 * Home screen that shows the logged-in user's latest blood pressure, weight, sport, blood sugar,
 * sleep and blood lipid readings as cards, and lets the user correct or enter them. initialize
 * binds the views, shows or hides three cards from the static HttpUtil.homeItemFlags string, and
 * starts HomeDataLoader, which posts the login id to the server, falls back to cached or local
 * JSON, and parses it into one BloodLipidResult. On the UI thread, showHomeData copies each
 * section into the text views and the string fields, then each update*Style method recolours its
 * card from a status code. Tapping a card opens an entry screen through startActivityForResult,
 * and onActivityResult writes the returned values back into the same fields and views. The detail
 * values passed to the entry screens come from those fields, so they hold defaults until a load or
 * an entry result has filled them.
 */
package com.elvitec.android.health.home;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvitec.android.baseview_lib.NumberProgressBar;
import com.elvitec.android.health.R;
import com.elvitec.android.health.db.DailyRecord;
import com.elvitec.android.health.db.DatabaseHelper;
import com.elvitec.android.health.archive.bloodlipid.KYBloodLipidActivity;
import com.elvitec.android.health.archive.bloodpress.KYBloodPressActivity;
import com.elvitec.android.health.archive.bloodsugar.KYBloodSugarActivity;
import com.elvitec.android.health.archive.sleep.KYSleepActivity;
import com.elvitec.android.health.archive.sport.KYSportActivity;
import com.elvitec.android.health.archive.weight.KYWeightPhysiqueActivity;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.home.detail.BloodLipidHandActivity;
import com.elvitec.android.health.home.detail.KYBloodPressEnterActivity;
import com.elvitec.android.health.home.detail.KYBloodSugarEnterActivity;
import com.elvitec.android.health.home.detail.KYRunEnterActivity;
import com.elvitec.android.health.home.detail.KYSleepEnterActivity;
import com.elvitec.android.health.home.detail.KYWeightEnterActivity;
import com.elvitec.android.health.service.StepService;
import com.elvitec.android.health.home.history.bloodlipid.KYHistoryBloodLipidActivity;
import com.elvitec.android.health.home.history.sport.KYHistorySportActivity;
import com.elvitec.android.health.home.history.weight.KYHistoryWeightActivity;
import com.elvitec.android.health.activity.LoginActivity;
import com.elvitec.android.health.more.DeviceItem;
import com.elvitec.android.health.more.HomeDataTask;
import com.elvitec.android.health.more.ProfileSyncTask;
import com.elvitec.android.health.util.ActivityCollector;
import com.elvitec.android.health.util.HttpUtil;
import com.elvitec.android.health.utils.StringUtils;
import app.fitness.TaskRunner;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class KYHomeActivity extends BaseActivity {
	private static final String tag = KYHomeActivity.class.getSimpleName(); // TAG

	/**
	 * Form parameter name under which fetchHomeData posts the login id to everyDayPath.
	 */
	private static final String userIdKey = "userId";

	/**
	 * Has three roles: the value of the JSON "response" field that marks a successful load, the
	 * key under which the raw JSON is cached with saveCache and readCache, and the key passed to
	 * readLocalData.
	 */
	private static final String everyDayKey = "everyDay";

	/**
	 * Server path that fetchHomeData posts to; HttpUtil.post resolves it against its own base.
	 */
	private static final String everyDayPath = "/everyDay";

	/**
	 * The Application cast in initialize. It supplies the login id, the password copied into
	 * HttpUtil, the goals, the refresh flags and the step-device bind state.
	 */
	private KYHealthApplication healthApp;

	private ActionBar actionBar;
	
	/**
	 * Container of the blood sugar card. Its visibility follows character 0 of
	 * HttpUtil.homeItemFlags.
	 */
	private ViewGroup bloodSugarLayout;
	
	/**
	 * Container of the sleep card. Its visibility follows character 1 of HttpUtil.homeItemFlags.
	 */
	private ViewGroup sleepLayout;
	
	/**
	 * Container of the blood lipid card. Its visibility follows character 2 of
	 * HttpUtil.homeItemFlags.
	 */
	private ViewGroup bloodLipidLayout;
	
	/**
	 * 血脂相关控件及变量
	 */
	private TextView tcText = null;
	private TextView tgText = null;
	private TextView ldlText = null;
	private TextView hdlText = null;
	/**
	 * Lipid status code read by updateBloodLipidStyle: "0" selects the normal colours, "1" to "4"
	 * the abnormal ones, and any other value only the no-test icon. It is replaced on every load
	 * and on every lipid entry result.
	 */
	private String bloodLipidType = "1";
	private ImageView bloodLipidIcon = null;

	/**
	 * 血压相关控件变量
	 */
	private TextView highPressText = null;
	private TextView lowPressText = null;
	private TextView pulseText = null;
	private ImageView bloodPressureIcon = null;
	/**
	 * Heart rate string carried to the blood pressure entry screen as "heartRate". It is refreshed
	 * from the server result or from that screen's result, not from any view.
	 */
	private String heartRateValue = "0";
	/**
	 * Blood pressure status code used by updateBloodPressureStyle and buildShareText: "0" normal,
	 * "1" high, "2" low, "3" danger.
	 */
	private String bloodPressureType = "1";

	/**
	 * 跑步相关控件变量
	 */
	private TextView stepNumberText = null;
	private TextView runTargetText = null;
	private TextView runTimeText = null;
	private TextView runIcon = null;
	/**
	 * Sport progress as shown on the icon, with a trailing percent sign. updateRunStyle strips the
	 * last character to get runPercent, so "75%" gives 75.
	 */
	private String runProgress = "0%";
	/**
	 * Integer form of runProgress. Only updateRunStyle and the entry-result handler set it, and
	 * buildShareText reads it.
	 */
	private int runPercent; // 由百分比字符串转换得到的整数值
	/**
	 * Sport status code. Its default "3" picks the danger colours if updateRunStyle runs before
	 * any data arrives.
	 */
	private String runType = "3";
	/**
	 * This field and the calorie and active/idle time fields below are not shown on the card; they
	 * exist only to be handed to KYRunEnterActivity under their bundle keys.
	 */
	private String runDistance = "";
	private String longestActiveTime = "";
	private String longestIdleTime = "";
	private String calories = "";
	private String activeCalories = "";
	private String inactiveCalories = "";

	/**
	 * 体重相关控件变量
	 */
	private TextView weightText = null;
	private TextView bmiText = null;
	private TextView bodyFatText = null;
	private ImageView weightIcon = null;
	/**
	 * The body composition values and their state codes below are not shown on the card, except
	 * bodyFat. They are filled by showHomeData or by the weight entry result, and onListItemClick
	 * passes them back to the weight entry screen under short keys such as "sfat" and "infat".
	 */
	private String bodyFat = "";
	private String water = "";
	private String muscle = "";
	private String bone = "";
	private String bmr = "";
	private String subcutaneousFat = "";
	private String visceralFat = "";
	private String bodyAge = "";
	/**
	 * Weight status code that drives updateWeightStyle and the weight line of buildShareText: "0"
	 * normal, "1" overweight, "2" low, "3" obese.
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
	 * 血糖相关控件及变量
	 */
	private TextView afterMealSugarText = null;
	private TextView fastingSugarText = null;
	private ImageView bloodSugarIcon = null;
	/**
	 * Blood sugar status code, with the same meanings as bloodPressureType for "0" to "3".
	 */
	private String bloodSugarType = "0";

	/**
	 * 睡眠相关控件变量
	 */
	private TextView sleepTargetText = null;
	private TextView sleptText = null;
	private TextView sleepIcon = null;
	/**
	 * Sleep progress with a trailing percent sign. updateSleepStyle parses it into sleepPercent
	 * and also writes it onto the sleep icon.
	 */
	private String sleepProgress = "0%";
	private int sleepPercent; // 由百分比字符串转换得到的整数值
	/**
	 * Sleep goal and sleep time are stored as minute counts in string form and formatted as hours
	 * and minutes only when they are written to the views. The detail strings below travel to
	 * KYSleepEnterActivity unchanged.
	 */
	private String sleepGoal = "";
	private String sleepTime = "";
	private String sleepType = "";
	private String deepSleep = "";
	private String lightSleep = "";
	private String asleepTime = "";
	private String awakeTime = "";
	private String dreamTime = "";
	private String duration = "";
	private String awakenings = "";
	/**
	 * Retry button. It is shown when there is no network or a load fails, and its click starts a
	 * fresh HomeDataLoader.
	 */
	private Button getDataBtn = null; // 重新获取数据按钮

	/**
	 * Default adapter captured in initialize. It is null on devices without Bluetooth, and
	 * onDestroy disables it when present.
	 */
	private BluetoothAdapter bluetoothAdapter;

	/**
	 * Progress bar with a maximum of 100, matching the 0 to 100 values that HomeDataLoader
	 * publishes.
	 */
	private NumberProgressBar progressBar;

	/**
	 * Time of the last back press that showed the exit toast. onBackPressed compares it with the
	 * current time to decide between warning and exiting.
	 */
	private long lastBackPressTime; // 退出时间

	/**
	 * Analysis buttons of the six cards, each routed through onClick to its archive screen.
	 */
	private Button bloodPressAnalysisBtn;
	private Button physiqueAnalysisBtn;
	private Button runAnalysisBtn;
	private Button bloodSugarAnalysisBtn;
	private Button sleepAnalysisBtn;
	private Button bloodLipidAnalysisBtn;

	/**
	 * History buttons, also handled in onClick.
	 */
	private Button runHistoryBtn; // 运动-历史记录
	private Button physiqueHistoryBtn; // 体测-历史记录

	/**
	 * Sets up the screen before any data exists: content view, view lookup, network-dependent
	 * progress bar, card visibility from the per-user item flags, then the background loads, and
	 * finally the guide screen if the user has not seen it yet.
	 */
	@Override
	protected void initialize() {
		// The layout must be set before bindViews, because every findViewById call there depends
		// on it.
		setContentView(R.layout.kyun_activity_home);
		ActivityCollector.getInstance().addActivity(this);
		ActivityCollector.getInstance().addActivity(this);
		// The cast holds only if the manifest declares KYHealthApplication as the application
		// class.
		healthApp = (KYHealthApplication) getApplication();
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(R.string.ky_str_tab_text_home);

		// Must run before the progressBar and card layout fields are used below; they are still
		// null until bindViews assigns them.
		bindViews();

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// A network type of 0 is treated as offline, so the bar stays hidden because no server
		// load will animate it.
		if (HttpUtil.getNetworkType(this) == 0) {
			progressBar.setVisibility(View.GONE);
		} else {
			progressBar.setVisibility(View.VISIBLE);
		}
		// Copies the stored password into a static HttpUtil field so that other HttpUtil calls can
		// reach it.
		HttpUtil.loginPassword = healthApp.getLoginPassword();

		// Looks up this user's card flags among the stored device items. The loop does not break,
		// so if several items share the login id, the last one wins.
		List<DeviceItem> deviceItems = HttpUtil.getDeviceItems();
		boolean isFinded = false;
		for (DeviceItem deviceItem : deviceItems) {
			if (healthApp.getLoginId().equals(deviceItem.getUserId())) {
				HttpUtil.homeItemFlags = deviceItem.getItemFlags();
				isFinded = true;
			}
		}
		// homeItemFlags is static and outlives this activity, so without this reset a previous
		// user's flags would still apply.
		if (!isFinded) {
			HttpUtil.homeItemFlags = "";
		}

		// Character 0 controls blood sugar, 1 sleep and 2 blood lipid; '0' hides a card and any
		// other character shows it, so "101" hides only sleep. An empty string leaves the layout
		// defaults. The string must have at least three characters, because charAt(2) is read.
		if (!TextUtils.isEmpty(HttpUtil.homeItemFlags)) {
			if ('0' == HttpUtil.homeItemFlags.charAt(0)) {
				bloodSugarLayout.setVisibility(View.GONE);
			} else {
				bloodSugarLayout.setVisibility(View.VISIBLE);
			}
			if ('0' == HttpUtil.homeItemFlags.charAt(1)) {
				sleepLayout.setVisibility(View.GONE);
			} else {
				sleepLayout.setVisibility(View.VISIBLE);
			}
			if ('0' == HttpUtil.homeItemFlags.charAt(2)) {
				bloodLipidLayout.setVisibility(View.GONE);
			} else {
				bloodLipidLayout.setVisibility(View.VISIBLE);
			}
		}

		// HomeDataLoader fills the cards. The two tasks that follow are handed this activity and
		// the login id or no arguments; what they load is decided in their own classes.
		TaskRunner.execute(new HomeDataLoader(), new String[] { healthApp.getLoginId() });

		TaskRunner.execute(new ProfileSyncTask(this), new String[] { healthApp.getLoginId() });
		TaskRunner.execute(new HomeDataTask(this), new String[0]);

		// "0" from the application means the guide has not been shown yet. The "thisLayout" extra
		// tells KYHomeHelpImg which guide page to display.
		String param = healthApp.getHelpHomeImgShown();
		if ("0".equals(param)) { // 未显示过引导页，就显示引导页
			Intent intent = new Intent();
			intent.putExtra("thisLayout", "0");
			intent.setClass(this, KYHomeHelpImg.class);
			startActivity(intent);
		}
	}

	/**
	 * Looks up every view the activity writes to and registers click handling. This activity
	 * handles the analysis and history buttons, the lipid history button and the retry button. The
	 * pressure, sleep and sugar secondary buttons get their own listener objects, which are
	 * constructed with this activity.
	 */
	@Override
	protected void bindViews() {
		bloodSugarLayout = (ViewGroup) findViewById(R.id.ky_home_list_item_blood_sugar_layout);
		sleepLayout = (ViewGroup) findViewById(R.id.ky_home_list_item_sleep_layout);
		bloodLipidLayout = (ViewGroup) findViewById(R.id.ky_home_list_item_blood_lipid_layout);
		
		this.tcText = (TextView) findViewById(R.id.ky_home_list_item_tc);
		this.tgText = (TextView) findViewById(R.id.ky_home_list_item_tg);
		this.ldlText = (TextView) findViewById(R.id.ky_home_list_item_ldl);
		this.hdlText = (TextView) findViewById(R.id.ky_home_list_item_hdl);
		this.bloodLipidIcon = (ImageView) findViewById(R.id.ky_home_list_item_blood_lipid_icon);
		this.highPressText = (TextView) findViewById(R.id.ky_home_list_item_high_press);
		this.lowPressText = (TextView) findViewById(R.id.ky_home_list_item_low_press);
		this.pulseText = (TextView) findViewById(R.id.ky_home_list_item_pulse);
		this.bloodPressureIcon = (ImageView) findViewById(R.id.ky_home_list_item_blood_pressure_icon);
		this.stepNumberText = (TextView) findViewById(R.id.ky_home_list_item_step_number);
		this.runTargetText = (TextView) findViewById(R.id.ky_home_list_item_target);
		this.runTimeText = (TextView) findViewById(R.id.ky_home_list_item_time);
		this.runIcon = (TextView) findViewById(R.id.ky_home_list_item_sports_icon);
		this.weightText = (TextView) findViewById(R.id.ky_home_list_item_weight);
		this.bmiText = (TextView) findViewById(R.id.ky_home_list_item_bmi);
		this.bodyFatText = (TextView) findViewById(R.id.ky_home_list_item_bf);
		this.weightIcon = (ImageView) findViewById(R.id.ky_home_list_item_weight_icon);
		this.afterMealSugarText = (TextView) findViewById(R.id.ky_home_list_item_after_blood_sugar);
		this.fastingSugarText = (TextView) findViewById(R.id.ky_home_list_item_limosis_blood_sugar);
		this.bloodSugarIcon = (ImageView) findViewById(R.id.ky_home_list_item_blood_sugar_icon);
		this.sleepTargetText = (TextView) findViewById(R.id.ky_home_list_item_sleep_target);
		this.sleptText = (TextView) findViewById(R.id.ky_home_list_item_sleeped);
		this.sleepIcon = (TextView) findViewById(R.id.ky_home_list_item_sleep_icon);
		this.bloodPressAnalysisBtn = (Button) findViewById(R.id.ky_home_list_item_blood_press_analysis_btn);
		this.physiqueAnalysisBtn = (Button) findViewById(R.id.ky_home_list_item_physique_analysis_btn);
		this.runAnalysisBtn = (Button) findViewById(R.id.ky_home_list_item_run_analysis_btn);
		this.bloodSugarAnalysisBtn = (Button) findViewById(R.id.ky_home_list_item_blood_sugar_analysis_btn);
		this.sleepAnalysisBtn = (Button) findViewById(R.id.ky_home_list_item_sleep_analysis_btn);
		this.bloodLipidAnalysisBtn = (Button) findViewById(R.id.ky_home_list_item_blood_lipid_analysis_btn);

		// The lipid secondary button goes through onClick rather than a dedicated listener; it
		// opens the lipid history screen.
		this.findViewById(R.id.ky_home_list_item_blood_lipid_analysis_btn2).setOnClickListener(this);
		this.runHistoryBtn = (Button) findViewById(R.id.ky_home_list_item_run_history_btn);
		this.physiqueHistoryBtn = (Button) findViewById(R.id.ky_home_list_item_physique_history_btn);
		this.bloodPressAnalysisBtn.setOnClickListener(this);
		this.physiqueAnalysisBtn.setOnClickListener(this);
		this.runAnalysisBtn.setOnClickListener(this);
		this.bloodSugarAnalysisBtn.setOnClickListener(this);
		this.sleepAnalysisBtn.setOnClickListener(this);
		this.runHistoryBtn.setOnClickListener(this);
		this.physiqueHistoryBtn.setOnClickListener(this);
		this.bloodLipidAnalysisBtn.setOnClickListener(this);

		this.getDataBtn = (Button) findViewById(R.id.ky_home_again_get_data_btn); // 重新获取数据按钮
		this.getDataBtn.setOnClickListener(this); // 添加监听

		// The maximum of 100 lines up with the loader publishing 0 to 100, so each published value
		// is a direct percentage.
		this.progressBar = (NumberProgressBar) findViewById(R.id.kyun_health_home_probar);
		this.progressBar.setMax(100);

		findViewById(R.id.ky_home_list_item_blood_press_analysis_btn2)
				.setOnClickListener(new BloodPressureAnalysisListener(this));
		findViewById(R.id.ky_home_list_item_sleep_analysis_btn2).setOnClickListener(new SleepAnalysisListener(this));
		findViewById(R.id.ky_home_list_item_blood_sugar_analysis_btn2)
				.setOnClickListener(new BloodSugarAnalysisListener(this));

		// 关闭登录界面
		if (LoginActivity.instance != null && !LoginActivity.instance.isFinishing()) {
			// Closing the login screen here means pressing back from home does not return to it.
			LoginActivity.instance.finish();
		}
	}

	/**
	 * 处理首页列表里各个项目的点击事件
	 * 
	 * @param view
	 *            被点击的view
	 */
	public void onListItemClick(View view) {
		// Each card opens its entry screen with a request code that onActivityResult switches on:
		// 1 pressure, 2 sport, 3 weight, 4 sugar, 5 sleep, 6 lipid. Displayed numbers are sent as
		// trimmed view text; details with no view on the card come from the fields.
		Bundle bundle = null;
		Intent intent = null;
		switch (view.getId()) {
		case R.id.ky_home_list_item_blood_pressure_content_layout:
			bundle = new Bundle();
			bundle.putString("highPress", this.highPressText.getText()
					.toString().trim());
			bundle.putString("lowPress",
					this.lowPressText.getText().toString().trim());
			bundle.putString("pulse", this.pulseText.getText().toString()
					.trim());
			// Sends the status code and heart rate along with the displayed values, because the
			// pressure screen returns all five and onActivityResult restores them together.
			bundle.putString("bloodPressType", this.bloodPressureType);
			bundle.putString("heartRate", this.heartRateValue);
			intent = new Intent();
			intent.setClass(this.getApplicationContext(),
					KYBloodPressEnterActivity.class);
			intent.putExtras(bundle);
			this.startActivityForResult(intent, 1);
			break;
		case R.id.ky_home_list_item_weight_content_layout:
			bundle = new Bundle();
			bundle.putString("weight", this.weightText.getText().toString()
					.trim());
			bundle.putString("bmi", this.bmiText.getText().toString().trim());
			bundle.putString("bf", bodyFat);
			bundle.putString("water", water);
			bundle.putString("muscle", muscle);
			bundle.putString("bone", bone);
			bundle.putString("bmr", bmr);
			bundle.putString("sfat", subcutaneousFat);
			bundle.putString("infat", visceralFat);
			bundle.putString("bodyAge", bodyAge);
			bundle.putString("weightState", weightState);
			bundle.putString("bmiState", bmiState);
			bundle.putString("bfState", bodyFatState);
			bundle.putString("waterState", waterState);
			bundle.putString("muscleState", muscleState);
			bundle.putString("boneState", boneState);
			bundle.putString("bmrState", bmrState);
			bundle.putString("sfatState", subcutaneousFatState);
			bundle.putString("infatState", visceralFatState);
			bundle.putString("bodyAgeState", bodyAgeState);
			intent = new Intent();
			intent.setClass(this.getApplicationContext(),
					KYWeightEnterActivity.class);
			intent.putExtras(bundle);
			this.startActivityForResult(intent, 3);
			break;
		case R.id.ky_home_list_item_sports_content_layout:
			// 运动输入
			bundle = new Bundle();
			// runProgress still carries its percent sign here, so the entry screen receives text
			// such as "60%", not a number.
			bundle.putString("progress", runProgress);
			bundle.putString("type", runType);
			bundle.putString("runSteps", stepNumberText.getText().toString()
					.trim());
			bundle.putString("runGoal", runTargetText.getText().toString()
					.trim());
			bundle.putString("runDistance", runDistance);
			bundle.putString("runTime", runTimeText.getText().toString().trim());
			bundle.putString("longestActiveTime", longestActiveTime);
			bundle.putString("longestIdleTime", longestIdleTime);
			bundle.putString("calories", calories);
			bundle.putString("activeCalories", activeCalories);
			bundle.putString("inActiveCalories", inactiveCalories);
			// The sport screen also gets the sleep goal, and the sleep screen gets the run goal
			// below, because each of them returns both sport and sleep data.
			bundle.putString("sleepGoal", sleepGoal);
			
			intent = new Intent();
			intent.setClass(this.getApplicationContext(),
					KYRunEnterActivity.class);
			intent.putExtras(bundle);
			this.startActivityForResult(intent, 2);
			break;
		case R.id.ky_home_list_item_blood_sugar_content_layout:
			bundle = new Bundle();
			bundle.putString("type", bloodSugarType);
			bundle.putString("afterBloodSugar", afterMealSugarText.getText()
					.toString().trim());
			bundle.putString("emptyBloodSugar", fastingSugarText.getText()
					.toString().trim());
			intent = new Intent();
			intent.setClass(this.getApplicationContext(),
					KYBloodSugarEnterActivity.class);
			intent.putExtras(bundle);
			this.startActivityForResult(intent, 4);
			break;
		case R.id.ky_home_list_item_sleep_content_layout:
			bundle = new Bundle();
			bundle.putString("type", sleepType);
			bundle.putString("sleepTime", sleepTime);
			bundle.putString("sleepGoal", sleepGoal);
			bundle.putString("progress", sleepProgress);
			bundle.putString("deepSleep", deepSleep);
			bundle.putString("lightSleep", lightSleep);
			bundle.putString("asleepTime", asleepTime);
			bundle.putString("duration", duration);
			bundle.putString("awakeTime", awakeTime);
			bundle.putString("dreamTime", dreamTime);
			bundle.putString("awakenings", awakenings);
			bundle.putString("runGoal", runTargetText.getText().toString()
					.trim());
			intent = new Intent();
			intent.setClass(this.getApplicationContext(),
					KYSleepEnterActivity.class);
			intent.putExtras(bundle);
			this.startActivityForResult(intent, 5);
			break;
		// The lipid screen starts with no extras; its result is handled without a submitTag check.
		case R.id.ky_home_list_item_blood_lipid_content_layout:
			intent = new Intent();
			intent.setClass(getApplicationContext(), BloodLipidHandActivity.class);
			startActivityForResult(intent, 6);
			break;
		default:
			break;
		}
	}

	/**
	 * Applies whatever an entry screen sends back, keyed by the request code that onListItemClick
	 * used. resultCode is never inspected: only a non-null data intent and, for codes 1 to 5, a
	 * submitTag of "1" decide whether the values are taken.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data is null when the entry screen finishes without setting a result, for example after
		// back is pressed, so nothing is updated.
		if (data != null) {
			Bundle bundle = null;
			switch (requestCode) {
			case 1: { // 血压输入
				// 返回血压值
				String highPress = data.getStringExtra("highPress");
				String lowPress = data.getStringExtra("lowPress");
				String pulse = data.getStringExtra("pulse");
				String bloodPressType = data.getStringExtra("bloodPressType");
				String submitTag = data.getStringExtra("submitTag");
				String heartRate = data.getStringExtra("heartRate");

				// Only a submitTag of "1" counts as a submitted entry; any other value, or none,
				// leaves the card unchanged.
				if ("1".equals(submitTag)) {
					this.highPressText.setText(highPress);
					this.lowPressText.setText(lowPress);
					this.pulseText.setText(pulse);
					this.bloodPressureType = bloodPressType;
					this.heartRateValue = heartRate;
					// Recolours the card because the returned status code may differ from the one
					// the card was drawn with.
					this.updateBloodPressureStyle();
				}
				break;
			}
			case 2: { // 运动输入
				// 获得运动状态和睡眠状态等数据，并更新界面
				String runSteps = data.getStringExtra("runSteps");
				String runGoal = data.getStringExtra("runGoal");
				runProgress = data.getStringExtra("runProgress");
				String submitTag = data.getStringExtra("submitTag");
				String runType = data.getStringExtra("runType");
				if ("1".equals(submitTag)) {
					this.stepNumberText.setText(runSteps);
					this.runTargetText.setText(runGoal);
					this.runIcon.setText(runProgress);
					this.runType = runType;
					this.runDistance = data.getStringExtra("runDistance");
					this.activeCalories = data
							.getStringExtra("activeCalories");
					this.runPercent = HttpUtil.toInt(runProgress);
					this.updateRunStyle();

					sleepTime = data.getStringExtra("sleepTime");
					sleepGoal = data.getStringExtra("sleepGoal");
					sleepProgress = data.getStringExtra("sleepProgress");
					sleepType = data.getStringExtra("sleepType");

					// Formats the minute count as hours and minutes, each padded to two digits:
					// 450 gives hours "7" becoming "07", and 450 % 3600 % 60 = 30, so the text is
					// "07时30分". HttpUtil.toInt turns the goal string into the minute count.
					int minutes = HttpUtil.toInt(sleepGoal);
					String hours = String.valueOf(minutes / 60);
					String hourStringGoal = hours.length() <= 1 ? "0" + hours : hours;
					String mins = String.valueOf(minutes % 3600 % 60);
					String minStringGoal = mins.length() <= 1 ? "0" + mins : mins;
					String timeStringGoal = hourStringGoal + "时" + minStringGoal + "分";

					minutes = HttpUtil.toInt(sleepTime);
					hours = String.valueOf(minutes / 60);
					String hourStringSleep = hours.length() <= 1 ? "0" + hours : hours;
					mins = String.valueOf(minutes % 3600 % 60);
					String minStringSleep = mins.length() <= 1 ? "0" + mins : mins;
					String timeStringSleep = hourStringSleep + "时" + minStringSleep + "分";

					this.sleepTargetText.setText(timeStringGoal);
					this.sleptText.setText(timeStringSleep);
					this.awakenings = data.getStringExtra("awakenings");
					this.lightSleep = data.getStringExtra("lightSleep");
					this.deepSleep = data.getStringExtra("deepSleep");
					this.dreamTime = data.getStringExtra("dreamTime");
					this.asleepTime = data.getStringExtra("asleepTime");
					this.awakeTime = data.getStringExtra("awakeTime");
					this.updateSleepStyle();
				}
				break;
			}
			// This case reads from the extras bundle directly. getExtras is non-null here whenever
			// the entry screen put at least one extra.
			case 3: // 称重输入
				bundle = data.getExtras();
				// Every weight and body composition field is replaced together, so values the
				// screen omits become null instead of keeping their old values.
				if ("1".equals(bundle.getString("submitTag"))) {
					this.weightText.setText(bundle.getString("weight"));
					this.bmiText.setText(bundle.getString("bmi"));
					bodyFat = bundle.getString("bf");
					this.bodyFatText.setText(bodyFat);
					water = bundle.getString("water");
					muscle = bundle.getString("muscle");
					bone = bundle.getString("bone");
					bmr = bundle.getString("bmr");
					subcutaneousFat = bundle.getString("sfat");
					visceralFat = bundle.getString("infat");
					bodyAge = bundle.getString("bodyAge");
					weightState = bundle.getString("weightState");
					bmiState = bundle.getString("bmiState");
					bodyFatState = bundle.getString("bfState");
					waterState = bundle.getString("waterState");
					muscleState = bundle.getString("muscleState");
					boneState = bundle.getString("boneState");
					bmrState = bundle.getString("bmrState");
					subcutaneousFatState = bundle.getString("sfatState");
					visceralFatState = bundle.getString("infatState");
					bodyAgeState = bundle.getString("bodyAgeState");
					this.updateWeightStyle();
				}
				break;
			case 4: { // 血糖输入
				// 返回血糖数据
				String afterMeal = data.getStringExtra("afterBloodSugar");
				String fasting = data.getStringExtra("emptyBloodSugar");
				String btypeSugar = data.getStringExtra("bloodSugarType");
				String submitTag = data.getStringExtra("submitTag");

				// An empty after-meal value updates only the fasting text, and an empty fasting
				// value updates only the after-meal text; in each case the other reading keeps
				// what was shown. A null value is not equal to "", so it falls through to the
				// branch that sets both.
				if ("1".equals(submitTag)) {
					if ("".equals(afterMeal)) {
						this.fastingSugarText.setText(fasting);
					} else if ("".equals(fasting)) {
						this.afterMealSugarText.setText(afterMeal);
					} else {
						this.fastingSugarText.setText(fasting);
						this.afterMealSugarText.setText(afterMeal);
					}
					this.bloodSugarType = btypeSugar;
					this.updateBloodSugarStyle();
				}
				break;
			}
			// Mirror of case 2 from the sleep side. The sleep screen also returns the sport
			// values, and they are applied after the sleep card is redrawn.
			case 5: { // 睡眠输入
				sleepTime = data.getStringExtra("sleepTime");
				sleepGoal = data.getStringExtra("sleepGoal");
				sleepProgress = data.getStringExtra("sleepProgress");
				sleepType = data.getStringExtra("sleepType");

				String submitTag = data.getStringExtra("submitTag");
				if ("1".equals(submitTag)) {
					int minutes = HttpUtil.toInt(sleepGoal);
					String hours = String.valueOf(minutes / 60);
					String hourStringGoal = hours.length() <= 1 ? "0" + hours
							: hours;
					// Same minute formatting as the sport case: 615 minutes gives "10时15分".
					String mins = String.valueOf(minutes % 3600 % 60);
					String minStringGoal = mins.length() <= 1 ? "0" + mins
							: mins;
					String timeStringGoal = hourStringGoal + "时"
							+ minStringGoal + "分";

					minutes = HttpUtil.toInt(sleepTime);
					hours = String.valueOf(minutes / 60);
					String hourStringSleep = hours.length() <= 1 ? "0" + hours
							: hours;
					mins = String.valueOf(minutes % 3600 % 60);
					String minStringSleep = mins.length() <= 1 ? "0" + mins
							: mins;
					String timeStringSleep = hourStringSleep + "时"
							+ minStringSleep + "分";

					this.sleepTargetText.setText(timeStringGoal);
					this.sleptText.setText(timeStringSleep);
					this.awakenings = data.getStringExtra("awakenings");
					this.lightSleep = data.getStringExtra("lightSleep");
					this.deepSleep = data.getStringExtra("deepSleep");
					this.dreamTime = data.getStringExtra("dreamTime");
					this.asleepTime = data.getStringExtra("asleepTime");
					this.awakeTime = data.getStringExtra("awakeTime");
					this.updateSleepStyle();

					String runSteps1 = data.getStringExtra("runSteps");
					String runGoal1 = data.getStringExtra("runGoal");
					runProgress = data.getStringExtra("runProgress");
					String runType1 = data.getStringExtra("runType");

					stepNumberText.setText(runSteps1);
					runTargetText.setText(runGoal1);
					runIcon.setText(runProgress);
					runType = runType1;
					runDistance = data.getStringExtra("runDistance");
					activeCalories = data.getStringExtra("activeCalories");
					runPercent = HttpUtil.toInt(runProgress);
					updateRunStyle();
				}
				break;
			}
			case 6: { // 血脂
				// The pattern "#0.00" always shows two decimals and at least one integer digit, so
				// "5.2" becomes "5.20" and ".5" becomes "0.50".
				DecimalFormat df  = new DecimalFormat("#0.00");
				// Each missing or empty value keeps the previous text. A present but non-numeric
				// value makes parseDouble throw.
				if (!StringUtils.isEmpty(data.getStringExtra("tc"))) {
					this.tcText.setText(df.format(Double.parseDouble(data.getStringExtra("tc"))));
				}
				if (!StringUtils.isEmpty(data.getStringExtra("tg"))) {
					this.tgText.setText(df.format(Double.parseDouble(data.getStringExtra("tg"))));
				}
				if (!StringUtils.isEmpty(data.getStringExtra("ldl"))) {
					this.ldlText.setText(df.format(Double.parseDouble(data.getStringExtra("ldl"))));
				}
				if (!StringUtils.isEmpty(data.getStringExtra("hdl"))) {
					this.hdlText.setText(df.format(Double.parseDouble(data.getStringExtra("hdl"))));
				}

				// The type is applied even when no value was returned, so a null type leaves only
				// the no-test icon from updateBloodLipidStyle.
				this.bloodLipidType = data.getStringExtra("type");
				this.updateBloodLipidStyle();
				break;
			}
			default:
				break;
			}
		}
		// The superclass is called after this class has handled the result.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Runs on every return to the screen. It shows the retry button only when offline, reloads
	 * everything once when the application's refresh flag is set, and re-applies the card flags
	 * once when they were changed elsewhere.
	 */
	@Override
	public void onResume() {
		if (HttpUtil.getNetworkType(this) != 0) {
			this.getDataBtn.setVisibility(View.GONE);
		} else {
			this.getDataBtn.setVisibility(View.VISIBLE);
		}
		
		// The flag is cleared after the three tasks are queued, so each request to refresh
		// triggers exactly one reload.
		if (healthApp.isRefreshEveryDay()) {
			progressBar.setVisibility(View.VISIBLE);
			TaskRunner.execute(new HomeDataLoader(), new String[] { healthApp.getLoginId() });
			TaskRunner.execute(new ProfileSyncTask(this), new String[] { healthApp.getLoginId() });
			TaskRunner.execute(new HomeDataTask(this), new String[0]);
			healthApp.setRefreshEveryDay(false); // 还原状态
		}
		
		if (healthApp.isEverydaySettingRefresh()) {
			// The flag is cleared first, so the flags are applied once per change. They must still
			// hold at least three characters, as in initialize.
			healthApp.setEverydaySettingRefresh(false);
			if (!TextUtils.isEmpty(HttpUtil.homeItemFlags)) {
				if ('0' == HttpUtil.homeItemFlags.charAt(0)) {
					bloodSugarLayout.setVisibility(View.GONE);
				} else {
					bloodSugarLayout.setVisibility(View.VISIBLE);
				}
				if ('0' == HttpUtil.homeItemFlags.charAt(1)) {
					sleepLayout.setVisibility(View.GONE);
				} else {
					sleepLayout.setVisibility(View.VISIBLE);
				}
				if ('0' == HttpUtil.homeItemFlags.charAt(2)) {
					bloodLipidLayout.setVisibility(View.GONE);
				} else {
					bloodLipidLayout.setVisibility(View.VISIBLE);
				}
				// Asks the root layout to redraw after the visibility changes.
				findViewById(R.id.ll_home_root).postInvalidate();
			}
		}
		
		super.onResume();
		// The analytics agent's onResume here and its onPause below track how long this screen is
		// in the foreground.
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	/**
	 * 重写返回键
	 * 
	 */
	@Override
	public void onBackPressed() {
		// Back exits only when pressed twice within 2000 ms. With presses at 10000 and 11500 ms,
		// the first shows the toast and the second exits. A press at 12500 ms after a toast at
		// 10000 ms is 2500 ms late, so it shows the toast again and restarts the window.
		if (System.currentTimeMillis() - lastBackPressTime > 2000) {
			Toast.makeText(
					getApplicationContext(),
					getString(R.string.ky_str_back_again_exit),
					Toast.LENGTH_SHORT).show();
			lastBackPressTime = System.currentTimeMillis();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Applies a successful load. It first reconciles today's step count with the local database,
	 * then fills every card in turn: lipid, pressure, sport, weight, sugar and sleep, each
	 * followed by its style update. It also stores the goals and the weight in the application and
	 * starts or stops the step service.
	 */
	private void showHomeData(BloodLipidResult result) {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String today = sdf.format(date);
		// Steps are reconciled only when the sport record is dated today in "yyyy-MM-dd" form; a
		// null or older record date skips the database entirely.
		if (today.equals(result.getRunRecordDate())) {
			DatabaseHelper db = DatabaseHelper
					.getInstance(getApplicationContext());
			int tempSteps = db.getSteps(
					healthApp.getLoginId(), 
					new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			// The database row changes only when the server reports more steps than it holds. For
			// example, local 3000 and server 4200 updates the row to 4200, while local 5000 and
			// server 4200 leaves it. A count of -1 means there is no row yet, so the record is
			// inserted instead of updated.
			if (result.getRealTimeSteps() != null && 
					tempSteps < Integer.parseInt(result.getRealTimeSteps())) {
				DailyRecord dailyRecord = new DailyRecord();
				dailyRecord.setUserId(healthApp.getLoginId());
				dailyRecord.setDate(
						new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
				dailyRecord.setSteps(result.getRealTimeSteps());
				if (tempSteps == -1) {
					db.insert(dailyRecord);
				} else {
					db.update(dailyRecord);
				}
			}
		}
		
		// 血脂
		this.bloodLipidType = result.getBloodLipidType();
		DecimalFormat df  = new DecimalFormat("#0.00");
		// An empty lipid value keeps whatever the view already shows; non-empty values are
		// formatted with two decimals.
		if (!StringUtils.isEmpty(result.getTc())) {
			this.tcText.setText(df.format(Double.parseDouble(result.getTc())));
		}
		if (!StringUtils.isEmpty(result.getTg())) {
			this.tgText.setText(df.format(Double.parseDouble(result.getTg())));
		}
		if (!StringUtils.isEmpty(result.getLdl())) {
			this.ldlText.setText(df.format(Double.parseDouble(result.getLdl())));
		}
		if (!StringUtils.isEmpty(result.getHdl())) {
			this.hdlText.setText(df.format(Double.parseDouble(result.getHdl())));
		}
		this.updateBloodLipidStyle();

		// 更新 stepservice
		toggleStepService();
		
		// Both goals must be non-null here, because trim is called on them. They are kept in the
		// application so other screens can read them.
		healthApp.setGoalRun(result.getRunGoal().trim()); // 运动目标值
		healthApp.setGoalSleep(result.getSleepGoal().trim()); // 睡眠目标值

		// 更新血压的值
		this.highPressText.setText(result.getHighPress());
		this.lowPressText.setText(result.getLowPress());
		this.pulseText.setText(result.getPulse());
		this.bloodPressureType = result.getBloodPressType();
		this.heartRateValue = result.getHeartRate();
		this.updateBloodPressureStyle();

		// 更新跑步的值
		this.stepNumberText.setText(result.getRealTimeSteps()); // 实时步数
		this.runDistance = result.getRunDistance(); // 总跑步距离
		this.runTargetText.setText(result.getRunGoal()); // 跑步目标值
		this.runTimeText.setText(result.getRunTime()); // 跑步时间
		
		// An empty progress shows "0%" but leaves the runProgress field as it was. A null progress
		// goes to the else branch, and updateRunStyle then resets it to "0%".
		if ("".equals(result.getRunProgress())) {
			this.runIcon.setText("0%");
		} else {

			this.runIcon.setText(result.getRunProgress());
			this.runProgress = result.getRunProgress();
		}
		
		
		this.runType = result.getRunType(); // 跑步类型
		this.longestActiveTime = result.getLongestActiveTime(); // 最长运动时间
		this.longestIdleTime = result.getLongestIdleTime(); // 最长静止时间
		this.calories = result.getCalories(); // 消耗总热量
		this.activeCalories = result.getActiveCalories(); // 运动消耗热量
		this.inactiveCalories = result.getInActiveCalories(); // 静止消耗热量
		this.updateRunStyle();

		// 更新体重的值
		healthApp.setWeightFitband(result.getWeight());
		this.weightText.setText(result.getWeight());
		this.bmiText.setText(result.getBmi());
		bodyFat = result.getBf(); // 体脂肪
		this.bodyFatText.setText(bodyFat);
		water = result.getWater(); // 体水份
		muscle = result.getMuscle(); // 肌肉量
		bone = result.getBone(); // 骨量
		bmr = result.getBmr(); // 基础代谢率
		subcutaneousFat = result.getSfat(); // 皮下脂肪
		visceralFat = result.getInfat(); // 内脏脂肪
		bodyAge = result.getBodyAge(); // 身体年龄
		weightState = result.getWeightState();
		bmiState = result.getBmiState();
		bodyFatState = result.getBfState();
		waterState = result.getWaterState();
		muscleState = result.getMuscleState();
		boneState = result.getBoneState();
		bmrState = result.getBmrState();
		subcutaneousFatState = result.getSfatState();
		visceralFatState = result.getInfatState();
		bodyAgeState = result.getBodyAgeState();
		this.updateWeightStyle();

		// 更新血糖的值
		this.afterMealSugarText.setText(result.getBloodSugar());
		this.fastingSugarText.setText(result.getEmptyBloodSugar());
		this.bloodSugarType = result.getBloodSugarType();
		this.updateBloodSugarStyle();

		// 更新睡眠的值
		sleepTime = result.getSleepTime();
		sleepGoal = result.getSleepGoal();

		// Same zero-padded hours and minutes formatting as in onActivityResult: a goal of 480
		// minutes shows "08时00分".
		int minutes = HttpUtil.toInt(result.getSleepGoal());
		String hours = String.valueOf(minutes / 60);
		String hourStringGoal = hours.length() <= 1 ? "0" + hours : hours;
		String mins = String.valueOf(minutes % 3600 % 60);
		String minStringGoal = mins.length() <= 1 ? "0" + mins : mins;
		String timeStringGoal = hourStringGoal + "时" + minStringGoal + "分";

		minutes = HttpUtil.toInt(result.getSleepTime());
		hours = String.valueOf(minutes / 60);
		String hourStringSleep = hours.length() <= 1 ? "0" + hours : hours;
		mins = String.valueOf(minutes % 3600 % 60);
		String minStringSleep = mins.length() <= 1 ? "0" + mins : mins;
		String timeStringSleep = hourStringSleep + "时" + minStringSleep + "分";

		this.sleepTargetText.setText(timeStringGoal);
		this.sleptText.setText(timeStringSleep);
		sleepProgress = result.getSleepProgress();
		sleepType = result.getSleepType();

		deepSleep = result.getDeepSleep();
		lightSleep = result.getLightSleep();
		asleepTime = result.getAsleepTime();
		awakeTime = result.getAwakeTime();
		dreamTime = result.getDreamTime();
		duration = result.getDuration();
		awakenings = result.getAwakenings();
		this.updateSleepStyle();
	}

	
	/**
	 * 更新血脂的显示样式
	 */
	private void updateBloodLipidStyle() {
		// 血脂项目
		if ("0".equals(bloodLipidType)) {
			// 正常
			this.bloodLipidIcon.setBackgroundResource(R.drawable.kyun_home_list_item_blood_pressure_normal_icon);
			// The normal lipid state uses the blood pressure normal icon.
			this.tcText.setTextColor(this.getResources().getColor(R.color.ky_color_list_item_normal));
			this.tgText.setTextColor(this.getResources().getColor(R.color.ky_color_list_item_normal));
			this.ldlText.setTextColor(this.getResources().getColor(R.color.ky_color_list_item_normal));
			this.hdlText.setTextColor(this.getResources().getColor(R.color.ky_color_list_item_normal));
		} else if ("1".equals(bloodLipidType) || "2".equals(bloodLipidType) || "3".equals(bloodLipidType)
				|| "4".equals(bloodLipidType)) {
			// 异常
			this.bloodLipidIcon.setBackgroundResource(R.drawable.xuezhi_abnormal);
			this.tcText.setTextColor(this.getResources().getColor(R.color.ky_color_list_item_danger));
			this.tgText.setTextColor(this.getResources().getColor(R.color.ky_color_list_item_danger));
			this.ldlText.setTextColor(this.getResources().getColor(R.color.ky_color_list_item_danger));
			this.hdlText.setTextColor(this.getResources().getColor(R.color.ky_color_list_item_danger));
		} else {
			// Unrecognised or null codes get only the no-test icon; the four text colours keep
			// what the previous state set.
			this.bloodLipidIcon.setBackgroundResource(R.drawable.kyun_home_list_item_no_test_icon);
		}
	}
	
	/**
	 * 根据血压类型，更新血压列表项目的显示
	 */
	private void updateBloodPressureStyle() {
		// 血压项目
		if ("0".equals(bloodPressureType)) {
			// 正常
			this.bloodPressureIcon
					.setBackgroundResource(R.drawable.kyun_home_list_item_blood_pressure_normal_icon);
			this.highPressText.setTextColor(this.getResources().getColor(
					R.color.ky_color_list_item_normal));
			this.lowPressText.setTextColor(this.getResources().getColor(
					R.color.ky_color_list_item_normal));
			this.pulseText.setTextColor(this.getResources().getColor(
					R.color.ky_color_list_item_normal));
		} else if ("1".equals(bloodPressureType)) {
			// 超高
			this.bloodPressureIcon.setBackgroundResource(R.drawable.kyun_home_list_item_blood_pressure_high_icon);
			this.highPressText.setTextColor(this.getResources().getColor(R.color.ky_color_list_item_high));
			this.lowPressText.setTextColor(this.getResources().getColor(R.color.ky_color_list_item_high));
			this.pulseText.setTextColor(this.getResources().getColor(R.color.ky_color_list_item_high));
		} else if ("2".equals(bloodPressureType)) {
			// 偏低
			this.bloodPressureIcon.setBackgroundResource(R.drawable.kyun_home_list_item_blood_pressure_low_icon);
			this.highPressText.setTextColor(this.getResources().getColor(R.color.ky_color_list_item_low));
			this.lowPressText.setTextColor(this.getResources().getColor(R.color.ky_color_list_item_low));
			this.pulseText.setTextColor(this.getResources().getColor(R.color.ky_color_list_item_low));
		} else if ("3".equals(bloodPressureType)) {
			// 危险
			this.bloodPressureIcon
					.setBackgroundResource(R.drawable.kyun_home_list_item_blood_pressure_danger_icon);
			this.highPressText.setTextColor(this.getResources().getColor(
					R.color.ky_color_list_item_danger));
			this.lowPressText.setTextColor(this.getResources().getColor(
					R.color.ky_color_list_item_danger));
			this.pulseText.setTextColor(this.getResources().getColor(
					R.color.ky_color_list_item_danger));
		} else {
			// Any code other than "0" to "3", null included, changes only the icon and leaves the
			// three text colours as they were.
			this.bloodPressureIcon
					.setBackgroundResource(R.drawable.kyun_home_list_item_no_test_icon);
		}
	}

	/**
	 * Derives runPercent and recolours the sport card. runProgress must end with a percent sign,
	 * because the last character is cut off before parsing: "80%" gives 80. A null or empty
	 * progress is first reset to "0%", which gives 0.
	 */
	private void updateRunStyle() {
		// 跑步项目
		if (runProgress != null && !"".equals(runProgress)) {
			runPercent = HttpUtil.toInt(runProgress.substring(0,
					runProgress.length() - 1));
		} else {
			runProgress = "0%";
			runPercent = HttpUtil.toInt(runProgress.substring(0,
					runProgress.length() - 1));
		}
		// There is no fallback branch, so an unknown or null runType keeps the previous colours
		// and icon background.
		if ("0".equals(runType)) {
			// 正常
			this.stepNumberText.setTextColor(getResources().getColor(R.color.ky_color_list_item_normal));
			this.runTargetText.setTextColor(getResources().getColor(R.color.ky_color_list_item_normal));
			this.runTimeText.setTextColor(getResources().getColor(R.color.ky_color_list_item_normal));
			this.runIcon.setTextColor(getResources().getColor(R.color.ky_color_list_item_normal));
			this.runIcon.setBackgroundResource(R.drawable.kyun_home_list_item_run_normal_icon);
		} else if ("1".equals(runType)) {
			// 超高
			this.stepNumberText.setTextColor(getResources().getColor(R.color.ky_color_list_item_high));
			this.runTargetText.setTextColor(getResources().getColor(R.color.ky_color_list_item_high));
			this.runTimeText.setTextColor(getResources().getColor(R.color.ky_color_list_item_high));
			this.runIcon.setTextColor(getResources().getColor(R.color.ky_color_list_item_high));
			this.runIcon.setBackgroundResource(R.drawable.kyun_home_list_item_run_high_icon);
		} else if ("2".equals(runType)) {
			// 偏低
			this.stepNumberText.setTextColor(getResources().getColor(R.color.ky_color_list_item_low));
			this.runTargetText.setTextColor(getResources().getColor(R.color.ky_color_list_item_low));
			this.runTimeText.setTextColor(getResources().getColor(R.color.ky_color_list_item_low));
			this.runIcon.setTextColor(getResources().getColor(R.color.ky_color_list_item_low));
			this.runIcon.setBackgroundResource(R.drawable.kyun_home_list_item_run_low_icon);
		} else if ("3".equals(runType)) {
			// 危险
			this.stepNumberText.setTextColor(getResources().getColor(R.color.ky_color_list_item_danger));
			this.runTargetText.setTextColor(getResources().getColor(R.color.ky_color_list_item_danger));
			this.runTimeText.setTextColor(getResources().getColor(R.color.ky_color_list_item_danger));
			this.runIcon.setTextColor(getResources().getColor(R.color.ky_color_list_item_danger));
			this.runIcon.setBackgroundResource(R.drawable.kyun_home_list_item_run_danger_icon);
		}
	}

	/**
	 * Codes are "0" normal, "1" overweight, "2" low and "3" obese. Any other value shows the
	 * no-test icon and leaves the text colours unchanged.
	 */
	private void updateWeightStyle() {
		// 体重项目
		if ("0".equals(weightState)) {
			// 正常
			this.weightIcon
					.setBackgroundResource(R.drawable.kyun_home_list_item_weight_normal_icon);
			this.weightText.setTextColor(this.getResources().getColor(
					R.color.ky_color_list_item_normal));

			this.bmiText.setTextColor(this.getResources().getColor(
					R.color.ky_color_list_item_normal));
			this.bodyFatText.setTextColor(this.getResources().getColor(
					R.color.ky_color_list_item_normal));
		} else if ("1".equals(weightState)) {
			// 超重
			this.weightIcon
					.setBackgroundResource(R.drawable.kyun_home_list_item_weight_high_icon);
			this.weightText.setTextColor(this.getResources().getColor(R.color.ky_color_list_item_high));
			this.bmiText.setTextColor(this.getResources().getColor(R.color.ky_color_list_item_high));
			this.bodyFatText.setTextColor(this.getResources().getColor(R.color.ky_color_list_item_high));
		} else if ("3".equals(weightState)) {
			// 肥胖
			this.weightIcon
					.setBackgroundResource(R.drawable.kyun_home_list_item_weight_danger_icon);
			this.weightText.setTextColor(this.getResources().getColor(
					R.color.ky_color_list_item_danger));
			this.bmiText.setTextColor(this.getResources().getColor(
					R.color.ky_color_list_item_danger));
			this.bodyFatText.setTextColor(this.getResources().getColor(
					R.color.ky_color_list_item_danger));
		} else if ("2".equals(weightState)) {
			// 体重偏低
			this.weightIcon
					.setBackgroundResource(R.drawable.kyun_home_list_item_weight_low_icon);
			this.weightText.setTextColor(this.getResources().getColor(
					R.color.ky_color_list_item_low));

			this.bmiText.setTextColor(this.getResources().getColor(
					R.color.ky_color_list_item_low));
			this.bodyFatText.setTextColor(this.getResources().getColor(
					R.color.ky_color_list_item_low));
		} else {
			this.weightIcon
					.setBackgroundResource(R.drawable.kyun_home_list_item_no_test_icon);
		}
	}

	/**
	 * Codes are "0" normal, "1" high, "2" low and "3" danger. Any other value shows the no-test
	 * icon and leaves the text colours unchanged.
	 */
	private void updateBloodSugarStyle() {
		// 血糖项目
		if ("0".equals(bloodSugarType)) {
			// 正常
			this.bloodSugarIcon
					.setBackgroundResource(R.drawable.kyun_home_list_item_blood_sugar_normal_icon);
			this.afterMealSugarText.setTextColor(this.getResources().getColor(
					R.color.ky_color_list_item_normal));
			this.fastingSugarText.setTextColor(this.getResources().getColor(
					R.color.ky_color_list_item_normal));
		} else if ("1".equals(bloodSugarType)) {
			// 偏高
			this.bloodSugarIcon
					.setBackgroundResource(R.drawable.kyun_home_list_item_blood_sugar_high_icon);
			this.afterMealSugarText.setTextColor(this.getResources().getColor(
					R.color.ky_color_list_item_high));
			this.fastingSugarText.setTextColor(this.getResources().getColor(
					R.color.ky_color_list_item_high));
		} else if ("3".equals(bloodSugarType)) {
			// 过高危险
			this.bloodSugarIcon
					.setBackgroundResource(R.drawable.kyun_home_list_item_blood_sugar_danger_icon);
			this.afterMealSugarText.setTextColor(this.getResources().getColor(
					R.color.ky_color_list_item_danger));
			this.fastingSugarText.setTextColor(this.getResources().getColor(
					R.color.ky_color_list_item_danger));
		} else if ("2".equals(bloodSugarType)) {
			// 偏低
			this.bloodSugarIcon
					.setBackgroundResource(R.drawable.kyun_home_list_item_blood_sugar_low_icon);
			this.afterMealSugarText.setTextColor(this.getResources().getColor(
					R.color.ky_color_list_item_low));
			this.fastingSugarText.setTextColor(this.getResources().getColor(
					R.color.ky_color_list_item_low));
		} else {
			this.bloodSugarIcon
					.setBackgroundResource(R.drawable.kyun_home_list_item_no_test_icon);
		}
	}

	/**
	 * Parses sleepProgress the same way as updateRunStyle, and also writes the percent text onto
	 * the sleep icon. The four states use the sport icon drawables, and an unknown sleepType
	 * changes only the icon text.
	 */
	private void updateSleepStyle() {
		// 睡眠项目
		if (sleepProgress != null && !"".equals(sleepProgress)) {
			sleepPercent = HttpUtil.toInt(sleepProgress.substring(0,
					sleepProgress.length() - 1));
		} else {
			// A null or empty progress is reset to "0%" so the icon shows zero instead of being
			// blank.
			sleepProgress = "0%";
			sleepPercent = HttpUtil.toInt(sleepProgress.substring(0,
					sleepProgress.length() - 1));
		}
		this.sleepIcon.setText(sleepProgress);
		if ("0".equals(sleepType)) {
			// 正常
			this.sleepIcon
					.setBackgroundResource(R.drawable.kyun_home_list_item_run_normal_icon);
			this.sleepTargetText.setTextColor(this.getResources().getColor(R.color.ky_color_list_item_normal));
			this.sleptText.setTextColor(this.getResources().getColor(R.color.ky_color_list_item_normal));
			this.sleepIcon.setTextColor(this.getResources().getColor(R.color.ky_color_list_item_normal));
		} else if ("1".equals(sleepType)) {
			// 超高
			this.sleepIcon
					.setBackgroundResource(R.drawable.kyun_home_list_item_run_high_icon);
			this.sleepTargetText.setTextColor(this.getResources().getColor(
					R.color.ky_color_list_item_high));
			this.sleptText.setTextColor(this.getResources().getColor(R.color.ky_color_list_item_high));
			this.sleepIcon.setTextColor(this.getResources().getColor(R.color.ky_color_list_item_high));
		} else if ("2".equals(sleepType)) {
			// 偏低
			this.sleepIcon
					.setBackgroundResource(R.drawable.kyun_home_list_item_run_low_icon);
			this.sleepTargetText.setTextColor(this.getResources().getColor(
					R.color.ky_color_list_item_low));
			this.sleptText.setTextColor(this.getResources().getColor(R.color.ky_color_list_item_low));
			this.sleepIcon.setTextColor(this.getResources().getColor(R.color.ky_color_list_item_low));
		} else if ("3".equals(sleepType)) {
			// 危险
			this.sleepIcon
					.setBackgroundResource(R.drawable.kyun_home_list_item_run_danger_icon);
			this.sleepTargetText.setTextColor(this.getResources().getColor(
					R.color.ky_color_list_item_danger));
			this.sleptText.setTextColor(this.getResources().getColor(
					R.color.ky_color_list_item_danger));
			this.sleepIcon.setTextColor(this.getResources().getColor(
					R.color.ky_color_list_item_danger));
		}
	}

	/**
	 * Routes button clicks. Retry reloads only the home data, while the analysis and history
	 * buttons open screens without expecting a result.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ky_home_again_get_data_btn:
			// Retry checks the network first. Offline, it keeps the button visible and shows a
			// toast instead of starting a load that could only fall back to cached data.
			if (HttpUtil.getNetworkType(this) != 0) {
				getDataBtn.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				TaskRunner.execute(new HomeDataLoader(), new String[] { healthApp
						.getLoginId() });
			} else {
				getDataBtn.setVisibility(View.VISIBLE);
				ToastUtil.showToastResource(this,
						R.string.ky_str_login_login_open_net);
			}
			break;
		case R.id.ky_home_list_item_blood_press_analysis_btn: {
			Intent intent = new Intent();
			intent.setClass(this.getApplicationContext(),
					KYBloodPressActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.ky_home_list_item_physique_analysis_btn: {
			Intent intent = new Intent();
			intent.setClass(this.getApplicationContext(),
					KYWeightPhysiqueActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.ky_home_list_item_physique_history_btn: {
			Intent intent = new Intent();
			intent.setClass(this.getApplicationContext(),
					KYHistoryWeightActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.ky_home_list_item_run_analysis_btn: {
			Intent intent = new Intent();
			intent.setClass(this.getApplicationContext(),
					KYSportActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.ky_home_list_item_run_history_btn: {
			Intent intent = new Intent();
			intent.setClass(this.getApplicationContext(),
					KYHistorySportActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.ky_home_list_item_blood_sugar_analysis_btn: {
			Intent intent = new Intent();
			intent.setClass(this.getApplicationContext(),
					KYBloodSugarActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.ky_home_list_item_sleep_analysis_btn: {
			Intent intent = new Intent();
			intent.setClass(this.getApplicationContext(),
					KYSleepActivity.class);
			startActivity(intent);
			break;
		}
		// The lipid card's secondary button opens the history list, and its main analysis button
		// below opens the analysis screen.
		case R.id.ky_home_list_item_blood_lipid_analysis_btn2: {
			startActivity(new Intent(this.getApplicationContext(),
					KYHistoryBloodLipidActivity.class));
			break;
		}
		case R.id.ky_home_list_item_blood_lipid_analysis_btn: {
			startActivity(new Intent(this.getApplicationContext(),
					KYBloodLipidActivity.class));
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Disables the device's Bluetooth radio, if it has one, before the normal teardown.
	 */
	@Override
	protected void onDestroy() {
		if (null != bluetoothAdapter) {
			bluetoothAdapter.disable();
		}
		super.onDestroy();
	}

	/**
	 * 设置分享内容
	 */
	String buildShareText() {
		// Builds a multi-line summary from the current card text and status fields. For pressure
		// and sugar, "0" reads as normal, "1" as high and "3" as danger, and every other value,
		// null included, reads as low. For weight, the fallback is underweight. The two
		// percentages come from runPercent and sleepPercent, which only the style updates refresh.
		String shareText = "";
		String str = "";

		// 血压状态
		if ("0".equals(bloodPressureType)) {
			// 正常
			str = "正常";

		} else if ("1".equals(bloodPressureType)) {
			// 超高
			str = "偏高";

		} else if ("3".equals(bloodPressureType)) {
			// 过高
			str = "过高危险";

		} else {
			str = "偏低";

		}
		shareText += "血压-" + str + "\n " + "高压：" + this.highPressText.getText().toString() + "mmHg" + "\n "
				+ "低压：" + this.lowPressText.getText().toString() + "mmHg" + "\n " + "脉搏："
				+ this.pulseText.getText().toString() + "次/分" + "\n";

		// 体重状态
		if ("0".equals(weightState)) {
			// 正常
			str = "正常";

		} else if ("1".equals(weightState)) {
			// 超重
			str = "超重";

		} else if ("3".equals(weightState)) {
			// 肥胖
			str = "肥胖";

		} else {
			str = "过轻";
		}
		shareText += "体重-" + str + "\n " + "体重：" + this.weightText.getText().toString() + "kg" + "\n";

		// 血糖状态
		if ("0".equals(bloodSugarType)) {
			// 正常
			str = "正常";

		} else if ("1".equals(bloodSugarType)) {
			// 超高
			str = "偏高";

		} else if ("3".equals(bloodSugarType)) {
			// 过高
			str = "过高危险";

		} else {
			str = "偏低";

		}
		shareText += "血糖-" + str + "\n " + "空腹：" + this.fastingSugarText.getText().toString() + "mmol/L" + "\n "
				+ "饭后：" + this.afterMealSugarText.getText().toString() + "mmol/L";

		shareText += "\n" + "运动-" + "\n 运动时间：" + runTimeText.getText().toString() + "分钟" + "\n 运动步数："
				+ stepNumberText.getText().toString() + "步" + "\n 运动目标："
				+ runTargetText.getText().toString() + "步" + "\n 完成百分比：" + runPercent
				+ "%" + "\n";
		shareText += "睡眠-" + "\n 睡眠时间：" + sleptText.getText().toString() + "\n 完成百分比："
				+ sleepPercent + "%" + "\n";

		shareText += "来自乐活助手：http://www.lohas-helper.example";

		return shareText;
	}
	
	/**
	 * Runs the step service only when the device reports the step-counter feature, actually has a
	 * step-counter sensor, and the application's bind state is "PEDOMETER"; in every other case it
	 * is stopped. Stopping a service that is not running has no effect.
	 */
	private void toggleStepService() {
		SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER) &&
				sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null &&
				"PEDOMETER".equals(healthApp.getDifferDeviceBindState())) {
			startService(new Intent(this, StepService.class));
		} else {
			stopService(new Intent(this, StepService.class));
		}
	}
	
	/**
	 * Background load for the home cards. doInBackground fetches and parses off the UI thread; the
	 * published progress values and onPostExecute run on the UI thread and write to the outer
	 * activity's views and fields through showResult and showHomeData.
	 */
	class HomeDataLoader extends AsyncTask<String, String, BloodLipidResult> {
		@Override
		protected BloodLipidResult doInBackground(String... params) {
			return loadHomeData(params);
		}

		@Override
		protected void onPostExecute(BloodLipidResult result) {
			showResult(result);
		}

		protected void onProgressUpdate(String... values) {
			updateProgress(values);
		}

		/**
		 * The progress animation starts only after fetchHomeData has returned, so the bar does not
		 * measure the request itself. With a network it publishes 0 to 100 and sleeps 50 ms for
		 * each value above 55, which is 45 sleeps or about 2.25 seconds. Any exception, including
		 * a parse result that makes fetchHomeData throw, turns the whole load into null.
		 */
		protected BloodLipidResult loadHomeData(String... params) {
			BloodLipidResult homeData = null;
			try {
				homeData = fetchHomeData(params);
				if (HttpUtil.getNetworkType(KYHomeActivity.this) != 0) {
					for (int i = 0; i <= 100; i++) {
						if (i > 55) {
							Thread.sleep(50);
						}
						this.publishProgress(String.valueOf(i));
					}
				}
			} catch (Exception e) {
				homeData = null;
				e.printStackTrace();
			}
			return homeData;
		}

		protected void updateProgress(String... values) {
			// The published values are decimal strings from 0 to 100, so parseInt cannot fail
			// here.
			int value = Integer.parseInt(values[0]);
			progressBar.setProgress(value);
		}

		/**
		 * A null result means the load failed, so only the retry button appears. A parsed result
		 * whose response is not everyDayKey is treated as a server message: it is shown as a toast
		 * and the cards are left untouched.
		 */
		protected void showResult(BloodLipidResult result) {
			progressBar.setVisibility(View.GONE);
			if (result != null) {
				String response = result.getResponse();
				if (!everyDayKey.equals(response)) {
					ToastUtil.showToast(KYHomeActivity.this, response + "！");
					getDataBtn.setVisibility(View.VISIBLE);
				} else {
					showHomeData(result);
				}
			} else {
				getDataBtn.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Tries the server first, then the cache saved by an earlier successful load, then the
		 * local data stored under everyDayKey. Only a response equal to everyDayKey is written
		 * back to the cache, so an error reply never replaces good cached data. If parseHomeJson
		 * returns null, the getResponse call below throws, and loadHomeData catches it.
		 */
		private BloodLipidResult fetchHomeData(String... params) {
			String httpData = null;
			BloodLipidResult result = null;
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair(userIdKey, params[0])); // 登录ID
			httpData = HttpUtil.post(everyDayPath, postParams);
			// 请求失败时读取缓存数据
			if (httpData == null || "".equals(httpData)) {
				httpData = HttpUtil.readCache(KYHomeActivity.this, everyDayKey);
			}
			if (httpData != null && !"".equals(httpData)) {
				result = parseHomeJson(httpData);
				if (everyDayKey.equals(result.getResponse())) {
					HttpUtil.saveCache(KYHomeActivity.this, everyDayKey, httpData);
				}
			} else {
				String str = HttpUtil.readLocalData(KYHomeActivity.this, everyDayKey);
				result = parseHomeJson(str);
			}
			return result;
		}

		/**
		 * A missing top-level "response" makes the whole parse fail and return null. Every section
		 * after it has its own try, so a missing or malformed section only leaves its own result
		 * fields unset. A section counts as absent when its string form is empty or "null".
		 */
		private BloodLipidResult parseHomeJson(String str) {
			BloodLipidResult result = new BloodLipidResult();
			JSONObject json = null;
			try {
				json = new JSONObject(str);
				result.setResponse(json.getString("response"));
				// bloodLipid:血脂数据串，可以为空
				try {
					String lb = json.getString("bloodLipid");
					if (!(null == lb || lb.equals("") || lb.equals("null"))) {
						JSONObject jsonlb = json.getJSONObject("bloodLipid");
						result.setTc(jsonlb.getString("tc"));
						result.setTcType(jsonlb.getString("tcType"));
						result.setTg(jsonlb.getString("tg"));
						result.setTgType(jsonlb.getString("tgType"));
						result.setLdl(jsonlb.getString("ldl"));
						result.setLdlType(jsonlb.getString("ldlType"));
						result.setHdl(jsonlb.getString("hdl"));
						result.setHdlType(jsonlb.getString("hdlType"));
						result.setBloodLipidType(jsonlb.getString("type"));
						result.setBloodLipidComment(jsonlb.getString("comment"));
					} else {
						Log.d("Zhangsan", "value for run null");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {	
					// bloodPress:血压数据串，可以为空
					String bp = json.getString("bloodPress");
					if (!(null == bp || bp.equals("") || bp.equals("null"))) {
						JSONObject bjson = json.getJSONObject("bloodPress");
						result.setBloodPressId(bjson.getString("id"));
						result.setHighPress(bjson.getString("highPress"));
						result.setLowPress(bjson.getString("lowPress"));
						result.setPulse(bjson.getString("pulse"));
						result.setHeartRate(bjson.getString("heartRate"));
						result.setBloodPressComment(bjson.getString("comment"));
						result.setBloodPressType(bjson.getString("type"));
						result.setBloodPressRecordDate(bjson.getString("recordDate"));
					} else {
						Log.d("Zhangsan", "value for run null");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
					// run:运动对象
				try {
					String run = json.getString("run");
					// Record details are read only when the run object has an "id", but runGoal is
					// read either way, so the goal still arrives on a day with no sport record.
					if (!(null == run) && !(run.equals("")) && !(run.equals("null"))) {
						JSONObject pjson = json.getJSONObject("run");
						if (pjson.has("id")) {
							result.setRunId(pjson.getString("id"));
							result.setRealTimeSteps(pjson.getString("realTimeSteps"));
							result.setRunDistance(pjson.getString("runDistance"));
							result.setRunTime(pjson.getString("runTime"));
							result.setLongestActiveTime(pjson.getString("longestActiveTime"));
							result.setLongestIdleTime(pjson.getString("longestIdleTime"));
							result.setCalories(pjson.getString("calories"));
							result.setActiveCalories(pjson.getString("activeCalories"));
							result.setInActiveCalories(pjson.getString("inActiveCalories"));
							result.setRunProgress(pjson.getString("progress"));
							result.setRunType(pjson.getString("type"));
							result.setRunComment(pjson.getString("comment"));
							result.setRunRecordDate(pjson.getString("recordDate"));
						}
						result.setRunGoal(pjson.getString("runGoal"));
					} else {
						Log.d("Zhangsan", "value for run null");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {	
					String weight = json.getString("weight");
					// Every weight and state key is required: one missing key throws, and the rest
					// of the weight fields that follow it stay unset.
					if (!(null == weight || weight.equals("") || weight.equals("null"))) {
						JSONObject wjson = json
								.getJSONObject("weight");
						result.setWeightId(wjson.getString("id"));
						result.setWeight(wjson.getString("weight"));
						result.setBmi(wjson.getString("bmi"));
						result.setBf(wjson.getString("bf"));
						result.setWater(wjson.getString("water"));
						result.setMuscle(wjson.getString("muscle"));
						result.setBone(wjson.getString("bone"));
						result.setBmr(wjson.getString("bmr"));
						result.setSfat(wjson.getString("sfat"));
						result.setInfat(wjson.getString("infat"));
						result.setBodyAge(wjson.getString("bodyAge"));
						result.setWeightState(wjson.getString("weightState"));
						result.setBmiState(wjson.getString("bmiState"));
						result.setBfState(wjson.getString("bfState"));
						result.setWaterState(wjson.getString("waterState"));
						result.setMuscleState(wjson.getString("muscleState"));
						result.setBoneState(wjson.getString("boneState"));
						result.setBmrState(wjson.getString("bmrState"));
						result.setSfatState(wjson.getString("sfatState"));
						result.setInfatState(wjson.getString("infatState"));
						result.setBodyAgeState(wjson.getString("bodyAgeState"));
						result.setWeightRecordDate(wjson.getString("recordDate"));
					} else {
						Log.d("Zhangsan", "value for weight null");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// bloodSugar:血糖对象
					String bs = json.getString("bloodSugar");
					if (!(null == bs || bs.equals("") || bs.equals("null"))) {
						JSONObject bsjson = json.getJSONObject("bloodSugar");
						result.setBloodSugarId(bsjson.getString("id"));
						result.setBloodSugar(bsjson.getString("bloodSugar"));
						result.setEmptyBloodSugar(bsjson.getString("emptyBloodSugar"));
						result.setBloodSugarType(bsjson.getString("type"));
						result.setBloodSugarComment(bsjson.getString("comment"));
						result.setBloodSugarRecordDate(bsjson.getString("recordDate"));
					} else {
						Log.d("Zhangsan", "value for bloodSugar null");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// sleep:睡眠对象
					String sleep = json.getString("sleep");
					// Like the run section, sleep details need an "id", while sleepGoal is read
					// even when there is no sleep record.
					if (!(null == sleep) && !(sleep.equals("")) && !(sleep.equals("null"))) {
						JSONObject sleepjson = json.getJSONObject("sleep");
						if (sleepjson.has("id")) {
							result.setSleepId(sleepjson.getString("id"));
							result.setSleepTime(sleepjson.getString("sleepTime"));
							result.setDeepSleep(sleepjson.getString("deepSleep"));
							result.setLightSleep(sleepjson.getString("lightSleep"));
							result.setAsleepTime(sleepjson.getString("asleepTime"));
							result.setAwakeTime(sleepjson.getString("awakeTime"));
							result.setDuration(sleepjson.getString("duration"));
							result.setAwakenings(sleepjson.getString("awakenings"));
							result.setDreamTime(sleepjson.getString("dreamTime"));
							result.setSleepProgress(sleepjson.getString("progress"));
							result.setSleepType(sleepjson.getString("type"));
							result.setSleepComment(sleepjson.getString("comment"));
							result.setSleepRecordDate(sleepjson.getString("recordDate"));
						}
						result.setSleepGoal(sleepjson.getString("sleepGoal"));
					} else {
						Log.d("Zhangsan", "value for sleep null");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				result = null;
				e.printStackTrace();
			}
			return result;
		}
	}
}
