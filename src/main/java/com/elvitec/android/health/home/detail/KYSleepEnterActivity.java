/*
 * Shows one night's sleep figures handed in through Intent extras and lets the user start a
 * wristband sync over Bluetooth LE. initView copies the extras into String fields, then bindViews
 * finds the widgets and calls refreshData, which parses those strings into minute counts and calls
 * updateViews to fill each hour/minute pair and start a SleepDataLoader thread. Pedometer mode,
 * true only when the phone has a step-counter sensor and the application reports the PEDOMETER
 * bind state, skips Bluetooth enabling and syncing. The syncing flag and the FitbandSyncManager
 * field are shared by initView and the sync button, so a press while a sync is flagged does not
 * start another. On finish the current field values go back to the caller with result code 5.
 */
package com.elvitec.android.health.home.detail;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvitec.android.health.fitband.util.FitbandSyncManager;
import com.elvitec.android.health.R;
import com.elvitec.android.health.db.DailyRecord;
import com.elvitec.android.health.db.DatabaseHelper;
import com.elvitec.android.health.archive.sleep.KYSleepActivity;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.baseview.KYHealthWebViewActivity;
import com.elvitec.android.health.view.RoundProgressBar;
import com.elvitec.android.health.home.history.sleep.KYHistorySleepActivity;
import com.elvitec.android.health.activity.KYBindingDeviceActivity;
import com.elvitec.android.health.utils.DateUtils;
import com.elvitec.android.health.util.HttpUtil;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * SimpleDateFormat is built here with only a pattern and the default locale, which this lint
 * suppression allows.
 */
@SuppressLint("SimpleDateFormat")
public class KYSleepEnterActivity extends BaseActivity {
	/**
	 * Sleep values arrive as strings from the launching Intent and hold minute counts; refreshData
	 * parses them and treats null, empty or non-numeric text as zero.
	 */
	private String sleepGoal = "";
	private String sleepTime = "";
	/**
	 * Kept with its percent sign, because refreshData cuts the last character before parsing.
	 */
	private String progress = "0%";
	private String type = "";
	private String deepSleep = "";
	private String lightSleep = "";
	private String asleepTime = "";
	private String awakeTime = "";
	private String dreamTime = "";
	private String duration = "";
	private String awakenings = "";
	private String runGoal = "";
	/**
	 * Compared with today's yyyy-MM-dd date in refreshData; it starts empty, so the step record is
	 * written only after setDate supplies today's date.
	 */
	private String date = "";
	/**
	 * runSteps through submitTag are not read from the extras in initView; unless their setters
	 * are called, saveResult returns these defaults.
	 */
	private String runSteps = "";
	private String runDistance = "";
	private String runProgress = "0%";
	private String runType = "3";
	private String activeCalories = "";
	private String submitTag = "0";
    DecimalFormat decimalFormat = null;
    /**
     * Extra keys read in initView; saveResult uses literal keys that match these except progress
     * and type, which go back as sleepProgress and sleepType.
     */
    public static final String KEY_SLEEP_GOAL = "sleepGoal";
    public static final String KEY_SLEEP_TIME = "sleepTime";
    public static final String KEY_PROGRESS = "progress";
    public static final String KEY_TYPE = "type";
    public static final String KEY_DEEP_SLEEP = "deepSleep";
    public static final String KEY_LIGHT_SLEEP = "lightSleep";
    public static final String KEY_ASLEEP_TIME = "asleepTime";
    public static final String KEY_AWAKE_TIME = "awakeTime";
    public static final String KEY_DREAM_TIME = "dreamTime";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_AWAKENINGS = "awakenings";
    public static final String KEY_RUN_GOAL = "runGoal";	
    public ActionBar actionBar;
    private TextView goalCompletenessText;
    private TextView wakeupTimesText;
    private TextView goalHourData;
    private TextView goalHourUnit;
    private TextView goalMinuteData;
    private TextView goalMinuteUnit;
    private TextView deepSleepHourData;
    private TextView deepSleepHourUnit;
    private TextView deepSleepMinuteData;
    private TextView deepSleepMinuteUnit;
    private TextView lightSleepHourData;
    private TextView lightSleepHourUnit;
    private TextView lightSleepMinuteData;
    private TextView lightSleepMinuteUnit;
    private TextView asleepHourData;
    private TextView asleepHourUnit;
    private TextView asleepMinuteData;
    private TextView asleepMinuteUnit;
    private TextView dreamHourData;
    private TextView dreamHourUnit;
    private TextView dreamMinuteData;
    private TextView dreamMinuteUnit;
    private TextView awakeHourData;
    private TextView awakeHourUnit;
    private TextView awakeMinuteData;
    private TextView awakeMinuteUnit;    
    private TextView nicknameText;
    private TextView hadSleptText;
    TextView deviceCommentText;  
    private Button syncButton;
    private Button helpButton;
    private Button settingButton;
    private Button historyButton;
    private Button statisticsButton;

    RoundProgressBar sleepProgressBar;
    int syncState;
    int goalCompleteness;
    private ImageView headImage;
    /**
     * Set once in initView; together with mode it decides pedometer mode.
     */
    private boolean hasStepCounter = false;
    /**
     * Bind state from the application; onResume reads it again so the sync button sees the latest
     * value.
     */
    private String mode = "";
    /**
     * Parsed minute counts that updateViews splits into hours and minutes.
     */
    private int sleepGoalMinutes;    
    private int deepSleepMinutes;
    private int lightSleepMinutes;
    private int asleepMinutes;
    private int awakeMinutes;
    private int dreamMinutes;
    KYHealthApplication healthApp;    
    private FitbandSyncManager fitBandManager;
    /**
     * Assigned only in initView and only outside pedometer mode, so it can be null; the sync
     * button then passes over its Bluetooth-off check.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Raised whenever a sync is started; while it is true the sync button only shows a busy toast.
     */
    boolean syncing = false;
    /**
     * Built once with this activity and passed to every FitbandSyncManager.init call.
     */
    private FitbandSyncManager.SyncCallback syncCallback = new SleepSyncCallback(this);
    
    /**
     * Bind state value that, together with a hardware step counter, means steps come from the
     * phone rather than a wristband.
     */
    public static final String MODE_PEDOMETER = "PEDOMETER";
    
    @Override
    protected void initView() {
        setContentView(R.layout.kyun_activity_enter_sleep);
        // The application object must be read before bindViews, which uses it for the nickname.
        healthApp = (KYHealthApplication) getApplication();
        // A step counter counts only when the system feature is declared and the sensor manager
        // also returns a default sensor.
        hasStepCounter = getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER) &&
                ((SensorManager) getSystemService(SENSOR_SERVICE)).getDefaultSensor(
                        Sensor.TYPE_STEP_COUNTER) != null;
        mode = healthApp.getDifferDeviceBindState();
        decimalFormat = new DecimalFormat("0");
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.settDisplayBackAsUpEnabled(true);
        actionBar.setTitle("睡眠数据");
        // The back and plus actions get listener objects holding this activity; the plus listener
        // also gets the plus TextView.
        actionBar.setBackAction(new BackClickListener2(this));
        
        actionBar.setViewPlusVisibility(true);
        final TextView plusView = (TextView) findViewById(R.id.actionbar_plus);
        actionBar.setViewPlusAction(new PlusClickListener(this, plusView));
        // Outside pedometer mode the adapter is fetched and switched on if it is off; enable only
        // requests the change, so the adapter can still be off when the sync button is pressed,
        // which that handler checks.
        if (!(hasStepCounter && MODE_PEDOMETER.equals(mode))) {
	        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	        if (bluetoothAdapter != null && bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
	        	bluetoothAdapter.enable();   	
	        }
        }
        // Each extra goes through its setter; a missing key gives null, which refreshData treats
        // as zero, and setAwakeTime maps an empty string to "0".
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	setSleepGoal(extras.getString(KEY_SLEEP_GOAL));
        	setSleepTime(extras.getString(KEY_SLEEP_TIME));
        	setProgress(extras.getString(KEY_PROGRESS));
        	setType(extras.getString(KEY_TYPE));
        	setDeepSleep(extras.getString(KEY_DEEP_SLEEP));
        	setLightSleep(extras.getString(KEY_LIGHT_SLEEP));
        	setAsleepTime(extras.getString(KEY_ASLEEP_TIME));
        	setAwakeTime(extras.getString(KEY_AWAKE_TIME));
        	setDuration(extras.getString(KEY_DURATION));
        	setAwakenings(extras.getString(KEY_AWAKENINGS));
        	setRunGoal(extras.getString(KEY_RUN_GOAL));
        	setDreamTime(extras.getString(KEY_DREAM_TIME));
        }
	
	    // bindViews must run after the extras are stored, since it calls refreshData, and before
	    // the checks below, since it assigns deviceCommentText.
	    bindViews();	    
	    if (!(hasStepCounter && MODE_PEDOMETER.equals(mode))) {
	        // Without Bluetooth LE a toast is shown and the comment text depends on API level: 18
	        // (JELLY_BEAN_MR2) or later gets one notice, older levels the toast text.
	        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
	            ToastUtil.showToastResource(this, R.string.ky_str_physique_nonsupport_bluetooth_4_toast);
	        	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
	        		deviceCommentText.setText(R.string.ky_str_physique_nonsupport_bluetooth_4);
	        	}  else {
	        		deviceCommentText.setText(R.string.ky_str_physique_nonsupport_bluetooth_4_toast);
	        	}
	        } else if (healthApp.isFitbandConnectJustNow()) {
	            fitBandManager = FitbandSyncManager.getInstance();
	            if (fitBandManager != null) {
	                syncing = true;
	                fitBandManager.init(this, deviceCommentText, actionBar, syncCallback, healthApp.getGoalRun(), false);
	            }
	        } else {
	            deviceCommentText.setText("手环数据已同步！");
	        }
	    }
	    // In pedometer mode no Bluetooth work happens and the text asks the user to sync with the
	    // wristband instead.
	    if (hasStepCounter && MODE_PEDOMETER.equals(mode)) {
	    	deviceCommentText.setText("手机计步中，请使用手环同步！");
        }
    }
    
    /**
     * Finds every widget, wires the five buttons to this activity's onClick, sets the nickname and
     * current time, then draws the data through refreshData, so the extras must already be stored.
     */
    @Override
    protected void bindViews() {
    	sleepProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressbar_sleep);
        syncButton = (Button) findViewById(R.id.ky_sleep_detail_sync_btn);
        settingButton = (Button) findViewById(R.id.ky_sleep_detail_setting_btn);
        helpButton = (Button) findViewById(R.id.ky_sleep_detail_help_btn);
        deviceCommentText = (TextView) findViewById(R.id.ky_sleep_detail_device_comment);
        hadSleptText = (TextView) findViewById(R.id.ky_sleep_detail_had_sleeped);
        goalCompletenessText = (TextView) findViewById(R.id.ky_sleep_detail_sleeps_goal_completeness);
        wakeupTimesText = (TextView) findViewById(R.id.ky_sleep_detail_wakeupTimes);        
        goalHourData = (TextView) findViewById(R.id.ky_sleep_detail_sleep_goal_hour_data);
        goalHourUnit = (TextView) findViewById(R.id.ky_sleep_detail_sleep_goal_hour_unit);
        goalMinuteData = (TextView) findViewById(R.id.ky_sleep_detail_sleep_goal_minute_data);
        goalMinuteUnit = (TextView) findViewById(R.id.ky_sleep_detail_sleep_goal_minute_unit);
        lightSleepHourData = (TextView) findViewById(R.id.ky_sleep_detail_light_sleep_hour_data);
        lightSleepHourUnit = (TextView) findViewById(R.id.ky_sleep_detail_light_sleep_hour_unit);
        lightSleepMinuteData = (TextView) findViewById(R.id.ky_sleep_detail_light_sleep_minute_data);
        lightSleepMinuteUnit = (TextView) findViewById(R.id.ky_sleep_detail_light_sleep_minute_unit);
        asleepHourData = (TextView) findViewById(R.id.ky_sleep_detail_asleep_time_hour_data);
        asleepHourUnit = (TextView) findViewById(R.id.ky_sleep_detail_asleep_time_hour_unit);
        asleepMinuteData = (TextView) findViewById(R.id.ky_sleep_detail_asleep_time_minute_data);
        asleepMinuteUnit = (TextView) findViewById(R.id.ky_sleep_detail_asleep_time_minute_unit);
        dreamHourData = (TextView) findViewById(R.id.ky_sleep_detail_dream_time_hour_data);
        dreamHourUnit = (TextView) findViewById(R.id.ky_sleep_detail_dream_time_hour_unit);
        dreamMinuteData = (TextView) findViewById(R.id.ky_sleep_detail_dream_time_minute_data);
        dreamMinuteUnit = (TextView) findViewById(R.id.ky_sleep_detail_dream_time_minute_unit);
        awakeHourData = (TextView) findViewById(R.id.ky_sleep_detail_awake_time_hour_data);
        awakeHourUnit = (TextView) findViewById(R.id.ky_sleep_detail_awake_time_hour_unit);
        awakeMinuteData = (TextView) findViewById(R.id.ky_sleep_detail_awake_time_minute_data);
        awakeMinuteUnit = (TextView) findViewById(R.id.ky_sleep_detail_awake_time_minute_unit);
        headImage = (ImageView) findViewById(R.id.kyun_sport_personal_head_portrait_tv);
        deepSleepHourData = (TextView) findViewById(R.id.ky_sleep_detail_deep_sleep_hour_data);
        deepSleepHourUnit = (TextView) findViewById(R.id.ky_sleep_detail_deep_sleep_hour_unit);
        deepSleepMinuteData = (TextView) findViewById(R.id.ky_sleep_detail_deep_sleep_minute_data);
        deepSleepMinuteUnit = (TextView) findViewById(R.id.ky_sleep_detail_deep_sleep_minute_unit);
        nicknameText = (TextView) findViewById(R.id.ky_sleep_detail_personal_nickname);
        
        historyButton = (Button) findViewById(R.id.ky_weight_history_record_btn_iv);
        historyButton.setOnClickListener(this);
        statisticsButton = (Button) findViewById(R.id.ky_weight_data_statistics_btn_iv);
        statisticsButton.setOnClickListener(this);
        syncButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);        
        nicknameText.setText(healthApp.getNickName());
        ((TextView) findViewById(R.id.ky_blood_press_share_time_tv)).setText(DateUtils.getCurrentTime());
        
        refreshData();
    }

    /**
     * Writes today's step count to the local database when it grew, then parses the stored strings
     * into minute fields and calls updateViews. It runs from bindViews and again from onResume
     * when Bluetooth LE is present outside pedometer mode.
     */
    final void refreshData() {
        final String endDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Store today's step count locally when it is higher than the saved one
        if (endDate.equals(getDate())) {
        	// A count of -1 from queryCount selects insert; any other count selects update of the
        	// existing row.
        	DatabaseHelper databaseHelper = DatabaseHelper.getInstance(getApplicationContext());      
            int count = databaseHelper.queryCount(healthApp.getLoginId(), new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            // The record is written only when runSteps is non-empty and larger than the stored
            // count, so an equal or lower count leaves the row as it is; runSteps must be numeric
            // here or parseInt throws.
            if (!getRunSteps().equals("") && count < Integer.parseInt(getRunSteps())) {
            	DailyRecord dailyRecordBean = new DailyRecord();
            	dailyRecordBean.setLoginId(healthApp.getLoginId());
            	dailyRecordBean.setDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            	dailyRecordBean.setSteps(getRunSteps());
            	if (count == -1) {
                    databaseHelper.insert(dailyRecordBean);
                } else {
                    databaseHelper.update(dailyRecordBean);
                }            	
            } 
        }
        syncState = -1;
        // Example: a sleepTime of 485 gives hour "8", padded to "08", and minute 485 % 3600 % 60 =
        // 5, padded to "05", shown as 08时05分; the % 3600 step leaves non-negative values
        // unchanged, and hours are not capped, so 1500 shows 25.
        final int sleepTime = HttpUtil.toInt(getSleepTime());
        final String hour = String.valueOf(sleepTime / 60);
        String hourString = hour.length() <= 1 ? "0" + hour : hour;
        final String minute = String.valueOf(sleepTime % 3600 % 60);
        String minString = minute.length() <= 1 ? "0" + minute : minute;
        hadSleptText.setText(hourString + "时" + minString + "分");
        String progress = getProgress();        
        String deepSleep = getDeepSleep();
        String lightSleep = getLightSleep();
        String asleepTime = getAsleepTime();
        String duration = getDuration();
        String sleepGoal = getSleepGoal();
        String awakeTime = getAwakeTime();
        String dreamTime = getDreamTime();
        // The last character, expected to be the percent sign, is cut before parsing: "85%" gives
        // 85, while null or empty gives 0.
        if (progress != null && !"".equals(progress)) {
            goalCompleteness = HttpUtil.toInt(progress.substring(0, progress.length() - 1));
        } else {
            goalCompleteness = 0;
        }
        // Each of the six blocks below parses one value and falls back to 0 for null, empty or
        // non-numeric text, so updateViews always has a number.
        if (sleepGoal != null && !sleepGoal.equals("")) {
            try {
            	sleepGoalMinutes = Integer.parseInt(sleepGoal);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                sleepGoalMinutes = 0;
            }
        }  else {
        	sleepGoalMinutes = 0;
        }
        if (deepSleep != null && !deepSleep.equals("")) {
            try {
            	deepSleepMinutes = Integer.parseInt(deepSleep);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                deepSleepMinutes = 0;
            }
        }  else {
        	deepSleepMinutes = 0;
        }
        if (lightSleep != null && !lightSleep.equals("")) {
            try {
            	lightSleepMinutes = Integer.parseInt(lightSleep);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                lightSleepMinutes = 0;
            }
        }  else {
        	lightSleepMinutes = 0;
        }
        if (awakeTime != null && !awakeTime.equals("")) {
            try {
            	awakeMinutes = Integer.parseInt(awakeTime);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                awakeMinutes = 0;
            }
        }  else {
        	awakeMinutes = 0;
        }
        if (asleepTime != null && !asleepTime.equals("")) {
            try {
            	asleepMinutes = Integer.parseInt(asleepTime);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                asleepMinutes = 0;
            }
        }  else {
        	asleepMinutes = 0;
        }
        if (dreamTime != null && !dreamTime.equals("")) {
            try {
            	dreamMinutes = Integer.parseInt(dreamTime);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                dreamMinutes = 0;
            }
        }  else {
        	dreamMinutes = 0;
        }
        
        updateViews();       
    }
    
    /**
     * Fills the avatar, completeness percentage, every hour/minute pair and the awakenings text,
     * then starts the background loader.
     */
    private void updateViews() {
        loadHeadImage(headImage);
        // Every hour view is made visible again first, because an earlier call may have hidden it
        // when its value was under an hour.
        deepSleepHourData.setVisibility(View.VISIBLE);
        deepSleepHourUnit.setVisibility(View.VISIBLE);
        lightSleepHourData.setVisibility(View.VISIBLE);
        lightSleepHourUnit.setVisibility(View.VISIBLE);
        goalHourData.setVisibility(View.VISIBLE);
        goalHourUnit.setVisibility(View.VISIBLE);
        goalCompletenessText.setText(goalCompleteness + "%");
            
        asleepHourData.setVisibility(View.VISIBLE);
        asleepHourUnit.setVisibility(View.VISIBLE);
        dreamHourData.setVisibility(View.VISIBLE);
        dreamHourUnit.setVisibility(View.VISIBLE);
        awakeHourData.setVisibility(View.VISIBLE);
        awakeHourUnit.setVisibility(View.VISIBLE);
        
        // An hour string is empty when the value is under 60 minutes, and its hour views then
        // become INVISIBLE, keeping their layout space. Example: 75 minutes shows hour 1 and
        // minutes 15; 45 minutes hides the hour and shows 45.
        final String deepSleepHours = deepSleepMinutes / 60 == 0 ? "" : String.valueOf(deepSleepMinutes / 60);
        final String lightSleepHours = lightSleepMinutes / 60 == 0 ? "" : String.valueOf(lightSleepMinutes / 60);
        final String sleepGoalHours = sleepGoalMinutes / 60 == 0 ? "" : String.valueOf(sleepGoalMinutes / 60);
        final String asleepHours = asleepMinutes / 60 == 0 ? "" : String.valueOf(asleepMinutes / 60);
        final String dreamHours = dreamMinutes / 60 == 0 ? "" : String.valueOf(dreamMinutes / 60);
        final String awakeHours = awakeMinutes / 60 == 0 ? "" : String.valueOf(awakeMinutes / 60);

        if (sleepGoalHours.equals("")) {
        	goalHourData.setVisibility(View.INVISIBLE);
            goalHourUnit.setVisibility(View.INVISIBLE);
        } else {
        	goalHourData.setText(sleepGoalHours);
            
        }
        // Minutes are padded to two digits: 7 becomes "07", 15 stays "15".
        goalMinuteData.setText(sleepGoalMinutes % 60 < 10 ? "0" + sleepGoalMinutes % 60 : String.valueOf(sleepGoalMinutes % 60));
        if (deepSleepHours.equals("")) {
        	deepSleepHourData.setVisibility(View.INVISIBLE);
            deepSleepHourUnit.setVisibility(View.INVISIBLE);
        } else {
        	deepSleepHourData.setText(deepSleepHours);
            
        }
        deepSleepMinuteData.setText(deepSleepMinutes % 60 < 10 ? "0" + deepSleepMinutes % 60 : String.valueOf(deepSleepMinutes % 60));
        if (lightSleepHours.equals("")) {
        	lightSleepHourData.setVisibility(View.INVISIBLE);
            lightSleepHourUnit.setVisibility(View.INVISIBLE);
        } else {
        	lightSleepHourData.setText(lightSleepHours);
            
        }
        lightSleepMinuteData.setText(lightSleepMinutes % 60 < 10 ? "0" + lightSleepMinutes % 60 : String.valueOf(lightSleepMinutes % 60));
        
        if (asleepHours.equals("")) {
        	asleepHourData.setVisibility(View.INVISIBLE);
            asleepHourUnit.setVisibility(View.INVISIBLE);
        } else {
        	asleepHourData.setText(asleepHours);            
        }
        asleepMinuteData.setText(asleepMinutes % 60 < 10 ? "0" + asleepMinutes % 60 : String.valueOf(asleepMinutes % 60));
        
        if (dreamHours.equals("")) {
        	dreamHourData.setVisibility(View.INVISIBLE);
            dreamHourUnit.setVisibility(View.INVISIBLE);
        } else {
        	dreamHourData.setText(dreamHours);
        }
        dreamMinuteData.setText(dreamMinutes % 60 < 10 ? "0" + dreamMinutes % 60 : String.valueOf(dreamMinutes % 60));
        
        if (awakeHours.equals("")) {
        	awakeHourData.setVisibility(View.INVISIBLE);
            awakeHourUnit.setVisibility(View.INVISIBLE);
        } else {
        	awakeHourData.setText(awakeHours);
         
        }
        awakeMinuteData.setText(awakeMinutes % 60 < 10 ? "0" + awakeMinutes % 60 : String.valueOf(awakeMinutes % 60));

        // Awakenings is shown as received, without parsing.
        wakeupTimesText.setText(getAwakenings());
        // A new SleepDataLoader thread holding this activity starts on every updateViews call, so
        // each refresh starts another one.
        new Thread(new SleepDataLoader(this)).start();
    }
    
    /**
     * Records the visit with the analytics agent and re-checks the device state each time the
     * screen returns; only with Bluetooth LE present outside pedometer mode does it show the ready
     * text and redraw through refreshData.
     */
    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
        // The bind mode is read again here because it can change while another screen is in front.
        // Later clicks use this latest value.
        mode = healthApp.getDifferDeviceBindState();    
        if (hasStepCounter && MODE_PEDOMETER.equals(mode)) {
        	deviceCommentText.setText("手机计步中，请使用手环同步！");
        } else if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastUtil.showToastResource(this, R.string.ky_str_physique_nonsupport_bluetooth_4_toast);
        	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
        		deviceCommentText.setText(R.string.ky_str_physique_nonsupport_bluetooth_4);
        	}  else {
        		deviceCommentText.setText(R.string.ky_str_physique_nonsupport_bluetooth_4_toast);
        	}            
        } else {
        	deviceCommentText.setText("可以同步数据");
        	refreshData();
        }  
    }

    /**
     * Pairs with the analytics call in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }
    
    /**
     * Hands the result to the share service's single-sign-on handler for this request code, if one
     * is registered, so a login started from a share flow can complete.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService("com.umeng.share").getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
    
    /**
     * Copies every field into a result Intent under result code 5; progress and type go out as
     * sleepProgress and sleepType, and runGoal is put twice with the same value.
     */
    private void saveResult() {
        final Intent i = new Intent();
        i.putExtra("sleepTime", getSleepTime());
        i.putExtra("runGoal", getRunGoal());
        i.putExtra("sleepGoal", getSleepGoal());
        i.putExtra("deepSleep", getDeepSleep());
        i.putExtra("lightSleep", getLightSleep());
        i.putExtra("awakenings", getAwakenings());
        i.putExtra("dreamTime", getDreamTime());
        i.putExtra("awakeTime", getAwakeTime());
        i.putExtra("asleepTime", getAsleepTime());
        i.putExtra("sleepProgress", getProgress());
        i.putExtra("sleepType", getType());
        i.putExtra("runSteps", getRunSteps());
        i.putExtra("runGoal", getRunGoal());
        i.putExtra("activeCalories", getActiveCalories());
        i.putExtra("runDistance", getRunDistance());
        i.putExtra("runProgress", getRunProgress());
        i.putExtra("runType", getRunType());
        i.putExtra("submitTag", getSubmitTag());
        setResult(5, i);
    }
    
    /**
     * saveResult runs before super.finish so each finish call hands the current values back to the
     * caller.
     */
    @Override
    public void finish() {
        saveResult();
        super.finish();
    }

    /**
     * Releases the sync manager and clears the field before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (fitBandManager != null) {
            fitBandManager.release();
            fitBandManager = null;
        }
        super.onDestroy();
    }
    
    /**
     * History and statistics open their screens, help opens a web page with a title, settings
     * opens device binding with the sleep-goal key, and sync starts a wristband sync.
     */
    @Override
    public void onClick(View v) {
        final Intent i = new Intent();
        switch (v.getId()) {
            case R.id.ky_weight_history_record_btn_iv:
                i.setClass(this, KYHistorySleepActivity.class);
                startActivity(i);
                break;
            case R.id.ky_weight_data_statistics_btn_iv:
                i.setClass(this, KYSleepActivity.class);
                startActivity(i);
                break;
            // In pedometer mode this button does nothing. Otherwise it refuses without Bluetooth
            // LE or with the adapter off, shows a busy toast while syncing, and else raises
            // syncing and starts the manager.
            case R.id.ky_sleep_detail_sync_btn:
            	if (!(hasStepCounter && MODE_PEDOMETER.equals(mode))) {
                    if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        ToastUtil.showToastResource(this, R.string.ky_str_physique_nonsupport_bluetooth_4_toast);
                        deviceCommentText.setText(R.string.ky_str_physique_nonsupport_bluetooth_4);
                    } else if (bluetoothAdapter != null && bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                    	ToastUtil.showToast(this, "请先开启蓝牙！");
                    } else if (syncing) {
                        ToastUtil.showToast(this, "蓝牙搜索连接中！");
                    } else {                    	
                        // The manager is fetched only when the field is null, so a sync begun in
                        // initView and one begun here use the same field.
                        if (fitBandManager == null) {
                            fitBandManager = FitbandSyncManager.getInstance();
                        }
                        syncing = true;
                        fitBandManager.init(this, deviceCommentText, actionBar, syncCallback,  healthApp.getGoalRun(), false);
                    } 
                    	
            	}
                break;
            case R.id.ky_sleep_detail_help_btn:
                i.setClass(this, KYHealthWebViewActivity.class);
                i.putExtra("url", "http://www.sleepcare.example/pages/html/knowledge/device/08005.html"); 
                i.putExtra("title", "睡眠说明");
                startActivity(i);
                break;
            case R.id.ky_sleep_detail_setting_btn:
                i.setClass(this, KYBindingDeviceActivity.class);
                i.putExtra("goalSetting", KEY_SLEEP_GOAL);
                startActivity(i);

                break;
        }
    }    

    /**
     * Joins progress, sleep time and goal in minutes, then adds a quality line chosen by type: "0"
     * regular, "1" high, "2" low, and any other value the danger text.
     */
    private String buildShareText() {
    	String shareText = "";
    	shareText = "\n 完成度：" + getProgress() + " " + "睡眠时间：" + getSleepTime() + "分钟 " + "睡眠目标：" + getSleepGoal() + "分钟 " + "\n";
        shareText += getType().equals("0") ? getResources().getString(R.string.ky_str_sleep_sleep_quality_regular) 
				: getType().equals("1") ? getResources().getString(R.string.ky_str_sleep_sleep_quality_high)
				: getType().equals("2") ? getResources().getString(R.string.ky_str_sleep_sleep_quality_low) 
						: getResources().getString(R.string.ky_str_sleep_sleep_quality_danger);
        return shareText;
    }
    
    /**
     * Loads the profile photo with Picasso, showing the default portrait while it loads; with no
     * photo URL the default portrait is set directly.
     */
    private void loadHeadImage(final ImageView imageView) {
        if (!TextUtils.isEmpty(healthApp.getPhotoUrl())) {
            Picasso.with(getApplicationContext()).load(healthApp.getPhotoUrl()).
                    placeholder(R.drawable.kyun_sport_personal_head_portrait_icon).into(imageView);
        } else {
            imageView.setImageResource(R.drawable.kyun_sport_personal_head_portrait_icon);
        }
    }

	/**
	 * Plain accessors; apart from setAwakeTime, every setter stores its value unchanged, null
	 * included.
	 */
	public String getSleepGoal() {
		return sleepGoal;
	}

	public void setSleepGoal(String sleepGoal) {
		this.sleepGoal = sleepGoal;
	}

	public String getSleepTime() {
		return sleepTime;
	}

	public void setSleepTime(String sleepTime) {
		this.sleepTime = sleepTime;
	}

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDeepSleep() {
		return deepSleep;
	}

	public void setDeepSleep(String deepSleep) {
		this.deepSleep = deepSleep;
	}

	public String getLightSleep() {
		return lightSleep;
	}

	public void setLightSleep(String lightSleep) {
		this.lightSleep = lightSleep;
	}

	public String getAsleepTime() {
		return asleepTime;
	}

	public void setAsleepTime(String asleepTime) {
		this.asleepTime = asleepTime;
	}

	public String getAwakeTime() {
		return awakeTime;
	}

	/**
	 * An empty string becomes "0"; null is stored as is, and refreshData turns it into 0 minutes.
	 */
	public void setAwakeTime(String awakeTime) {
		if ("".equals(awakeTime)) {
			this.awakeTime = "0";
		} else {
			this.awakeTime = awakeTime;
		}
	}

	public String getDreamTime() {
		return dreamTime;
	}

	public void setDreamTime(String dreamTime) {
		this.dreamTime = dreamTime;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getAwakenings() {
		return awakenings;
	}

	public void setAwakenings(String awakenings) {
		this.awakenings = awakenings;
	}

	public String getRunGoal() {
		return runGoal;
	}

	public void setRunGoal(String runGoal) {
		this.runGoal = runGoal;
	}

	public String getSubmitTag() {
		return submitTag;
	}

	public void setSubmitTag(String submitTag) {
		this.submitTag = submitTag;
	}

	public String getRunSteps() {
		return runSteps;
	}

	public void setRunSteps(String runSteps) {
		this.runSteps = runSteps;
	}

	public String getRunDistance() {
		return runDistance;
	}

	public void setRunDistance(String runDistance) {
		this.runDistance = runDistance;
	}

	public String getRunProgress() {
		return runProgress;
	}

	public void setRunProgress(String runProgress) {
		this.runProgress = runProgress;
	}

	public String getRunType() {
		return runType;
	}

	public void setRunType(String runType) {
		this.runType = runType;
	}

	public String getActiveCalories() {
		return activeCalories;
	}

	public void setActiveCalories(String activeCalories) {
		this.activeCalories = activeCalories;
	}

	public String getDate() {
		return date;
	}

	/**
	 * Setting today's yyyy-MM-dd date here is what lets refreshData store the step count.
	 */
	public void setDate(String date) {
		this.date = date;
	}
    
}
