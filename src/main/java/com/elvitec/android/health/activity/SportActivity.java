/*
 * Shows today's step count, completion ring, distance, energy and a group ranking, fed by one of
 * two step sources. When the bound source is the phone pedometer and the device has a step
 * counter, onResume starts and binds StepService, which is polled every syncInterval ms and can
 * also push counts by local broadcast; both paths end in showStepCount. Otherwise a tap on the
 * status text asks for Bluetooth or location permission and startSync picks a band manager by the
 * source string. Band sync results come back through callbacks or EventBus and run bindSportData,
 * then saveTodaySteps, then animateProgress, with showSyncStatus returning the spinner to idle.
 */
package com.elvitec.android.health.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Adapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.ISportStepInterface;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.history.SportHistoryRecordsActivity;
import com.elvitec.android.health.adapter.GroupRankingAdapter2;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.callback.SimpleHttpCallback;
import com.elvitec.android.health.clingband.ClingBandManager;
import com.elvitec.android.health.db.DataBaseManager;
import com.elvitec.android.health.db.StepTableItem;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.EveryDayEntity;
import com.elvitec.android.health.entity.GroupRunRankingListEntity;
import com.elvitec.android.health.entity.SportGroupEntity;
import com.elvitec.android.health.fitband.util.FitbandSyncManager;
import com.elvitec.android.health.calrovia.LsDeviceListener;
import com.elvitec.android.health.calrovia.PedometerSyncManager;
import com.elvitec.android.health.service.StepService;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.HuaweiBandManager;
import com.elvitec.android.health.utils.PrefKeys;
import com.elvitec.android.health.utils.ScreenshotUtils;
import com.elvitec.android.health.utils.ShareUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.view.ColorCircleRingProgressView;
import com.elvitec.android.health.view.ColorfulRingProgressView;
import com.elvitec.android.health.widget.TipBar;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;
import com.calrovia.ble.LsBleManager;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.ManagerStatus;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.umeng.socialize.UMShareAPI;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The source field, read from the application in onResume, selects the mode for every sync method.
 * The syncing flag is shared by startBluetoothSync, its callback and the Bluetooth state receiver.
 * The field progress is the completion percent stored from server data, while percent is the value
 * currently drawn on the ring.
 */
public class SportActivity extends BaseActivity {

    /**
     * Registered in initListeners only when hasStepCounter is true, for the local action string
     * used there.
     */
    class StepBroadcastReceiver extends BroadcastReceiver {
        public void onReceive(Context context,
                              Intent intent) {
            // Reads the "step" extra and routes it through the same what == 1 case of uiHandler
            // used for step updates.
            int step = intent.getExtras().getInt("step");
            Message message = new Message();
            message.obj = step;
            message.what = 1;
            // Calls handleMessage directly instead of sending the message, so the update runs at
            // once on the thread delivering the broadcast. LocalBroadcastManager delivers on the
            // main thread, so views may be touched.
            uiHandler.handleMessage(message);
        }
    }

    /**
     * Handler callback for stepHandler that polls the bound step service. Polling starts once in
     * startStepService's onServiceConnected and stops when onPause removes pending MSG_POLL_STEPS
     * messages.
     */
    class StepMessageCallback implements Handler.Callback {

        StepMessageCallback() {

        }

        @Override
        public boolean handleMessage(Message msg) {
            // Any other message code is ignored and does not reschedule the poll.
            if (msg.what == MSG_POLL_STEPS) {
                // While the service is unbound or not yet connected, this tick only reschedules
                // itself.
                if (stepService != null) {
                    int step = 0;
                    try {
                        step = stepService.getCurrentTimeSportStep();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                    // Redraws only on a change, so an idle user causes no text or ring updates
                    // every three seconds.
                    if (stepCount != step) {
                        stepCount = step;
                        showStepCount("" + stepCount);
                    }
                }
                // The poll reschedules itself on every MSG_POLL_STEPS, so one initial send keeps it
                // running at a fixed interval.
                stepHandler.sendEmptyMessageDelayed(MSG_POLL_STEPS, syncInterval);
            }
            // Returning false lets the Handler's own handleMessage run as well; the Handler built
            // here does not override it.
            return false;
        }
    }

    private static final String TAG = SportActivity.class.getSimpleName();
    /**
     * Value of source meaning the phone's own step counter instead of a band.
     */
    public static final String PEDOMETER_SOURCE = "PEDOMETER";
    private ActionBar actionBar;
    private TextView statusText;
    private ImageButton helpButton;
    private TextView completenessText;
    private TextView progressTipsText;
    private TextView distanceText;
    private TextView energyText;
    private TextView goalStepsText;
    private LinearLayout historyLayout;
    private LinearLayout statisticsLayout;
    private ColorfulRingProgressView ringProgressView;
    private ListView rankListView;
    private TextView emptyHintView;
    private TextView groupNameView;

    private ColorCircleRingProgressView syncRingView;
    private ColorCircleRingProgressView idleRingView;
    private Animation spinAnimation;
    /**
     * Completion percent from the server or a band sync, set through setRunProgress;
     * animateProgress counts the ring up to it.
     */
    private int progress = 0;
    /**
     * Percent currently on the ring. saveTodaySteps resets it to -1 before an animation, and
     * showStepCount sets it directly from steps and goal.
     */
    private int percent;
    /**
     * True from the start of a FitbandSyncManager sync until syncCallback reports or Bluetooth
     * turns off; while true, startBluetoothSync refuses a second sync.
     */
    private boolean syncing = false;

    private FitbandSyncManager bleSyncManager;

    /**
     * Also equal to the request code used for the device binding screen, so onActivityResult
     * cannot tell the two apart by code alone.
     */
    private static final int REQUEST_ENABLE_BLUETOOTH = 1;
    private BluetoothAdapter bluetoothAdapter;

    private ClingBandManager clingBandManager;

    ///    sleep star
    private EveryDayEntity everyDayEntity;
    private int sleepTime;
    private int deepSleep;
    private int lightSleep;
    private int sleepGoal;
    private int sleepProgress;
    private int asleepTime;
    private int awakeTime;
    private String sleepRecordDate = "";
    private String sleepType = "";
    private int dreamTime;

    private int runGoal;
    private int runSteps;
    private float activeCalories;
    private int runDistance;
    /**
     * Defaults kept until bindSportData overwrites them; within this class syncStatus only changes
     * to "1" in syncCallback.
     */
    private String runType = "3";
    private String runRecordDate = "";
    private String syncStatus = "0";
    private RxPermissions rxPermissions;
    private KYunHealthApplication app;
    /**
     * Bind state copied from the application in onResume. Empty means no device is bound, and
     * startSync then shows the bind dialog.
     */
    private String source = "";


    // STEP COUNTING
    private static final int MSG_POLL_STEPS = 0;
    private StepBroadcastReceiver stepReceiver;
    private boolean hasStepCounter;
    /**
     * Remote step interface, set on connect. onPause does not clear it, so a pending poll after
     * unbinding could still see it, but onPause removes pending polls.
     */
    private ISportStepInterface stepService;
    /**
     * The step service connection bound in onResume; onPause unbinds it.
     */
    private ServiceConnection stepConnection;
    /**
     * Built at construction, so the handler uses the main thread's looper, and the callback runs
     * there.
     */
    private Handler stepHandler = new Handler(new StepMessageCallback());
    /**
     * Poll period in milliseconds for both the first poll after connecting and each repeat.
     */
    private long syncInterval = 3000;
    /**
     * Last step count read from the service; StepMessageCallback redraws only when a new reading
     * differs from it.
     */
    private int stepCount;


    /**
     * Main-thread handler. Code 1 redraws a step count carried in obj, and code 2 pushes the field
     * percent to the ring.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {// handler

        public void handleMessage(Message msg) {// handler接收到消息后就会执行此方法
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:// 计步更新UI
                    showStepCount(msg.obj.toString());
                    break;
                case 2:
                    // Reads the field rather than msg.obj, so if the animation thread has moved
                    // on, the ring shows the newer value.
                    ringProgressView.setPercent(percent);
                    break;
            }
        }

        ;

    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sport;
    }

    @Override
    protected void initVariables() {
        app = KYunHealthApplication.getInstance();
        actionBar = findViewById(R.id.actionbar);
        actionBar.setTitle(getString(R.string.ky_str_archive_sport_title));
        actionBar.setBackAction(new ActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return -1;
            }
        });
        actionBar.setViewPlusTwoAction(new ActionBar.Action() {
            @Override
            public void performAction(View view) {
                // Request code 1 equals REQUEST_ENABLE_BLUETOOTH, so an OK result from the binding
                // screen with Bluetooth on also enters the sync branch in onActivityResult.
                openActivityForResult(KYBindingDeviceActivity.class, 1);
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_device_binding_set_selector;
            }
        });
        actionBar.setViewPlusVisibility(true);
        actionBar.setViewPlusAction(new ActionBar.Action() {
            @Override
            public void performAction(View view) {
                // Created lazily and shared with onClick's permission requests.
                if (rxPermissions == null) {
                    rxPermissions = new RxPermissions(SportActivity.this);
                }
                // On devices where BrandUtil's brand check is true and storage permission is
                // missing, a tip bar explaining the storage use is shown before the share flow
                // starts.
                if (BrandUtil.isBrandHuawei() &&
                        (!rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
                        || !rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                    TipBar.make(findViewById(R.id.ky_screen_shot_layout), "读写存储权限使用说明:\n使用分享功能", 4, 2).show();
                }
                // Captures the ky_screen_shot_layout view as an image and shares it; the
                // completion callback does nothing.
                ScreenshotUtils.loadAndShare(SportActivity.this, findViewById(R.id.ky_screen_shot_layout), "不积跬步，无以至千里！", "6", new ScreenshotUtils.ShotCallback() {
                    @Override
                    public void onComplete() {

                    }
                });
            }

            @Override
            public int getDrawable() {
                return R.drawable.share_iv_seletor;
            }
        });
        // Both the declared feature and an actual TYPE_STEP_COUNTER sensor are required, so a
        // device that declares the feature without the sensor uses band mode.
        hasStepCounter = getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER)
                && ((SensorManager) getSystemService(SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null;

        // May be null when the screen is opened without the "everyday" extra; initData then skips
        // the first bind.
        everyDayEntity = (EveryDayEntity) getIntent().getSerializableExtra(
                "everyday");

        spinAnimation = AnimationUtils.loadAnimation(this, R.anim.ky_loading_animation);

        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        statusText = findViewById(R.id.tv_sport_press_num);
        helpButton = findViewById(R.id.imgBtn_help);
        completenessText = findViewById(R.id.tv_completeness);
        progressTipsText = findViewById(R.id.tv_progress_tips);
        distanceText = findViewById(R.id.tv_sport_distance);
        goalStepsText = findViewById(R.id.tv_sport_goal_steps);
        energyText = findViewById(R.id.tv_sport_energy);
        historyLayout = findViewById(R.id.layout_sport_history_record);
        statisticsLayout = findViewById(R.id.layout_sport_data_statistics);
        ringProgressView = findViewById(R.id.colorful_progress_view);
        rankListView = findViewById(R.id.listview_sport);
        emptyHintView = findViewById(R.id.tv_hint);
        groupNameView = findViewById(R.id.tv_sport_group);
        syncRingView = findViewById(R.id.rb_press_num);
        idleRingView = findViewById(R.id.rb_press_num_no_color);
    }

    @Override
    protected void initListeners() {
        clingBandManager = ClingBandManager.getInstance();
        clingBandManager.setup(0, this, progressTipsText, clingCallback);
        historyLayout.setOnClickListener(this);
        statisticsLayout.setOnClickListener(this);
        statusText.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        groupNameView.setOnClickListener(this);

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Unregistered in onDestroy. It reacts to Bluetooth being switched on or off while the
        // screen exists.
        registerReceiver(bluetoothReceiver, intentFilter);
        // The step broadcast receiver exists only on devices with a step counter, and onDestroy
        // checks the same flag before unregistering.
        if (hasStepCounter) {
            stepReceiver = new StepBroadcastReceiver();
            IntentFilter stepIntentFilter = new IntentFilter();
            stepIntentFilter.addAction("com.elvitec.step.StepActivity");
            LocalBroadcastManager.getInstance(this).registerReceiver(stepReceiver,
                    stepIntentFilter);
        }
    }

    @Override
    protected void initData() {
        if (everyDayEntity != null) {
            bindSportData(everyDayEntity);
        }

        // Requests the user's sport group and ranking. The callbacks run on the main thread here
        // because they touch views directly.
        HttpRequestFactory.getApiRequest("/sport/group")
                .addParams("userId", app.getLoginId())
                .build().execute(new StringCallback() {

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
            }

            // A network failure is ignored, so the group name and list keep their layout state.
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {

                // Parses the body into BaseEntity<SportGroupEntity> through a TypeToken, since the
                // generic type is erased at runtime.
                BaseEntity<SportGroupEntity> entity = new Gson().fromJson(
                        response,
                        new TypeToken<BaseEntity<SportGroupEntity>>() {
                        }.getType());

                if (entity == null) {
                    ToastUtil.showToastResource(
                            SportActivity.this,
                            R.string.default_toast_server_back_error);
                } else if ("200".equals(entity.getCode())) {
                    showGroupRanking(entity.getDetail());
                } else {
                    ToastUtil.showToast(SportActivity.this,
                            entity.getDescription());
                }
            }
        });

    }

    /**
     * Copies sport and sleep fields from a daily entity into this activity, parsing numeric
     * strings with Integer.parseInt or Float.parseFloat. A non-numeric field throws
     * NumberFormatException, which is not caught here. Only the sport values feed the display; the
     * sleep values are stored and exposed through the getters.
     */
    private void bindSportData(EveryDayEntity entity) {
        setRunGoal(Integer.parseInt(entity.getSport().getRunGoal()));
        setRunSteps(Integer.parseInt(entity.getSport().getRunSteps()));
        setActiveCalories(Float.parseFloat(entity.getSport()
                .getActiveCalories()));
        setRunProgress(Integer.parseInt(entity.getSport().getProgress()));
        setRunDistance(Integer.parseInt(entity.getSport().getRunDistance()));
        setRunType(entity.getSport().getType());
        setRunRecordDate(entity.getSport().getRecordDate());


        setSleepTime(Integer.parseInt(entity.getSleep().getSleepTime()));
        setDeepSleep(Integer.parseInt(entity.getSleep().getDeepSleep()));
        setLightSleep(Integer.parseInt(entity.getSleep()
                .getLightSleep()));
        setSleepGoal(Integer.parseInt(entity.getSleep().getSleepGoal()));
        setSleepProgress(Integer
                .parseInt(entity.getSleep().getProgress()));
        setDreamTime(Integer.parseInt(entity.getSleep().getDreamTime()));
        setAsleepTime(Integer.parseInt(entity.getSleep().getAsleepTime()));
        setAwakeTime(Integer.parseInt(entity.getSleep().getAwakeTime()));
        setSleepType(entity.getSleep().getType());
        setSleepRecordDate(entity.getSleep().getRecordDate());

        // Each bind ends by saving today's steps locally and re-animating the ring, so every sync
        // path refreshes the view through this one call.
        saveTodaySteps();
    }

    /**
     * Writes the bound step count to the local step table, but only when the record date equals
     * today's date in yyyy-MM-dd form. A stored count of -1 leads to an insert, and any other
     * value to an update. The write happens only for a nonzero count larger than the stored one.
     * Example: stored 4000 and bound 5200 gives an update to 5200, while bound 3000 leaves 4000 in
     * place.
     */
    private void saveTodaySteps() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = sdf.format(new Date());
        if (currentDate.equals(getRunRecordDate())) {
            DataBaseManager dbManager = DataBaseManager.getInstance();
            int lastStepCount = dbManager.getCurrentTodaySteps(app.getLoginId(),
                    currentDate);
            if (getRunSteps() != 0 && lastStepCount < getRunSteps()) {
                StepTableItem stepTableItem = new StepTableItem();
                stepTableItem.setUserId(app.getLoginId());
                stepTableItem.setUpdateDate(currentDate);
                stepTableItem.setStep(String.valueOf(getRunSteps()));
                if (lastStepCount == -1) {
                    dbManager.InsertStepDataItem(stepTableItem);
                } else {
                    dbManager.updateTodaySteps(stepTableItem);
                }
            }
        }
        // Starting from -1 makes the animation's first increment send 0, so the ring redraws from
        // empty even when percent held an older value.
        percent = -1;
        animateProgress();
    }

    /**
     * Always shows runSteps in goalStepsText, which holds a step count despite its name. In
     * phone-pedometer mode nothing else changes, so showStepCount keeps control of the ring and
     * texts. Otherwise it sets completeness, distance and energy and counts the ring up to
     * progress.
     */
    private void animateProgress() {
        goalStepsText.setText(String.valueOf(getRunSteps()));
        if (!hasStepCounter || !PEDOMETER_SOURCE.equals(source)) {
            completenessText.setText("完成度：" + progress + "%");
            // Converts meters to kilometers with two decimals. Example: runDistance 3456 gives
            // 3.456, times 100 is 345.6, rounded to 346, divided by 100.0 is 3.46.
            distanceText.setText(""
                    + Math.round(runDistance / 1000f * 100f) / 100.0);
            energyText.setText(String.valueOf(getActiveCalories()));

            // Counts percent up by one every 20 ms on a background thread and posts code 2 for
            // each step. Example: progress 65 from percent -1 sends 66 updates, 0 through 65, over
            // about 1.3 seconds. If progress is 0 or less than 0, only a value of 0 or none is
            // sent.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (percent < progress) {
                        percent += 1;
                        Message msg = uiHandler.obtainMessage();
                        msg.what = 2;
                        msg.obj = percent;
                        uiHandler.sendMessage(msg);
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * show ranking info.
     *
     * @param sportGroupEntity
     */
    private void showGroupRanking(SportGroupEntity sportGroupEntity) {
        // Set before any check, so a null or empty ranking list shows emptyHintView in place of
        // the list.
        rankListView.setEmptyView(emptyHintView);

        if (sportGroupEntity == null || sportGroupEntity.getGroupRank() == null) {
            // In this case the tag stays unset, and onClick then ignores taps on the group name.
            groupNameView.setVisibility(View.INVISIBLE);
        } else {
            // The group id is stored as an Integer tag and read back in onClick to open the group
            // ranking.
            groupNameView.setTag(Integer.valueOf(sportGroupEntity.getGroupId()));
            groupNameView.setText(sportGroupEntity.getGroupName());
            List<GroupRunRankingListEntity> rankingListArray = sportGroupEntity
                    .getGroupRank();
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar curCal = Calendar.getInstance();
            // The adapter also receives the login id and today's date as yyyy-MM-dd, with the
            // fixed value "1".
            rankListView.setAdapter(new GroupRankingAdapter2(this,
                    rankingListArray, app.getLoginId(), sdf.format(curCal
                    .getTime()), "1"));
            // Sizes the list after the adapter is set, because the measurement asks the adapter
            // for every row.
            adjustListViewHeight(rankListView);
        }

    }

    /**
     * Makes the list tall enough to show every row without scrolling. Each row is built and
     * measured with measure(0, 0), which is an unspecified spec in both directions. The row
     * heights plus one divider between each pair are summed. Example: three rows of 60 px with 2
     * px dividers give 180 + 2 × 2 = 184 px. A list with no adapter is left as it is.
     */
    public void adjustListViewHeight(ListView listView) {
        Adapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = adapter.getCount(); i < len; i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();

        }

        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        layoutParams.height = totalHeight
                + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share library first, so a share started from the action bar
        // can finish its flow.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Acts only if the enable-Bluetooth request succeeded and the adapter really reports
        // STATE_ON.
        if (requestCode == REQUEST_ENABLE_BLUETOOTH
                && resultCode == RESULT_OK
                && bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
            // The choice is checked in order: a CLING bind state first, then the
            // PedometerSyncManager source, then FitbandSyncManager through startBluetoothSync.
            if (TextUtils.equals(app.getDifferDeviceBindState(), "CLING")) {
                progressTipsText.setText("正在连接安步手环...");
                clingBandManager.setUserId(app.getLoginId());
            } else if (TextUtils.equals(source, "LS_ZIVA")) {
                startLsZivaSync();
            } else {
                startBluetoothSync();
            }
        }
    }

    /**
     * Handles the clicks registered in initListeners. A tap on the status text starts a sync once
     * the needed permissions are granted.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sport_press_num:
                if (rxPermissions == null) {
                    rxPermissions = new RxPermissions(this);
                }
                // On Android 12 (S) and later, scanning and connecting need the runtime Bluetooth
                // permissions as well as location. Earlier versions need location only.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (BrandUtil.isBrandHuawei() && !rxPermissions.isGranted(Manifest.permission.BLUETOOTH_SCAN)) {
                        TipBar.make(findViewById(R.id.ky_screen_shot_layout), "蓝牙扫描和连接权限使用说明:\n连接手环同步数据", 4, 2).show();
                    }
                    // RxPermissions combines the requested permissions into one Boolean, which is
                    // true only when all are granted. A denial does nothing further.
                    rxPermissions
                            .request(Manifest.permission.BLUETOOTH_SCAN,
                                    Manifest.permission.BLUETOOTH_CONNECT,
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION)
                            .subscribe(this::onBluetoothPermissionResult);
                } else {
                    if (BrandUtil.isBrandHuawei() && !rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        TipBar.make(findViewById(R.id.ky_screen_shot_layout), "定位权限使用说明:\n连接手环同步数据", 4, 2).show();
                    }
                    rxPermissions
                            .request(Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION)
                            .subscribe(this::onLocationPermissionResult);
                }

                break;
            case R.id.layout_sport_history_record:
                openActivity(SportHistoryRecordsActivity.class);
                break;
            case R.id.layout_sport_data_statistics:
                Bundle bundle = new Bundle();
                // The graph screen reads these keys; the values are passed through without
                // interpretation here.
                bundle.putInt("graph", 6);
                bundle.putString("title", "运动数据统计");
                bundle.putString("sharePoint", "15");
                bundle.putBoolean("isSportOrSleep", true);
                openActivity(GraphActivity.class, bundle);
                break;
            case R.id.imgBtn_help:// 手环使用说明
                Intent intent = new Intent(this, WebViewActivity.class);
                Bundle bundles = new Bundle();
                bundles.putString("url", "https://cms.health.example/front/help/article/6");
                bundles.putString("title", "手环使用说明");
                bundles.putString("useSelfTitle", "手环使用说明");
                bundles.putString("TAG", "0");
                intent.putExtras(bundles);
                startActivity(intent);
                break;
            case R.id.tv_sport_group:
                // A tag is only set when a group was loaded in showGroupRanking, so without one
                // the tap does nothing.
                if (groupNameView.getTag() == null) {
                    return;
                }
                Intent intent1 = new Intent(this, GroupRankingActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("groupId", "" + ((Integer) groupNameView.getTag()).intValue());
                bundle1.putString("positionDate", "");
                bundle1.putInt("position", 1);
                intent1.putExtras(bundle1);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * Both permission results share startSync, and a denial is silently ignored.
     */
    private void onBluetoothPermissionResult(Boolean granted) throws Throwable {
        if (granted) {
            startSync();
        }
    }

    private void onLocationPermissionResult(Boolean granted) throws Throwable {
        if (granted) {
            startSync();
        }
    }

    /**
     * Chooses a sync path from source. An empty source asks the user to bind a device. The
     * PedometerSyncManager source is refused while its dataReceived flag is set. The source
     * handled by HuaweiBandManager either opens the band's app when no device name is stored, or
     * queries data directly. Any other source, including the phone pedometer, goes to
     * startDeviceSync.
     */
    private void startSync() {
        if (TextUtils.isEmpty(source)) {
            showBindDialog();
        } else {
            if (TextUtils.equals("LS_ZIVA", source)) {
                if (PedometerSyncManager.getInstance().dataReceived) {
                    ToastUtil.showToast(app, "正在同步数据中");
                } else {
                    startLsZivaSync();
                }
            } else if (TextUtils.equals("HUAWEI_HA580", source)) {
                if (TextUtils.isEmpty(PrefKeys.bleDeviceName)) {
                    HuaweiBandManager.getInstance().openBandApp(this);
                } else {
                    // Switches to the spinning sync ring before the query. A success or completion
                    // callback resets it through showSyncStatus.
                    statusText.setText("同步中");
                    progressTipsText.setText("正在读取数据...");
                    syncRingView.setVisibility(View.VISIBLE);
                    idleRingView.setVisibility(View.GONE);
                    syncRingView.startAnimation(spinAnimation);
                    // The callbacks may arrive off the main thread, so each posts its UI work
                    // through runOnUiThread. A failure only changes the tip text and leaves the
                    // spinner running.
                    HuaweiBandManager.getInstance().setUploadCallback(new SimpleHttpCallback() {
                        @Override
                        public void onFailure(int errorCode, String msg) {
                            super.onFailure(errorCode, msg);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressTipsText.setText(msg);
                                }
                            });
                        }

                        @Override
                        public void onSuccess(String message) {
                            super.onSuccess(message);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showSyncStatus(message);
                                }
                            });
                        }

                        @Override
                        public void onComplete(Object obj) {
                            super.onComplete(obj);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showSyncStatus("数据上传成功!");
                                    // The completion object is cast to EveryDayEntity and bound
                                    // like any other sync result.
                                    bindSportData((EveryDayEntity) obj);
                                }
                            });
                        }
                    });
                    // The arguments are passed unchanged; this class does not interpret the 4000
                    // or the null.
                    HuaweiBandManager.getInstance().queryHealthData(4000, null);
                }
            } else {
                startDeviceSync();
            }
        }
    }

    /**
     * Redraws the step count and derives completion, distance and energy from it and the user's
     * profile. A null or empty goal, height or weight stays 0, which skips that part. Example:
     * 6500 steps with a goal of 10000 gives 6500 × 100 / 10000 = 65%. With 12000 steps the text
     * shows 120% while the ring is capped at 100.
     */
    private void showStepCount(String stepNum) {
        goalStepsText.setText(stepNum);

        NumberFormat format = new DecimalFormat("0.00");
        String runGoal = app.getGoalRun();
        int stepGoal = 0;
        if (runGoal != null && !"".equals(runGoal)) {
            stepGoal = Integer.parseInt(runGoal);
        }
        if (stepGoal != 0) {
            // Multiplies before dividing so integer division keeps whole percents; dividing first
            // would give 0 for any count below the goal.
            percent = Integer.parseInt(stepNum) * 100 / stepGoal;
            completenessText.setText("完成度：" + percent + "%");
            ringProgressView.setPercent(percent > 100 ? 100 : percent);
        }

        String shareHeightStr = app.getShareHeight();
        String shareWeightStr = app.getShareWeight();
        double shareHeightValue = 0;
        double shareWeightValue = 0;
        if (shareHeightStr != null && !"".equals(shareHeightStr)) {
            shareHeightValue = Double.parseDouble(shareHeightStr);
        }
        if (shareWeightStr != null && !"".equals(shareWeightStr)) {
            shareWeightValue = Double.parseDouble(shareWeightStr);
        }
        double distanceValue = 0;
        if (shareHeightValue != 0) {
            // Distance in meters is height divided by 300 times steps, shown in kilometers with
            // two decimals. Example: height 170 and 6000 steps give 3400 m, displayed as 3.40.
            distanceValue = shareHeightValue
                    / 300.0 * Integer.parseInt(stepNum);
            distanceText.setText(format.format(distanceValue / 1000));
        }
        // With a CLING bind state the energy text is left unchanged, so the band's own value from
        // animateProgress stays.
        if (!TextUtils.equals(app.getDifferDeviceBindState(), "CLING")) {
            if (distanceValue != 0 && shareWeightValue != 0) {
                // Example: weight 60 and distance 3400 give 60 × 2.21 × 0.708 × 3400 / 1000 =
                // 319.19, rounded to 319. Missing weight or distance clears the text.
                energyText.setText(""
                        + Math.round(shareWeightValue * 2.21 * 0.708
                        * distanceValue / 1000));
            } else {
                energyText.setText("");
            }
        }
    }

    /**
     * Shown by startSync when no device is bound. Confirm opens the binding screen as a plain
     * activity, so unlike the action-bar button no result comes back to onActivityResult.
     */
    private void showBindDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle("");
        dialog.setMessage("请先绑定手环");
        dialog.setCancelText(getString(R.string.ky_str_dialog_cancle));
        dialog.setConfirmText(getString(R.string.ky_str_dialog_confirm));
        dialog.setCancelable(true);
        dialog.setCancelListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick(ConfirmDialog confirmDialog) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick(ConfirmDialog confirmDialog) {
                dialog.dismiss();
                openActivity(KYBindingDeviceActivity.class);
            }
        }).show();
    }

    /**
     * Starts a FitbandSyncManager sync after a chain of checks: an adapter must exist, and
     * phone-pedometer mode is skipped. A disabled adapter leads to a request to enable it, and the
     * sync resumes in onActivityResult. The device must also support Bluetooth LE, and no sync may
     * already be running.
     */
    private void startBluetoothSync() {
        if (bluetoothAdapter == null) {
            ToastUtil.showToast(this, "本机没有找到蓝牙硬件或驱动！");
        } else {
            if (!hasStepCounter || !PEDOMETER_SOURCE.equals(source)) {
                if (!bluetoothAdapter.isEnabled()) {
                    startActivityForResult(new Intent(
                            BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BLUETOOTH);
                } else {
                    if (!getPackageManager().hasSystemFeature(
                            PackageManager.FEATURE_BLUETOOTH_LE)) {
                        ToastUtil.showToastResource(this,
                                R.string.ky_str_physique_nonsupport_bluetooth_4_toast);
                        progressTipsText.setText(R.string.ky_str_physique_nonsupport_bluetooth_4);
                    } else {
                        // syncing guards against a second init while a search is running. Only
                        // syncCallback or the Bluetooth-off broadcast clears it.
                        if (syncing) {
                            ToastUtil.showToast(this, "蓝牙搜索连接中！");
                        } else {
                            bleSyncManager = FitbandSyncManager.getInstance();
                            if (bleSyncManager != null) {
                                // The flag is set before init, so a repeat tap during init already
                                // sees a running sync.
                                syncing = true;
                                statusText.setText("同步中");
                                syncRingView.setVisibility(View.VISIBLE);
                                idleRingView.setVisibility(View.GONE);
                                syncRingView.startAnimation(spinAnimation);
                                // Passes syncCallback, which later clears syncing and binds the
                                // result; the goal is read from the application at this moment.
                                bleSyncManager.init(this, progressTipsText, actionBar,
                                        syncCallback, app.getGoalRun(), false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Syncs through PedometerSyncManager. A device already connected at the stored MAC is measured
     * at once. Otherwise the phone must support Bluetooth LE and have it switched on, and then a
     * search starts. The spinner is shown first, and each early return resets it through
     * showSyncStatus.
     */
    private void startLsZivaSync() {
        syncRingView.setVisibility(View.VISIBLE);
        idleRingView.setVisibility(View.GONE);
        syncRingView.startAnimation(spinAnimation);
        // An empty default means no saved device; how isDeviceConnected treats it is up to
        // PedometerSyncManager.
        String mac = KYunHealthApplication.getInstance().getStringValue("LS_ZIVA_MAC", "");
        //判断设备是否已连接成功
        boolean isConnect = PedometerSyncManager.getInstance().isDeviceConnected(mac);
        if (isConnect) {
            statusText.setText("同步中");
            progressTipsText.setText("正在同步手环数据...");
            PedometerSyncManager.getInstance().startMeasure(this, PrefKeys.currentDevice, false);
        } else {
            boolean isSupport = LsBleManager.getInstance().isSupportLowEnergy();
            if (!isSupport) {
                ToastUtil
                        .showToastResource(
                                this,
                                R.string.ky_str_physique_nonsupport_bluetooth_4_toast);
                showSyncStatus(getString(R.string.ky_str_physique_nonsupport_bluetooth_4));
                return;
            }
            boolean isOpen = LsBleManager.getInstance().isOpenBluetooth();
            if (!isOpen) {
                showSyncStatus("点击同步按钮，立即同步！");
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // With source LS_ZIVA, onActivityResult calls this method again once Bluetooth
                // is on.
                startActivityForResult(intent, REQUEST_ENABLE_BLUETOOTH);
                return;
            }
            statusText.setText("连接中");
            String bandName = getResources().getString(R.string.str_ky_wristband_b2);
            progressTipsText.setText("正在连接" + bandName + "...");
            // The listener reports Bluetooth as unavailable for any status value it receives.
            PedometerSyncManager.getInstance().startSearch(this, 2, new PedometerSyncManager.SearchStatusListener() {
                @Override
                public void onStatus(int status) {
                    showSyncStatus("蓝牙不可用,请稍候重试");
                }
            });
        }
    }

    /**
     * Entry point for sources other than the phone step counter's special cases. It repeats the
     * adapter, pedometer-mode, enabled and LE checks, shows the spinner, then hands off to
     * ClingBandManager for a CLING bind state or to startBluetoothSync otherwise.
     */
    private void startDeviceSync() {
        if (bluetoothAdapter == null) {
            ToastUtil.showToast(this, "本机没有找到蓝牙硬件或驱动！");
        } else {
            if (!hasStepCounter || !PEDOMETER_SOURCE.equals(source)) {
                if (!bluetoothAdapter.isEnabled()) {
                    startActivityForResult(new Intent(
                            BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BLUETOOTH);
                } else {
                    if (!getPackageManager().hasSystemFeature(
                            PackageManager.FEATURE_BLUETOOTH_LE)) {
                        ToastUtil.showToastResource(this,
                                R.string.ky_str_physique_nonsupport_bluetooth_4_toast);
                        progressTipsText.setText(R.string.ky_str_physique_nonsupport_bluetooth_4);
                    } else {
                        statusText.setText("同步中");
                        syncRingView.setVisibility(View.VISIBLE);
                        idleRingView.setVisibility(View.GONE);
                        syncRingView.startAnimation(spinAnimation);
                        if (TextUtils.equals(app.getDifferDeviceBindState(), "CLING")) {
                            progressTipsText.setText("正在连接安步手环...");
                            // setUserId is the only manager call made here, and only when the band
                            // is not yet bound; a bound band gets no call from this method.
                            if (!clingBandManager.isBound()) {
                                clingBandManager.setUserId(app.getLoginId());
                            }
                        } else {
                            // Runs the same checks again and may only toast if a sync is already
                            // running; the spinner started above then stays until syncCallback or
                            // the Bluetooth-off broadcast resets it.
                            startBluetoothSync();
                        }
                    }
                }
            }
        }
    }

    /**
     * Common end state of each sync path: shows the message and swaps the spinning ring back to
     * the idle ring.
     */
    private void showSyncStatus(String status) {
        progressTipsText.setText(status);
        statusText.setText("同步");
        syncRingView.clearAnimation();
        syncRingView.setVisibility(View.GONE);
        idleRingView.setVisibility(View.VISIBLE);
    }

    /**
     * Built at construction and handed to FitbandSyncManager.init. Both outcomes clear syncing so
     * the next tap can start a new sync.
     */
    private FitbandSyncManager.SyncCallback syncCallback = new FitbandSyncManager.SyncCallback() {
        @Override
        public void onSyncSuccess(EveryDayEntity entity) {
            syncing = false;
            ToastUtil.showToast(SportActivity.this, "数据同步成功！");
            bindSportData(entity);
            setSyncStatus("1");
            showSyncStatus("数据上传成功！");
            // A points alert appears only when the synced sport record carries a value other than
            // "0".
            if (!entity.getSport().getPoint().equals("0")) {
                DialogUtil.showPointsAlert(entity.getSport().getPoint(),
                        SportActivity.this);
            }
        }

        @Override
        public void onSyncError(String errorMessage) {
            syncing = false;
            // Hides the action bar's progress bar, which init received as an argument.
            actionBar.setProgressBarVisibility(false);
            showSyncStatus("数据上传失败！");
        }
    };

    /**
     * Result listener passed to ClingBandManager.setup. It matches syncCallback, but the CLING
     * path never sets syncing, so this listener does not clear it.
     */
    private ClingBandManager.SyncListener clingCallback = new ClingBandManager.SyncListener() {
        @Override
        public void onDataSynced(EveryDayEntity entity) {
            ToastUtil.showToast(SportActivity.this, "数据同步成功！");
            bindSportData(entity);
            showSyncStatus("数据上传成功！");
            if (!entity.getSport().getPoint().equals("0")) {
                DialogUtil.showPointsAlert(entity.getSport().getPoint(),
                        SportActivity.this);
            }
        }

        @Override
        public void onSyncFailed(String message) {
            actionBar.setProgressBarVisibility(false);
            showSyncStatus("数据上传失败！");
        }
    };

    /**
     * Unlike the guards on the step receiver, this one exists from construction, so onDestroy
     * always unregisters it. Intermediate states such as turning on or off fall through the switch
     * with no action.
     */
    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                final int blueToothStates = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE, -1);
                switch (blueToothStates) {
                    // When Bluetooth goes off during band mode on an LE device, the band sync is
                    // released and the screen returns to idle, so a later tap can start fresh.
                    case BluetoothAdapter.STATE_OFF:
                        if (!PEDOMETER_SOURCE.equals(source)) {
                            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                                if (bleSyncManager != null) {
                                    bleSyncManager.release();
                                }
                                syncing = false;
                                showSyncStatus("点击同步按钮，立即同步！");
                            }
                        }
                        break;
                    case BluetoothAdapter.STATE_ON:
                        if (!PEDOMETER_SOURCE.equals(source)) {
                            if (getPackageManager().hasSystemFeature(
                                    PackageManager.FEATURE_BLUETOOTH_LE)) {
                                progressTipsText.setText("点击同步按钮，立即同步！");
                            }
                        }
                        break;
                }
            }
        }
    };

    /**
     * Lets any EventBus post of a daily entity refresh this screen on the main thread, registered
     * in initVariables; a null post is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshData(EveryDayEntity entity) {
        if (entity != null) {
            showSyncStatus("数据同步完成!");
            bindSportData(entity);
        }
    }

    /**
     * Runs on every return to the screen, so changes to the binding made elsewhere take effect
     * here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ShareUtils.dismissProgress();
        // Refreshed on each resume so a device bound or unbound on the binding screen changes the
        // mode at once.
        source = app.getDifferDeviceBindState();
        if (hasStepCounter && PEDOMETER_SOURCE.equals(source)) {
            progressTipsText.setText("正在使用手机计步");
            statusText.setText("计步中");
            // Binds StepService again on each resume. onPause unbinds it and stops the poll.
            startStepService();
        } else {
            if (!getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_BLUETOOTH_LE)) {
                ToastUtil.showToastResource(this,
                        R.string.ky_str_physique_nonsupport_bluetooth_4_toast);
                progressTipsText.setText(R.string.ky_str_physique_nonsupport_bluetooth_4);
            } else {
                // A visible sync ring means a sync is running, so the idle texts and the
                // re-animation from stored data are skipped to avoid covering its progress.
                if (syncRingView.getVisibility() != View.VISIBLE) {
                    progressTipsText.setText("点击同步按钮，立即同步！");
                    statusText.setText("同步");
                    saveTodaySteps();
                }
                if (TextUtils.equals("LS_ZIVA", source)) {
                    // For the PedometerSyncManager source a listener is registered on each resume.
                    // It reports messages and connection changes and binds any EveryDayEntity
                    // result.
                    PedometerSyncManager.getInstance().setupTimer(progressTipsText, new LsDeviceListener() {
                        @Override
                        public void onNotify(String message) {
                            ToastUtil.showToast(app, message);
                            showSyncStatus(message);
                        }

                        @Override
                        public void onRaw(Object result) {
                            if (result instanceof EveryDayEntity) {
                                ToastUtil.showToast(app, "数据同步成功!");
                                showSyncStatus("数据上传成功!");
                                EveryDayEntity everyDayEntity = (EveryDayEntity) result;
                                bindSportData(everyDayEntity);
                                EveryDayEntity.SportBean sportBean = everyDayEntity.getSport();
                                if (sportBean != null) {
                                    // Like the other result handlers, an alert appears only when
                                    // the point value is not "0"; a null sport record skips the
                                    // check.
                                    if (!sportBean.getPoint().equals("0")) {
                                        DialogUtil.showPointsAlert(sportBean.getPoint(), SportActivity.this);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onConnectStateChanged(DeviceConnectState state, String broadcastId) {
                            if (state.equals(DeviceConnectState.CONNECTED_SUCCESS)) {
                                ManagerStatus managerStatus = LsBleManager.getInstance().getLsBleManagerStatus();
                                if (managerStatus == ManagerStatus.DATA_RECEIVE) {
                                    syncRingView.setVisibility(View.VISIBLE);
                                    idleRingView.setVisibility(View.GONE);
                                    syncRingView.startAnimation(spinAnimation);
                                    statusText.setText("同步中");
                                    progressTipsText.setText("正在同步手环数据...");
                                }
                            } else if (state.equals(DeviceConnectState.CONNECTED_FAILED)) {
                                showSyncStatus("蓝牙连接失败");
                            } else if (state.equals(DeviceConnectState.DISCONNECTED)) {
                                showSyncStatus("蓝牙已断开");
                            }
                        }
                    });
                }
            }
        }
        // Opens the help overlay with layout "5" on every resume until the application's
        // isHelpImgFive flag reads true.
        if (!KYunHealthApplication.getInstance().isHelpImgFive()) {
            Intent inthelpimg = new Intent();
            inthelpimg.setClass(this, HelpImgActivity.class);
            inthelpimg.putExtra("thisLayout", "5");
            startActivity(inthelpimg);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    /**
     * Returns the stored completion percent that animateProgress counts up to, not the value
     * currently drawn.
     */
    public int getRunProgress() {
        return this.progress;
    }

    public float getActiveCalories() {
        return this.activeCalories;
    }

    public int getRunGoal() {
        return this.runGoal;
    }

    public int getRunSteps() {
        return this.runSteps;
    }

    public int getRunDistance() {
        return runDistance;
    }

    public String getRunRecordDate() {
        return runRecordDate;
    }

    public String getRunType() {
        return runType;
    }

    public int getAsleepTime() {
        return asleepTime;
    }

    public int getAwakeTime() {
        return awakeTime;
    }

    public int getDeepSleep() {
        return deepSleep;
    }

    public int getDreamTime() {
        return dreamTime;
    }

    public int getSleepGoal() {
        return sleepGoal;
    }

    public int getSleepTime() {
        return sleepTime;
    }

    public int getLightSleep() {
        return lightSleep;
    }

    public String getSleepRecordDate() {
        return sleepRecordDate;
    }

    public int getSleepProgress() {
        return sleepProgress;
    }

    public String getSleepType() {
        return sleepType;
    }

    /**
     * The sleep setters only store values taken from a daily entity by bindSportData; none of them
     * redraws anything.
     */
    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }

    public void setDeepSleep(int deepSleep) {
        this.deepSleep = deepSleep;
    }

    public void setLightSleep(int lightSleep) {
        this.lightSleep = lightSleep;
    }

    public void setSleepGoal(int sleepGoal) {
        this.sleepGoal = sleepGoal;
    }

    public void setSleepProgress(int sleepProgress) {
        this.sleepProgress = sleepProgress;
    }

    public void setAsleepTime(int asleepTime) {
        this.asleepTime = asleepTime;
    }

    public void setAwakeTime(int awakeTime) {
        this.awakeTime = awakeTime;
    }

    public void setSleepRecordDate(String sleepRecordDate) {
        this.sleepRecordDate = sleepRecordDate;
    }

    public void setDreamTime(int dreamTime) {
        this.dreamTime = dreamTime;
    }

    public void setSleepType(String sleepType) {
        this.sleepType = sleepType;
    }

    /**
     * The run setters feed animateProgress and saveTodaySteps, so a changed value shows only after
     * the next call to one of them.
     */
    public void setActiveCalories(float activeCalories) {
        this.activeCalories = activeCalories;
    }

    public void setRunGoal(int runGoal) {
        this.runGoal = runGoal;
    }

    public void setRunProgress(int progress) {
        this.progress = progress;
    }

    public void setRunDistance(int runDistance) {
        this.runDistance = runDistance;
    }

    public void setRunRecordDate(String runRecordDate) {
        this.runRecordDate = runRecordDate;
    }

    public void setRunSteps(int runSteps) {
        this.runSteps = runSteps;
    }

    public void setRunType(String runType) {
        this.runType = runType;
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    /**
     * Only syncCallback sets this, to "1" after a successful band upload.
     */
    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    /**
     * Starts StepService as a foreground service on Android 8 (O) and later, or as a plain started
     * service before that, so it keeps counting after the screen is unbound. It then binds to read
     * counts.
     */
    public void startStepService() {
        Intent intent = new Intent(this, StepService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
        // The new connection is stored so onPause can unbind exactly this one; each resume creates
        // a fresh connection.
        bindService(intent, stepConnection = new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder service) {
                stepService = ISportStepInterface.Stub.asInterface(service);
                try {
                    // Reads the count once for an immediate display, then schedules the first
                    // poll, which keeps itself running from then on.
                    stepCount = stepService.getCurrentTimeSportStep();
                    showStepCount("" + stepCount);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                stepHandler.sendEmptyMessageDelayed(MSG_POLL_STEPS, syncInterval);
            }

            public void onServiceDisconnected(ComponentName name) {

            }
        }, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // The band sync manager is released whenever one was created, even if the mode has since
        // changed to phone pedometer.
        if (bleSyncManager != null) {
            bleSyncManager.release();
            bleSyncManager = null;
        }
        // Mirrors the registration in initListeners, which happens only when hasStepCounter is
        // true.
        if (hasStepCounter && stepReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(stepReceiver);
        }
        if (bluetoothReceiver != null) {
            unregisterReceiver(bluetoothReceiver);
        }
        clingBandManager = null;
        // Stops any band search and releases the PedometerSyncManager singleton whatever the
        // current source is, then unsubscribes from EventBus before the base class tears down.
        LsBleManager.getInstance().stopSearch();
        PedometerSyncManager.getInstance().release();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Unbinds only a connection made by startStepService; in band mode stepConnection is null and
     * nothing happens.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // onResume binds again, and the new connection starts the poll again.
        if (stepConnection != null) {
            unbindService(stepConnection);
            stepConnection = null;
            // Removing pending polls after unbinding keeps the handler from polling while the
            // screen is paused.
            stepHandler.removeMessages(MSG_POLL_STEPS);
        }
    }


}
