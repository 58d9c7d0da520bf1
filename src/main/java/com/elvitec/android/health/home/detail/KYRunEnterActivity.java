/*
 * Activity screen showing today's activity figures: steps, goal, completion percent, distance,
 * active time and calories. It works in one of two modes, and each lifecycle method and the sync
 * button repeat the same test. If the device has a step-counter sensor and the app's binding state
 * equals MODE_PEDOMETER, step counts arrive as broadcasts through StepReceiver into stepHandler,
 * and updateSteps derives the other figures. Otherwise figures come from the launching intent's
 * extras, loadTodayData and showSportData render them, and a wristband sync runs through
 * FitbandSyncManager with connectCallback. In wristband mode, finish hands the current values back
 * to the caller.
 */
package com.elvitec.android.health.home.detail;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvitec.android.health.fitband.util.FitbandSyncManager;
import com.elvitec.android.health.R;
import com.elvitec.android.health.archive.sport.KYSportActivity;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.baseview.KYHealthWebViewActivity;
import com.elvitec.android.health.view.RoundProgressBar;
import com.elvitec.android.health.db.DailyRecord;
import com.elvitec.android.health.db.DatabaseHelper;
import com.elvitec.android.health.home.history.sport.KYHistorySportActivity;
import com.elvitec.android.health.activity.KYBindingDeviceActivity;
import com.elvitec.android.health.utils.DateUtils;
import com.elvitec.android.health.utils.AppUtils2;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 运动详情
 */
@SuppressLint("SimpleDateFormat")
public class KYRunEnterActivity extends com.elvitec.android.health.baseview.BaseActivity {

    private TextView stepsText;// 走路步数
    private TextView goalCompletenessText;//目标完成度
    private TextView distanceText;// 走路距离
    private TextView goalText;// 目标数据
    private TextView durationHourText;// 运动时间（小时）
    private TextView durationHourUnitText;// 运动时间小时单位
    private TextView durationMinuteText;// 运动时间（分钟）
    private TextView durationMinuteUnitText;// 运动时间分钟单位
    private TextView fuelAmountText;// 总消耗量
    private TextView fuelAmountUnitText;// 总消耗量单位
    private TextView nicknameText;// 用户昵称
    TextView deviceCommentText;// 设备状态评论
    private ImageView headPortraitView;

    private Button helpButton;
    private Button setupButton;
    private Button synchronousButton;
    private Button historyButton;
    private Button statisticsButton;

    RoundProgressBar progressBar;
    KYHealthApplication app;

    /**
     * Run figures are kept as strings as received from the intent extras. An absent extra makes
     * Bundle.getString return null, so these may hold null after init.
     */
    private String runSteps = "";
    private String runGoal = "";
    private String runDistance = "";
    private String runTime = "";
    /**
     * Stored with a trailing percent sign; loadTodayData strips the last character before parsing.
     */
    private String progress = "0%";
    /**
     * Whole-number completion parsed from progress and shown by showSportData.
     */
    int completenessPercent = 0;
    /**
     * Default run type handed back as "runType" by saveResult when the intent carries none.
     */
    private String runType = "3";
    public static final String KEY_RUN_STEPS = "runSteps";
    public static final String KEY_REAL_TIME_STEPS = "realTimeSteps";
    public static final String KEY_RUN_GOAL = "runGoal";
    public static final String KEY_RUN_DISTANCE = "runDistance";
    public static final String KEY_RUN_TIME = "runTime";
    public static final String KEY_LONGEST_ACTIVE_TIME = "longestActiveTime";
    public static final String KEY_LONGEST_IDLE_TIME = "longestIdleTime";
    public static final String KEY_TYPE = "type";
    public static final String KEY_PROGRESS = "progress";
    public static final String KEY_CALORIES = "calories";
    public static final String KEY_ACTIVE_CALORIES = "activeCalories";
    public static final String KEY_INACTIVE_CALORIES = "inActiveCalories";
    public static final String KEY_SLEEP_GOAL = "sleepGoal";
    /**
     * The sleep fields and submitTag are only ever read by saveResult, which copies them into the
     * result intent. Of them, only sleepGoal is filled from the extras in init.
     */
    private String sleepType = "";
    private String lastDate = "";
    private String calories = "";
    private String activeCalories = "";
    private String inActiveCalories = "";
    private String sleepGoal = "";
    private String submitTag = "0";
    private String sleepTime = "";
    private String deepSleep = "";
    private String lightSleep = "";
    private String awakenings = "";
    private String dreamTime = "";
    private String sleepProgress = "0%";
    private String asleepTime = "";
    private String awakeTime = "";

    public ActionBar actionBar;
    /**
     * The "0" pattern rounds to whole numbers; buildShareText uses it for calories.
     */
    DecimalFormat decimalFormat = null;

    private FitbandSyncManager fitBandManager;

    /**
     * Set to -1 whenever loadTodayData runs; updateSteps overwrites it with the live step
     * percentage.
     */
    int progressPercent = -1;
    /**
     * Active minutes parsed from runTime; showSportData splits it into hours and minutes.
     */
    private int runMinutes;
    /**
     * Set just before each FitbandSyncManager.init call; while true, the sync button refuses to
     * start another connection.
     */
    boolean isConnecting = false;

    private BluetoothAdapter bluetoothAdapter;

    @Override
    protected void init() {
        setContentView(R.layout.kyun_activity_enter_sport);
        app = (KYHealthApplication) getApplication();

        // Both the feature flag and an actual default step-counter sensor are required; either
        // alone leaves the pedometer path off.
        hasStepCounter = getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER) && ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null;
        // Binding state from the application; MODE_PEDOMETER selects phone counting, and any other
        // value means wristband mode.
        dataSource = app.getDifferDeviceBindState();

        decimalFormat = new DecimalFormat("0");

        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.settDisplayBackAsUpEnabled(true);
        actionBar.setTitle(R.string.ky_str_action_text_sports_enter);
        actionBar.setBackAction(new BackClickListener(this));
        actionBar.setViewPlusVisibility(true);
        TextView rightText = (TextView) findViewById(R.id.actionbar_plus);
        actionBar.setViewPlusAction(new PlusClickListener(this, rightText));

        // The receiver is registered whenever the sensor exists, even in wristband mode. onDestroy
        // unregisters it under the same condition.
        if (hasStepCounter) {
            stepReceiver = new StepReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(STEP_ACTION);
            registerReceiver(stepReceiver, intentFilter);
        }

        // Bluetooth is only switched on in wristband mode, so bluetoothAdapter stays null in
        // pedometer mode. onClick checks for null before using it.
        if (!hasStepCounter || !MODE_PEDOMETER.equals(dataSource)) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null && bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                bluetoothAdapter.enable();
            }
        }

        // With no extras, all run fields keep their field defaults.
        Bundle b = this.getIntent().getExtras();
        if (b != null) {
            setRunSteps(b.getString(KEY_RUN_STEPS));
            setRunGoal(b.getString(KEY_RUN_GOAL));
            setRunDistance(b.getString(KEY_RUN_DISTANCE));
            setRunTime(b.getString(KEY_RUN_TIME));
            setProgress(b.getString(KEY_PROGRESS));
            setRunType(b.getString(KEY_TYPE));

            setCalories(b.getString(KEY_CALORIES));
            setActiveCalories(b.getString(KEY_ACTIVE_CALORIES));
            setInActiveCalories(b.getString(KEY_INACTIVE_CALORIES));

            setSleepGoal(b.getString(KEY_SLEEP_GOAL));
        }

        bindViews();

        // Without Bluetooth LE, the message resource depends on whether the platform is at least
        // API 18. With LE, a sync starts immediately only if the application reports the band was
        // just connected; otherwise a synced message is shown.
        if (!hasStepCounter || !MODE_PEDOMETER.equals(dataSource)) {
            if (!this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                ToastUtil.showToastResource(this, R.string.ky_str_physique_nonsupport_bluetooth_4_toast);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    deviceCommentText.setText(R.string.ky_str_physique_nonsupport_bluetooth_4);
                } else {
                    deviceCommentText.setText(R.string.ky_str_physique_nonsupport_bluetooth_4_toast);
                }
            } else {
                if (app.isFitbandConnectJustNow()) {
                    fitBandManager = FitbandSyncManager.getInstance();
                    if (fitBandManager != null) {
                        isConnecting = true;
                        fitBandManager.init(KYRunEnterActivity.this, deviceCommentText, actionBar, connectCallback, app.getGoalRun(), false);
                    }
                } else {
                    deviceCommentText.setText("手环数据已同步！");
                }
            }
        }

        if (hasStepCounter) {
            if (MODE_PEDOMETER.equals(dataSource)) {
            }
        }

        // Shows the user's photo from the app's stored URL, or the default icon.
        loadHeadPortrait(headPortraitView);
    }

    @Override
    protected void bindViews() {
        // Looks up every view and makes this activity the click handler for all five buttons;
        // onClick dispatches on view id.
        progressBar = (RoundProgressBar) findViewById(R.id.roundProgressbar_sport);
        deviceCommentText = (TextView) findViewById(R.id.ky_sport_detail_device_comment);
        stepsText = (TextView) this.findViewById(R.id.ky_sport_detail_steps);
        goalCompletenessText = (TextView) this.findViewById(R.id.ky_sport_detail_steps_goal_completeness);
        distanceText = (TextView) this.findViewById(R.id.ky_sport_detail_steps_distance);
        goalText = (TextView) this.findViewById(R.id.ky_sport_detail_steps_goal);
        durationHourText = (TextView) this.findViewById(R.id.ky_sport_detail_duration_hour_data);
        durationHourUnitText = (TextView) this.findViewById(R.id.ky_sport_detail_duration_hour_unit);
        durationMinuteText = (TextView) this.findViewById(R.id.ky_sport_detail_duration_minute_data);
        durationMinuteUnitText = (TextView) this.findViewById(R.id.ky_sport_detail_duration_minute_unit);
        headPortraitView = (ImageView) this.findViewById(R.id.kyun_sport_personal_head_portrait_tv);
        fuelAmountText = (TextView) this.findViewById(R.id.ky_sport_detail_fuel_amount_data);
        fuelAmountUnitText = (TextView) this.findViewById(R.id.ky_sport_detail_fuel_amount_unit);
        nicknameText = (TextView) this.findViewById(R.id.ky_sport_detail_personal_nickname);
        nicknameText.setText(app.getNickName());
        ((TextView) findViewById(R.id.ky_blood_press_share_time_tv)).setText(DateUtils.getCurrentDateTime());

        helpButton = (Button) this.findViewById(R.id.ky_sport_detail_help_btn1);
        helpButton.setOnClickListener(this);
        setupButton = (Button) this.findViewById(R.id.ky_sport_setup_btn);
        setupButton.setOnClickListener(this);
        synchronousButton = (Button) this.findViewById(R.id.ky_sport_synchronous_btn);
        synchronousButton.setOnClickListener(this);
        historyButton = (Button) this.findViewById(R.id.ky_sport_history_record_btn);
        historyButton.setOnClickListener(this);
        statisticsButton = (Button) this.findViewById(R.id.ky_sport_data_statistics_btn);
        statisticsButton.setOnClickListener(this);

        // Only wristband mode renders stored figures here; in pedometer mode the views are filled
        // from step broadcasts.
        if (!hasStepCounter || !MODE_PEDOMETER.equals(dataSource)) {
            loadTodayData();
        }
    }

    /**
     * 加载最新数据
     */
    final void loadTodayData() {

        // The database write happens only when today's date matches lastDate. The stored step
        // count is replaced only if the new figure is larger, so a smaller reading never lowers
        // the saved value.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String toTime = sdf.format(new Date());
        if (toTime.equals(getLastDate())) {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(getApplicationContext());
            int count = databaseHelper.queryRunSteps(app.getLoginId(),
                    new SimpleDateFormat("yyyy-MM-dd").format(new Date()));

            if (!getRunSteps().equals("")) {
                if (count < Integer.parseInt(getRunSteps())) {
                    DailyRecord sleep = new DailyRecord();
                    sleep.setLoginId(app.getLoginId());
                    sleep.setDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                    sleep.setRunSteps(getRunSteps());
                    // A count of -1 from queryRunSteps means today has no row yet, so a new record
                    // is inserted instead of updated.
                    if (count == -1) {
                        databaseHelper.insert(sleep);
                    } else {
                        databaseHelper.update(sleep);
                    }
                }
            }
        }

        // Marks the live percentage as unset, since the figures now come from the stored values.
        progressPercent = -1;
        String pro = getProgress();
        String runTimeS = getRunTime();
        // Drops the trailing percent sign before parsing: "75%" gives "75", then 75. Null or empty
        // progress gives 0.
        if (pro == null || "".equals(pro)) {
            completenessPercent = 0;
        } else {
            completenessPercent = AppUtils2.parseIntSafe(pro.substring(0, pro.length() - 1));
        }
        // Non-numeric or missing run time is treated as zero minutes, not as an error.
        if (runTimeS == null || runTimeS.equals("")) {
            runMinutes = 0;
        } else {
            try {
                runMinutes = Integer.parseInt(runTimeS);
            } catch (NumberFormatException e) {
                runMinutes = 0;
                e.printStackTrace();
            }
        }

        showSportData();
    }

    /**
     * 显示运动数据
     */
    private void showSportData() {
        // Restores hour visibility first, because an earlier render with under an hour may have
        // hidden these views.
        durationHourText.setVisibility(View.VISIBLE);
        durationHourUnitText.setVisibility(View.VISIBLE);
        stepsText.setText(getRunSteps());
        goalText.setText(getRunGoal());
        goalCompletenessText.setText(completenessPercent + "%");
        // Converts metres to kilometres, rounded to two decimals: "1234" gives 1.234, times 100 is
        // 123.4, which rounds to 123, giving "1.23". Because the result is a double, "1500" shows
        // as "1.5". A parse failure leaves the text empty.
        String distanceText1 = getRunDistance();
        String distanceTextStr = "";
        try {
            if (distanceText1 == null || distanceText1.equals("")) {
                distanceTextStr = "0.00";
            } else {
                distanceTextStr = Math.round(Float.parseFloat(distanceText1) / 1000 * 100) / 100.00 + "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        distanceText.setText(distanceTextStr);

        // For 135 minutes the hour is "2" and the minute "15". For 65 minutes it is "1" and "05".
        // Under an hour hides the hour views: 45 shows "45", 5 shows "05", and 0 shows an empty
        // minute.
        String durationHour = "";
        String durationMinute = "";
        if (runMinutes / 60 == 0) {
            durationHour = "";
        } else {
            durationHour = runMinutes / 60 + "";
        }
        if (durationHour.equals("")) {
            durationHourText.setVisibility(View.INVISIBLE);
            durationHourUnitText.setVisibility(View.INVISIBLE);
            if (runMinutes % 60 == 0) {
                durationMinute = "";
            } else if (runMinutes % 60 < 10) {
                durationMinute = "0" + runMinutes % 60;
            } else {
                durationMinute = runMinutes % 60 + "";
            }
            durationMinuteText.setText(durationMinute);
        } else {
            durationHourText.setText(durationHour);
            if (runMinutes % 60 < 10) {
                durationMinute = "0" + runMinutes % 60;
            } else {
                durationMinute = runMinutes % 60 + "";
            }
            durationMinuteText.setText(durationMinute);
        }

        // 总消耗量
        DecimalFormat df = new DecimalFormat("0");
        // Empty or null active calories are shown as-is. Otherwise they are rounded to a whole
        // number, so "123.6" shows "124".
        if (getActiveCalories() == null || getActiveCalories().equals("")) {
            fuelAmountText.setText(getActiveCalories());
        } else {
            fuelAmountText.setText(df.format(Double.parseDouble(getActiveCalories())));
        }

        // A new background thread is started with DataRefreshRunnable on every render.
        new Thread(new DataRefreshRunnable(this)).start();
    }

    private StepReceiver stepReceiver;
    /**
     * Broadcast action the step receiver listens on for step counts.
     */
    private static final String STEP_ACTION = "com.elvitec.step.StepActivity";
    private boolean hasStepCounter = false; // 是否有计步传感器
    private String dataSource = "";
    /**
     * Binding-state value that, together with a step sensor, selects the phone pedometer mode.
     */
    public static final String MODE_PEDOMETER = "PEDOMETER";
    private int pendingCount = 0;

    @Override
    public void onResume() {
        super.onResume();

        com.umeng.analytics.MobclickAgent.onResume(this);

        dataSource = app.getDifferDeviceBindState();
        if (hasStepCounter && MODE_PEDOMETER.equals(dataSource)) {
            deviceCommentText.setText("正在使用手机计步");
            // In pedometer mode only a step request is broadcast; the figures arrive later through
            // StepReceiver.
            requestStepData();
        } else {
            if (!this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                ToastUtil.showToastResource(this, R.string.ky_str_physique_nonsupport_bluetooth_4_toast);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    deviceCommentText.setText(R.string.ky_str_physique_nonsupport_bluetooth_4);
                } else {
                    deviceCommentText.setText(R.string.ky_str_physique_nonsupport_bluetooth_4_toast);
                }
            } else {
                deviceCommentText.setText("可以同步数据");
            }

            // In wristband mode the stored figures are rendered again on each resume.
            loadTodayData();
        }
    }

    @Override
    public void onPause() {
        if (hasStepCounter && MODE_PEDOMETER.equals(dataSource)) {
        }
        super.onPause();

        com.umeng.analytics.MobclickAgent.onPause(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        com.umeng.socialize.sso.UMSsoHandler ssoHandler = com.umeng.socialize.controller.UMServiceFactory.getUMSocialService(
                "com.umeng.share").getConfig().getSsoHandler(requestCode);

        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

    }

    /**
     * Packs every run and sleep field into the result intent with result code 2. Progress goes
     * under "runProgress", not KEY_PROGRESS.
     */
    private void saveResult() {
        Intent result = new Intent();
        result.putExtra("runSteps", getRunSteps());
        result.putExtra("runGoal", getRunGoal());
        result.putExtra("calories", getCalories());
        result.putExtra("activeCalories", getActiveCalories());
        result.putExtra("inActiveCalories", getInActiveCalories());
        result.putExtra("runDistance", getRunDistance());
        result.putExtra("runTime", getRunTime());

        result.putExtra("runProgress", getProgress());

        result.putExtra("submitTag", getSubmitTag());
        result.putExtra("runType", getRunType());
        result.putExtra("sleepTime", getSleepTime());
        result.putExtra("runGoal", getRunGoal());
        result.putExtra("sleepGoal", getSleepGoal());
        result.putExtra("deepSleep", getDeepSleep());
        result.putExtra("lightSleep", getLightSleep());
        result.putExtra("awakenings", getAwakenings());
        result.putExtra("dreamTime", getDreamTime());
        result.putExtra("asleepTime", getAsleepTime());
        result.putExtra("awakeTime", getAwakeTime());
        result.putExtra("sleepProgress", getSleepProgress());
        result.putExtra("sleepType", getSleepType());
        this.setResult(2, result);
    }

    @Override
    public void finish() {
        // Only wristband mode returns data to the caller; in pedometer mode no result is set.
        if (!hasStepCounter || !MODE_PEDOMETER.equals(dataSource)) {
            saveResult();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the sync manager so no later callback can use this activity's views.
        if (fitBandManager != null) {
            fitBandManager.release();
            fitBandManager = null;
        }

        // Unregisters under the same condition used for registering in init.
        if (hasStepCounter) {
            if (stepReceiver != null) {
                unregisterReceiver(stepReceiver);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ky_sport_synchronous_btn:
                // In pedometer mode the sync button does nothing.
                if (hasStepCounter && MODE_PEDOMETER.equals(dataSource)) {
                } else {
                    if (!this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        ToastUtil.showToastResource(this, R.string.ky_str_physique_nonsupport_bluetooth_4_toast);
                        deviceCommentText.setText(R.string.ky_str_physique_nonsupport_bluetooth_4);
                    } else {
                        // The checks run in order: LE support, then Bluetooth on, then no
                        // connection already in progress. The manager is fetched lazily, because
                        // init only obtains it when the band was just connected.
                        if (bluetoothAdapter != null && bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                            ToastUtil.showToast(this, "请先开启蓝牙！");
                            return;
                        }
                        if (isConnecting) {
                            ToastUtil.showToast(this, "蓝牙搜索连接中！");
                            return;
                        }
                        if (fitBandManager == null) {
                            fitBandManager = FitbandSyncManager.getInstance();
                        }
                        isConnecting = true;
                        fitBandManager.init(KYRunEnterActivity.this, deviceCommentText, actionBar, connectCallback, app.getGoalRun(), false);
                    }
                }
                break;
            case R.id.ky_sport_detail_help_btn1:
                // Opens the exercise help page in the app's web view with a fixed title.
                Intent intent = new Intent();
                intent.setClass(KYRunEnterActivity.this, KYHealthWebViewActivity.class);
                intent.putExtra("url", "http://www.health-portal.example/pages/html/knowledge/device/08002.html");
                intent.putExtra("title", "运动说明");
                startActivity(intent);
                break;
            case R.id.ky_sport_setup_btn:
                startActivity(new Intent(KYRunEnterActivity.this, KYBindingDeviceActivity.class));
                break;
            case R.id.ky_sport_history_record_btn:
                startActivity(new Intent(KYRunEnterActivity.this, KYHistorySportActivity.class));
                break;
            case R.id.ky_sport_data_statistics_btn:
                startActivity(new Intent(KYRunEnterActivity.this, KYSportActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Reads the int "step" extra and passes it as message what=1 to stepHandler. The handler's
     * handleMessage is called directly, so it runs synchronously inside onReceive.
     */
    class StepReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int step = intent.getExtras().getInt("step");
            Message message = new Message();
            message.obj = step;
            message.what = 1;
            stepHandler.handleMessage(message);
        }

    }

    /**
     * StepHandler holds this activity and receives the step messages built by StepReceiver.
     */
    private Handler stepHandler = new StepHandler(this);

    /**
     * Broadcasts command 1 to the step service action; counts come back on STEP_ACTION to the
     * receiver registered in init.
     */
    public void requestStepData() {
        Intent intent = new Intent();
        intent.setAction("com.elvitec.step.StepService");
        intent.putExtra("cmd", 1);
        sendBroadcast(intent);
    }

    /**
     * Builds share text from the raw fields, for example "Target completion: 45%, goal 10000
     * steps, 4500 steps, distance in metres, minutes", then calories rounded by decimalFormat and
     * the current date and time. Empty calories leave a blank before the unit.
     */
    private String buildShareText() {
        String message = "\n目标完成度：" + getProgress() + " 运动目标："
                + getRunGoal() + "步 运动步数" + getRunSteps() + "步 运动距离"
                + this.getRunDistance() + "米 运动时间：" + this.getRunTime()
                + "分钟 总消耗量：" + (getCalories().equals("") ? "" : decimalFormat.format(Double.parseDouble(getCalories()))) + "卡路里 ";
        message += "\n日期：" + DateUtils.getCurrentDate() + " "
                + DateUtils.getCurrentTime();
        return message;
    }

    private void loadHeadPortrait(ImageView headPortrait) {
        String headPortraitUrl = app.getPhotoUrl();
        // An empty or null URL uses the bundled icon. Otherwise Picasso loads the URL and shows
        // the same icon until the image arrives.
        if (!TextUtils.isEmpty(headPortraitUrl)) {
            Picasso.with(this.getApplicationContext()).load(app.getPhotoUrl()).placeholder(R.drawable.kyun_sport_personal_head_portrait_icon).into(headPortrait);
        } else {
            headPortrait.setImageResource(R.drawable.kyun_sport_personal_head_portrait_icon);
        }
    }

    /**
     * 根据实时步数更新完成度、距离和消耗量
     */
    final void updateSteps(String steps) {
        // Goal, height and weight come from the application; empty or null values count as zero,
        // and each zero skips its derived figure.
        stepsText.setText(steps);
        DecimalFormat format = new DecimalFormat("0.00");
        String goal = app.getGoalRun();
        String height = app.getStature();
        String weight = app.getWeight();
        int goalSteps;
        if (goal != null && !"".equals(goal)) {
            goalSteps = Integer.parseInt(goal);
        } else {
            goalSteps = 0;
        }
        double heightValue;
        if (height != null && !"".equals(height)) {
            heightValue = Double.parseDouble(height);
        } else {
            heightValue = 0.0;
        }
        double weightValue;
        if (weight != null && !"".equals(weight)) {
            weightValue = Double.parseDouble(weight);
        } else {
            weightValue = 0.0;
        }
        // With a zero goal, the goal and progress views keep their previous values. Integer
        // division gives 4500 steps on a 10000 goal as 45, and the value can exceed 100.
        if (goalSteps != 0) {
            goalText.setText(goal);
            progressPercent = Integer.parseInt(steps) * 100 / goalSteps;
            goalCompletenessText.setText(progressPercent + "%");
            progressBar.setProgress(progressPercent);
        }
        double distance;
        // Stride is height divided by 300. A height of 170 gives about 0.567 per step, so 4500
        // steps give 2550, shown as "2.55" after dividing by 1000. With no height, the distance
        // view is left as it was.
        if (heightValue != 0.0) {
            distance = heightValue / 300.0 * Integer.parseInt(steps);
            distanceText.setText(format.format(distance / 1000.0));
        } else {
            distance = 0.0;
        }
        // Calories are distance times (2.21 × weight × 0.708) divided by 1000, then rounded. A
        // weight of 60 gives a factor of about 93.88, so 2550 gives 239. A missing height or
        // weight clears the field.
        if (distance != 0.0 && weightValue != 0.0) {
            fuelAmountText.setText(String.valueOf(Math.round(distance * (2.21 * weightValue * 0.708) / 1000.0)));
        } else {
            fuelAmountText.setText("");
        }
    }

    public String getRunSteps() {
        return runSteps;
    }

    public void setRunSteps(String runSteps) {
        this.runSteps = runSteps;
    }

    public String getRunGoal() {
        return runGoal;
    }

    public void setRunGoal(String runGoal) {
        this.runGoal = runGoal;
    }

    public String getRunDistance() {
        return runDistance;
    }

    public void setRunDistance(String runDistance) {
        this.runDistance = runDistance;
    }

    public String getRunTime() {
        return runTime;
    }

    public void setRunTime(String runTime) {
        this.runTime = runTime;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getRunType() {
        return runType;
    }

    public void setRunType(String runType) {
        this.runType = runType;
    }

    public String getCalories() {
        return calories;
    }

    public void setCalories(String calories) {
        this.calories = calories;
    }

    public String getActiveCalories() {
        return activeCalories;
    }

    public void setActiveCalories(String activeCalories) {
        this.activeCalories = activeCalories;
    }

    public String getInActiveCalories() {
        return inActiveCalories;
    }

    public void setInActiveCalories(String inActiveCalories) {
        this.inActiveCalories = inActiveCalories;
    }

    public String getSleepGoal() {
        return sleepGoal;
    }

    public void setSleepGoal(String sleepGoal) {
        this.sleepGoal = sleepGoal;
    }

    public String getSubmitTag() {
        return submitTag;
    }

    public void setSubmitTag(String submitTag) {
        this.submitTag = submitTag;
    }

    public String getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(String sleepTime) {
        this.sleepTime = sleepTime;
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

    public String getAwakenings() {
        return awakenings;
    }

    public void setAwakenings(String awakenings) {
        this.awakenings = awakenings;
    }

    public String getSleepProgress() {
        return sleepProgress;
    }

    public void setSleepProgress(String sleepProgress) {
        this.sleepProgress = sleepProgress;
    }

    public String getDreamTime() {
        return dreamTime;
    }

    public void setDreamTime(String dreamTime) {
        this.dreamTime = dreamTime;
    }

    public String getSleepType() {
        return sleepType;
    }

    public void setSleepType(String sleepType) {
        this.sleepType = sleepType;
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

    public void setAwakeTime(String awakeTime) {
        this.awakeTime = awakeTime;
    }

    /**
     * loadTodayData writes to the database only when this equals today's "yyyy-MM-dd" date; it
     * changes only through setLastDate.
     */
    public String getLastDate() {
        return lastDate;
    }

    public void setLastDate(String lastDate) {
        this.lastDate = lastDate;
    }

    /**
     * One listener bound to this activity, passed to every FitbandSyncManager.init call from both
     * init and the sync button.
     */
    private FitbandSyncManager.SyncCallback connectCallback = new ConnectListener(this);
}
