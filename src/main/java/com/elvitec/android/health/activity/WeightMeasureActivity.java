/*
 * Runs a body-fat scale measurement over Bluetooth LE, then shows, rates and uploads the result. A
 * tap on the action button checks which scale type is bound and asks for permissions.
 * startScanning and initScale then build a scanner and a BluetoothManager2, whose DeviceListener
 * and the ScanCallback2 post messages to one Handler. That Handler moves the screen through
 * searching, connecting, measuring and done, and shares many boolean flags with the callbacks. A
 * finished MeasureRecord goes to showMeasureResult, which compares it with the stored previous
 * weight and either uploads at once or asks first; a successful upload resets the scale flags for
 * a new search.
 */
package com.elvitec.android.health.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldenex.ryfibluetoothlibrary.BluetoothManager2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.ApiConfig;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.history.WeightHistoryActivity;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.EveryDayEntity;
import com.elvitec.android.health.entity.WeightStateEntity;
import com.elvitec.android.health.utils.DateUtils;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.ScreenshotUtils;
import com.elvitec.android.health.utils.ShareUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.view.ColorCircleRingProgressView;
import com.elvitec.android.health.widget.TipBar;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.umeng.socialize.UMShareAPI;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import measurement.MeasureRecord;
import measurement.SettingsRecord;
import callback.DeviceListener;
import app.bluetooth.callback.ScanCallback2;
import com.elvitec.android.health.ryfit.LeDeviceScanner;

/**
 * 体重测量
 *
 */
public class WeightMeasureActivity extends BaseActivity {

    /**
     * 体重数据
     */
    private TextView weightText, bmiText, waterText, bodyFatText, muscleText, boneText, bodyAgeText, metabolicText, visceralText, subcutaneousFatText;
    /**
     * Status line that the Handler and the upload path rewrite at each stage: searching,
     * connecting, measuring, upload progress and error messages.
     */
    private TextView statusText;// 提示文字
    /**
     * Serves both as the live weight readout, for example "72.4kg", and as the start/connect
     * button; a tap enters the tv_completeness branch of onClick.
     */
    private TextView actionButton; // 按钮
    /**
     * Animated ring shown while searching, connecting or measuring; each state that ends work
     * hides it and shows progressRingNoColor in its place.
     */
    private ColorCircleRingProgressView progressRing; // 测试的圆圈
    /**
     * Static ring that stands in for progressRing whenever nothing is running; the code switches
     * the visibility of the two together.
     */
    private ColorCircleRingProgressView progressRingNoColor;
    /**
     * 体重状态
     */
    private WeightStateEntity weightState;
    /**
     * Rating icons, one beside each measured value, each set through setStateIcon from a state
     * code in a record or in the upload reply.
     */
    private ImageView weightStateIcon, bmiStateIcon, waterStateIcon, bodyFatStateIcon, muscleStateIcon, boneStateIcon, bodyAgeStateIcon, metabolicStateIcon, visceralStateIcon, subcutaneousFatStateIcon;
    /**
     * 标准数据
     */
    private RelativeLayout introduceLayout;
    /**
     * Picture inside introduceLayout that showIntroImage swaps to the chosen explanation drawable.
     */
    private ImageView indexImage; // 子标题图片
    /**
     * Visible only after the basal metabolic explanation is opened, with a standard value picked
     * by gender and age; hidden again when the overlay is closed.
     */
    private TextView standardText; // 基础代谢率标准
    private ImageButton introduceInfoButton;
    private LinearLayout weightWriteLayout; // 手动录入数据
    private LinearLayout historyLayout; // 历史数据
    private LinearLayout dataLineLayout;
    /**
     * Default adapter, or null on hardware without Bluetooth, in which case startScanning only
     * shows a toast; initScale reads it again before posting the first search.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Application singleton, used here as a key-value store for the bound scale name and the last
     * weight, and as the source of the user profile.
     */
    private KYunHealthApplication app;
    /* startScanning */
    private Runnable connectRunnable;
    /**
     * Queued 10 ms later by startScanning and by the connect watchdog; the same instance is
     * reused, and removeCallbacksAndMessages(null) drops any queued copy.
     */
    private Runnable startSearchTask = new Runnable() {
        @Override
        public void run() {
            setScanning(true);
        }
    };
    /**
     * Device that the most recent MSG_DEVICE_FOUND connected to, taken from index 0 of
     * foundDevices.
     */
    private BluetoothDevice selectedDevice;
    /**
     * Null until initScale gets past its checks, which is why every use is null-checked.
     */
    private LeDeviceScanner bleScanner;
    /**
     * Matching devices from the current search; cleared by setScanning(true) and by initScale so
     * that the same scale can be found again.
     */
    private List<BluetoothDevice> foundDevices = new ArrayList<>();
    /**
     * Connection manager for the scale; initScale releases any previous one before creating a new
     * one, and stopScale releases it.
     */
    private BluetoothManager2 scale;
    /**
     * Last completed measurement; set by showMeasureResult and read by uploadWeight, so an upload
     * can only follow a result.
     */
    private MeasureRecord measureData;  // 测量记录数据
    /**
     * Percent difference between this weight and the stored previous one, rounded to one decimal;
     * above 10 the confirm dialog appears instead of a direct upload.
     */
    private double changePercent; // 与上次体重值的变化量
    /**
     * Previous weight from app.getShareWeight(); an empty or non-numeric value makes the
     * percentage parse fail.
     */
    private String previousWeight = ""; // 上次体重
    /**
     * Record passed in by the caller under the "weight" extra; shown at start and forwarded
     * whenever this screen hands over to LSWeightMeasureActivity.
     */
    private EveryDayEntity.WeightBean previousWeightBean; // 上次体重
    /**
     * Created lazily by whichever comes first, the share action or the permission request.
     */
    private RxPermissions permissionHelper;// 权限相关

    /**
     * True from the first matching scan result until a disconnect, Bluetooth turning off or a
     * successful upload; while it is true, startScanning shows a toast instead of searching again.
     */
    private boolean deviceFound = false; // 设备找到
    /**
     * Read in getLayoutId and turned into age by initVariables.
     */
    private String birthday;
    /**
     * True between setScanning(true) and setScanning(false); the 10 s search timeout reports a
     * failure only while it is still true.
     */
    private boolean searching;
    /**
     * Height in centimetres as text; it is parsed and rounded for the 100–220 range check, for BMI
     * and for the profile sent to the scale.
     */
    private String height; // 身高
    /**
     * Gender code: "0" means female and "1" male; the basal metabolic branch tests for "1", and
     * every other branch tests for "0".
     */
    private String gender; // 性别
    /**
     * Sent as userId with each upload.
     */
    private String userId;
    /**
     * Computed from birthday in initVariables, and 0 when that fails; values outside 10–80 stop
     * both initScale and later searches.
     */
    private int age;
    /**
     * Set in onDestroy so that the connect watchdog does not restart a search after the activity
     * is gone.
     */
    private boolean destroyed = false;
    /**
     * Set by the first onMeasureState callback; from then on, weight updates send user info only
     * once, and the 3 s resend after MSG_RESET_WEIGHT is skipped.
     */
    private boolean measureActive = false;
    /**
     * Makes MSG_MEASURING and its user-info send happen once per measurement; set back to true
     * after a successful upload.
     */
    private boolean firstMeasure = true;
    /**
     * Becomes true when the scale reports step 0; together with measureActive, it is required
     * before the measuring step fires.
     */
    private boolean connected = false;
    /**
     * Asks the next MSG_DEVICE_FOUND or MSG_MEASURING to start the loading animation;
     * MSG_DEVICE_FOUND clears it again.
     */
    private boolean showLoading = false;
    private boolean pendingFlag = true;
    private boolean canStartSearch = true;
    /**
     * True between onConnected and onDisconnected, and cleared on search timeout; the 10 s connect
     * watchdog retries while it is still false.
     */
    private boolean bluetoothReady = false;
    private boolean resultShown = false;
    /**
     * Set after a successful upload and cleared by each new search; while it is set, a disconnect
     * does not reset the screen, so the upload result stays visible.
     */
    private boolean uploaded = false;
    /**
     * Makes the first startScanning call go through initScale, or through the enable-Bluetooth
     * prompt; later calls validate the input and queue a search instead.
     */
    private boolean firstTime = true;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Stops the scan, connects to the first matched device and arms a 10 s connect
                // watchdog.
                case MSG_DEVICE_FOUND:
                    statusText.setText("体脂仪连接中...");
                    if (showLoading) {
                        // 加载动画
                        Animation animation = AnimationUtils.loadAnimation(WeightMeasureActivity.this, R.anim.ky_loading_animation);
                        progressRing.setVisibility(View.VISIBLE);
                        progressRingNoColor.setVisibility(View.GONE);
                        progressRing.startAnimation(animation);
                    }
                    showLoading = false;
                    if (bleScanner != null) {
                        setScanning(false);
                    }
                    // Each MSG_DEVICE_FOUND uses index 0, so a second match that arrives before
                    // the scan stops still connects the first device.
                    if (foundDevices.size() > 0) {
                        selectedDevice = foundDevices.get(0);
                        scale.connectDevice(selectedDevice);
                        // Watchdog: if onConnected has not set bluetoothReady within 10 s, the
                        // scanner is stopped, the scale is refreshed and a new search is queued 10
                        // ms later.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // This runnable can still be queued after the activity is
                                // destroyed, unless stopScale has already removed it.
                                if (destroyed) return;
                                if (!bluetoothReady) {
                                    //1. connection failed, stop connection
                                    if (bleScanner != null) {
                                        setScanning(false);
                                    }
                                    if (scale != null) {
                                        scale.refresh();
                                    }
                                    //2. start to search again
                                    handler.postDelayed(startSearchTask, 10);
                                }
                            }
                        }, 10000);
                    }
                    break;
                // Posted on connect and on any non-zero measure step: the button readout goes back
                // to 0.0kg and the profile goes to the scale, then once more 3 s later unless
                // measuring has begun.
                case MSG_RESET_WEIGHT:
                    actionButton.setText("0.0kg");
                    sendUserInfo();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!measureActive) {
                                sendUserInfo();
                            }
                        }
                    }, 3000);
                    break;
                case MSG_MEASURE_DONE:
                    // Ends the animation, then passes the MeasureRecord to showMeasureResult,
                    // which displays it and starts the upload path.
                    progressRing.clearAnimation();
                    progressRing.setVisibility(View.GONE);
                    progressRingNoColor.setVisibility(View.VISIBLE);
                    resultShown = true;
                    // The wording addresses the user by gender, using "0" for the female form.
                    statusText.setText("测量结束，" + (gender.equals("0") ? "女士" : "先生") + "可下秤查看数据");
                    showMeasureResult((MeasureRecord) msg.obj);
                    actionButton.setText("开始");
                    break;
                case MSG_MEASURING:
                    // Reached once per measurement, from the first weight reading after connect.
                    statusText.setText("正在测量中,请勿下秤");
                    if (showLoading) {
                        // 加载动画
                        Animation animation = AnimationUtils.loadAnimation(WeightMeasureActivity.this, R.anim.ky_loading_animation);
                        progressRing.setVisibility(View.VISIBLE);
                        progressRingNoColor.setVisibility(View.GONE);
                        progressRing.startAnimation(animation);
                    }
                    break;
                // Only place where connected becomes true; it gates the one-time measuring step in
                // onWeightReceived.
                case MSG_CONNECTED:
                    statusText.setText("连接成功，请上秤测量");
                    connected = true;
                    break;
                // Live weight while the user stands on the scale; resetDisplay first zeroes the
                // other values so earlier results do not sit beside the new weight.
                case MSG_WEIGHT_UPDATE:
                    resetDisplay();
                    weightText.setText("" + msg.obj);
                    actionButton.setText(msg.obj + "kg");
                    break;
                // Posted by setScanning(true); msg.obj carries the status text to show.
                case MSG_SEARCHING:
                    // 加载动画
                    Animation animation = AnimationUtils.loadAnimation(WeightMeasureActivity.this, R.anim.ky_loading_animation);
                    progressRing.setVisibility(View.VISIBLE);
                    progressRingNoColor.setVisibility(View.GONE);
                    progressRing.startAnimation(animation);
                    actionButton.setText("开始");
                    statusText.setText("" + msg.obj);
                    break;
                // Posted by the 10 s search timeout; restores the connect label and allows
                // startScanning to queue another search.
                case MSG_SEARCH_TIMEOUT:
                    progressRing.clearAnimation();
                    progressRing.setVisibility(View.GONE);
                    progressRingNoColor.setVisibility(View.VISIBLE);
                    statusText.setText("" + msg.obj);
                    actionButton.setText("连接");
                    canStartSearch = true;
                    break;
                // Full reset after the link drops: scanning stops and both search flags are
                // restored, so the next tap searches again.
                case MSG_DISCONNECTED:
                    progressRing.clearAnimation();
                    progressRing.setVisibility(View.GONE);
                    progressRingNoColor.setVisibility(View.VISIBLE);
                    actionButton.setText("连接");
                    statusText.setText("蓝牙连接已断开");
                    // Stops the scanner too, in case a search was running when the link dropped.
                    setScanning(false);
                    canStartSearch = true;
                    deviceFound = false;
                    break;
            }
        }
    };
    /**
     * Receives scan results from LeDeviceScanner and keeps only scale devices.
     */
    ScanCallback2 scanCallback = new ScanCallback2() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Accepts a device only when its trimmed, lower-cased name equals one of two fixed
            // names and the device is not already listed, so case and surrounding spaces do not
            // matter.
            if (device != null && device.getName() != null && (device.getName().toLowerCase().trim().equals("raldenex") || device.getName().toLowerCase().trim().equals("ryfit")) && !foundDevices.contains(device)) {
                foundDevices.add(device);
                deviceFound = true;
                // Makes the MSG_DEVICE_FOUND handler start the loading animation.
                showLoading = true;
                Message msg = new Message();
                msg.what = MSG_DEVICE_FOUND;
                handler.sendMessage(msg);
            }
        }
    };
    /**
     * Scale events are turned into Handler messages here, so that every screen change happens on
     * the Handler's thread.
     */
    DeviceListener connectionCallback = new DeviceListener() {
        @Override
        public void onMeasureState(int deviceStep) {
            // Any state report marks the measurement as active, step 0 included.
            measureActive = true;
            // Step 0 is handled as the connected state; any other step resends user info through
            // MSG_RESET_WEIGHT.
            if (deviceStep == 0) {
                Message msg = new Message();
                msg.what = MSG_CONNECTED;
                handler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = MSG_RESET_WEIGHT;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onWeightReceived(int targetNum, double weight) {
            // Only target 1 readings above 20 are shown, so readings such as 0.0 or 15.3 while the
            // user steps on or off are ignored.
            if (targetNum == 1 && weight > 20) {
                Message msg = new Message();
                msg.what = MSG_WEIGHT_UPDATE;
                msg.obj = weight;
                handler.sendMessage(msg);
                // Until the first state report, every accepted reading resends user info; after
                // it, user info goes out only with the first reading after connect, together with
                // MSG_MEASURING.
                if (measureActive) {
                    if (firstMeasure && connected) {
                        firstMeasure = !firstMeasure;
                        sendUserInfo();
                        Message measuringMsg = new Message();
                        measuringMsg.what = MSG_MEASURING;
                        handler.sendMessage(measuringMsg);
                    }
                } else {
                    sendUserInfo();
                }
            }
        }

        @Override
        public void onConnected(Context context, Intent intent) {
            // Read by the connect watchdog, which otherwise restarts the search after 10 s.
            bluetoothReady = true;// mark connected
            Message msg = new Message();
            msg.what = MSG_RESET_WEIGHT;
            handler.sendMessage(msg);
        }

        @Override
        public void onDisconnected(Context context, Intent intent) {
            // Cleared even when the message below is skipped, so the watchdog and timeouts still
            // see the drop.
            bluetoothReady = false;// mark disconnected
            if (!uploaded) {
                Message msg = new Message();
                msg.what = MSG_DISCONNECTED;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onMeasureResult(MeasureRecord entity) {
            Message msg = new Message();
            msg.what = MSG_MEASURE_DONE;
            msg.obj = entity;
            handler.sendMessage(msg);
        }

        // This callback and the others below are not used by this screen.
        @Override
        public void onRecordList(List<MeasureRecord> list) {

        }

        @Override
        public void onSettingsRecord(SettingsRecord settings) {

        }

        @Override
        public void onEventC(int status) {

        }

        @Override
        public void onEventD(int status) {

        }

        @Override
        public void onEventE(int status) {

        }

        @Override
        public void onEventF(int status) {

        }

        @Override
        public void onEventG(int status) {

        }

        @Override
        public void onEventI(int status) {

        }

        @Override
        public void onEventJ(int status) {

        }

        @Override
        public void onTextL(String status) {

        }

        @Override
        public void onTextQ(String status) {

        }

        @Override
        public void onEventM(int status) {

        }

        @Override
        public void onEventN(int status) {

        }

        @Override
        public void onEventO(int status) {

        }

        @Override
        public void onSettingsList(Context context, Intent intent, List<SettingsRecord> list) {

        }
    };
    /**
     * Watches the adapter state; when Bluetooth turns off, every pending watchdog, timeout and
     * queued search is cancelled and the found device is forgotten.
     */
    private BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, -1);
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        getPackageManager().hasSystemFeature(
                                PackageManager.FEATURE_BLUETOOTH_LE);
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        // 蓝牙关闭时停止连接流程
                        if (getPackageManager().hasSystemFeature(
                                PackageManager.FEATURE_BLUETOOTH_LE)) {

                            deviceFound = false;
                            // Removes all posted runnables and messages, including startSearchTask
                            // and both 10 s timers.
                            handler.removeCallbacksAndMessages(null);
                        }
                        break;
                }
            }
        }
    };
    /**
     * Request code for the enable-Bluetooth prompt, checked in onActivityResult; the bind screen
     * uses 10001.
     */
    private static final int REQUEST_ENABLE_BLUETOOTH = 100;
    /**
     * Message codes for the Handler; they must stay distinct because handleMessage switches on
     * them.
     */
    private static final int MSG_DEVICE_FOUND = 1;
    private static final int MSG_RESET_WEIGHT = 2;
    private static final int MSG_MEASURE_DONE = 3;
    private static final int MSG_MEASURING = 4;
    private static final int MSG_CONNECTED = 5;
    private static final int MSG_WEIGHT_UPDATE = 6;
    private static final int MSG_SEARCHING = 7;
    private static final int MSG_SEARCH_TIMEOUT = 8;
    private static final int MSG_DISCONNECTED = 9;
    /**
     * Used for the search timeout; the connect watchdog uses its own 10000 ms literal.
     */
    private static final long SEARCH_TIMEOUT_MS = 10000;

    @Override
    protected void initVariables() {
        // The layout passed to ScreenshotUtils.loadAndShare when the share action runs.
        LinearLayout share_layout = (LinearLayout) findViewById(R.id.share);
        // Registered here and unregistered in onDestroy; the two must stay paired, because
        // unregistering a receiver that was never registered throws.
        registerBluetoothReceiver();
        // 标题
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle("体重体脂");
        actionBar.setBackAction(new ActionBar.Action() {

            @Override
            public void performAction(View view) {
                WeightMeasureActivity.this.finish();
            }

            /*
             * Action Bar: 返回按钮
             * */
            @Override
            public int getDrawable() {
                return -1;
            }
        });
        actionBar.setViewPlusAction(new ActionBar.Action() {
            @Override
            public void performAction(View view) {
                if (permissionHelper == null) {
                    permissionHelper = new RxPermissions(WeightMeasureActivity.this);
                }
                // On one phone brand, if storage access is not yet granted, a tip about why it is
                // needed appears; sharing goes ahead either way.
                if (BrandUtil.isBrandHuawei()) {
                    if (!permissionHelper.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) || !permissionHelper.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        TipBar.make(findViewById(R.id.share_time_layout), "读写存储权限使用说明:\n使用分享功能", 4, 2).show();
                    }
                }
                ScreenshotUtils.loadAndShare(WeightMeasureActivity.this, share_layout, "科学监测，健康减肥！", "5", new ScreenshotUtils.ShotCallback() {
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
        actionBar.setViewPlusTwoAction(new ActionBar.Action() {
            @Override
            public void performAction(View view) {
                // The bind screen returns through onActivityResult under request code 10001.
                openActivityForResult(BindFatDeviceActivity.class, 10001);
            }

            /*
             * Action Bar: 绑定设备
             * */
            @Override
            public int getDrawable() {
                return R.drawable.btn_device_binding_set_selector;
            }
        });
        actionBar.setViewPlusVisibility(true);
        // 获取当前的年龄
        try {
            // birthday comes from getLayoutId; any failure leaves age at 0, which later fails the
            // 10–80 age check.
            age = DateUtils.getAge(birthday);
        } catch (Exception e) {
            age = 0;
            e.printStackTrace();
        }

    }

    @Override
    protected void initListeners() {
        // May return null, which startScanning checks before any Bluetooth use.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    protected void initData() {
        app = KYunHealthApplication.getInstance();
        Intent intent = getIntent();
        // Optional previous record from the caller; when present, its values and rating icons fill
        // the screen until a new measurement replaces them.
        previousWeightBean = (EveryDayEntity.WeightBean) intent.getSerializableExtra("weight");
        if (previousWeightBean != null) {
            showWeightBean(previousWeightBean);
        }
    }

    @Override
    protected void initViews() {
        introduceInfoButton = (ImageButton) findViewById(R.id.ky_physique_device_introduce_info);
        // Clicks on this button and on the explanation views are routed to onClick in this
        // activity.
        introduceInfoButton.setOnClickListener(this);
        actionButton = (TextView) findViewById(R.id.tv_completeness);
        actionButton.setOnClickListener(this);
        progressRing = (ColorCircleRingProgressView) findViewById(R.id.rb_press_num);
        progressRingNoColor = (ColorCircleRingProgressView) findViewById(R.id.rb_press_num_no_color);
        statusText = (TextView) findViewById(R.id.ky_physique_bluetooth_device_comment);
        weightText = (TextView) findViewById(R.id.weight_num);
        weightStateIcon = (ImageView) findViewById(R.id.weight_type);
        bmiText = (TextView) findViewById(R.id.bmi_num);
        bmiStateIcon = (ImageView) findViewById(R.id.bmi_type);
        bodyAgeText = (TextView) findViewById(R.id.age_num);
        bodyAgeStateIcon = (ImageView) findViewById(R.id.age_type);
        bodyFatText = (TextView) findViewById(R.id.fat_num);
        bodyFatStateIcon = (ImageView) findViewById(R.id.fat_type);
        waterText = (TextView) findViewById(R.id.water_num);
        waterStateIcon = (ImageView) findViewById(R.id.water_type);
        muscleText = (TextView) findViewById(R.id.muscle_num);
        muscleStateIcon = (ImageView) findViewById(R.id.muscle_type);
        boneText = (TextView) findViewById(R.id.bone_num);
        boneStateIcon = (ImageView) findViewById(R.id.bone_type);
        metabolicText = (TextView) findViewById(R.id.metabolic_num);
        metabolicStateIcon = (ImageView) findViewById(R.id.metabolic_type);
        visceralText = (TextView) findViewById(R.id.visceral_num);
        visceralStateIcon = (ImageView) findViewById(R.id.visceral_type);
        subcutaneousFatText = (TextView) findViewById(R.id.skin_num);
        subcutaneousFatStateIcon = (ImageView) findViewById(R.id.skin_type);

        weightWriteLayout = (LinearLayout) findViewById(R.id.weight_write_data);
        historyLayout = (LinearLayout) findViewById(R.id.history_weight);
        dataLineLayout = (LinearLayout) findViewById(R.id.data_line_weight);
        historyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WeightMeasureActivity.this, WeightHistoryActivity.class);
                startActivity(intent);
            }
        });
        dataLineLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WeightMeasureActivity.this, WeightDataCountActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.weight_write_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WeightMeasureActivity.this, WeightWriteActivity.class));
            }
        });

        // 标准数据
        introduceLayout = (RelativeLayout) findViewById(R.id.ky_blood_lipid_each_index_introduce);
        standardText = (TextView) findViewById(R.id.ky_physique_each_index_standard);
        indexImage = (ImageView) findViewById(R.id.ky_physique_each_index);
        introduceLayout.setOnClickListener(this);

        // 介绍图标
        LinearLayout bmiExplainImage = (LinearLayout) findViewById(R.id.ky_physique_bmi_explain_image);
        LinearLayout bodyAgeExplainImage = (LinearLayout) findViewById(R.id.ky_physique_body_age_explain_image);
        LinearLayout fatRateExplainImage = (LinearLayout) findViewById(R.id.ky_physique_fat_rate_explain_image);
        LinearLayout waterRateExplainImage = (LinearLayout) findViewById(R.id.ky_physique_water_rate_explain_image);
        LinearLayout muscleRateExplainImage = (LinearLayout) findViewById(R.id.ky_physique_muscle_rate_explain_image);
        LinearLayout skeletonWeightExplainImage = (LinearLayout) findViewById(R.id.ky_physique_skeleton_weight_explain_image);
        LinearLayout baseMetabolismExplainImage = (LinearLayout) findViewById(R.id.ky_physique_base_metabolism_explain_image);
        LinearLayout visceralFatExplainImage = (LinearLayout) findViewById(R.id.ky_physique_visceral_fat_explain_image);
        LinearLayout subcutaneousFatExplainImage = (LinearLayout) findViewById(R.id.ky_physique_subcutaneous_fat_explain_image);
        bmiExplainImage.setOnClickListener(this);
        bodyAgeExplainImage.setOnClickListener(this);
        fatRateExplainImage.setOnClickListener(this);
        waterRateExplainImage.setOnClickListener(this);
        muscleRateExplainImage.setOnClickListener(this);
        skeletonWeightExplainImage.setOnClickListener(this);
        baseMetabolismExplainImage.setOnClickListener(this);
        visceralFatExplainImage.setOnClickListener(this);
        subcutaneousFatExplainImage.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on so that the share library can finish share flows started from this screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        //蓝牙功能启动的回调处理
        if (requestCode == REQUEST_ENABLE_BLUETOOTH && resultCode == RESULT_OK) {
            ToastUtil.showToast(this, "蓝牙开启");
            // initScale runs only after a confirmed prompt with the adapter actually on; a refused
            // prompt leaves the screen idle until the next tap.
            if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                initScale();
            }
        }
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            // After binding, if the stored scale name differs from the one this screen serves,
            // control passes to LSWeightMeasureActivity with the same previous record and this
            // screen closes.
            if (!TextUtils.equals("RyFit", app.getStringValue("fat_name", ""))) {
                Intent intent = new Intent(this, LSWeightMeasureActivity.class);
                intent.putExtra("weight", previousWeightBean);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ky_physique_base_metabolism_explain_image: { // 基础代谢率标准
                // Picks a fixed basal metabolic standard by gender ("1" is male) and age bracket:
                // under 12, 12–14, 15–17, 18–29, 30–49, 50–69 and 70 or more, so every integer age
                // gets one value. For example, a 35-year-old man gets 1530 and a 35-year-old woman
                // 1150.
                try {
                    String baseText = "您的标准基础代谢率应为 ";
                    if (gender.equals("1")) {
                        standardText.setVisibility(View.VISIBLE);
                        if (age < 12) {
                            baseText += ("1330");
                        } else if (11 < age && age < 15) {
                            baseText += ("1490");
                        } else if (14 < age && age < 18) {
                            baseText += ("1580");
                        } else if (17 < age && age < 30) {
                            baseText += ("1510");
                        } else if (29 < age && age < 50) {
                            baseText += ("1530");
                        } else if (49 < age && age < 70) {
                            baseText += ("1400");
                        } else if (69 < age) {
                            baseText += ("1280");
                        }
                        standardText.setText(baseText + " 千卡/天");
                    } else {
                        standardText.setVisibility(View.VISIBLE);
                        if (age < 12) {
                            baseText += ("1200");
                        } else if (11 < age && age < 15) {
                            baseText += ("1360");
                        } else if (14 < age && age < 18) {
                            baseText += ("1280");
                        } else if (17 < age && age < 30) {
                            baseText += ("1120");
                        } else if (29 < age && age < 50) {
                            baseText += ("1150");
                        } else if (49 < age && age < 70) {
                            baseText += ("1110");
                        } else if (69 < age) {
                            baseText += ("1010");
                        }
                        standardText.setText(baseText + " 千卡/天");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showIntroImage(R.drawable.ky_physique_base_metabolism_introduce);
            }
            break;
            case R.id.ky_physique_bmi_explain_image: { // bmi介绍
                showIntroImage(R.drawable.ky_physique_bmi_introduce);
            }
            break;
            case R.id.ky_physique_body_age_explain_image: { // 身体年龄介绍
                showIntroImage(R.drawable.ky_physique_body_age_introduce);
            }
            break;
            case R.id.ky_physique_device_introduce_info: { // 体脂仪使用说明
                // Opens the scale usage help page in WebViewActivity, passing the page address,
                // the titles and a TAG extra in a Bundle.
                Intent intent = new Intent(this, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://cms.vendor.example/front/help/article/5");
                bundle.putString("title", "体脂仪使用说明");
                bundle.putString("useSelfTitle", "体脂仪使用说明");
                bundle.putString("TAG", "0");
                intent.putExtras(bundle);
                startActivity(intent);
            }
            break;
            case R.id.ky_physique_fat_rate_explain_image: { // 脂肪率介绍
                // Chooses one of four images: over 30 or 30 and under, combined with gender "0" or
                // any other value.
                try {
                    if (age > 30) {
                        if (gender.equals("0")) {
                            showIntroImage(R.drawable.ky_physique_fat_rate_introduce_female_greater_than_thirty);
                        } else {
                            showIntroImage(R.drawable.ky_physique_fat_rate_introduce_male_greater_than_thirty);
                        }
                    } else {
                        if (gender.equals("0")) {
                            showIntroImage(R.drawable.ky_physique_fat_rate_introduce_female_less_than_thirty);
                        } else {
                            showIntroImage(R.drawable.ky_physique_fat_rate_introduce_male_less_than_thirty);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case R.id.ky_physique_muscle_rate_explain_image: { // 肌肉率介绍
                // Height is rounded to whole centimetres. Women break at 150 and 160 and men at
                // 160 and 170, with the upper break inclusive; for example 150.4 rounds to 150,
                // which is middle for a woman and low for a man.
                int cm = Math.round(Float.parseFloat(height));
                if (gender.equals("0")) {
                    if (cm < 150) {
                        showIntroImage(R.drawable.ky_physique_muscle_rate_introduce_female_low);
                    } else if (cm <= 160) {
                        showIntroImage(R.drawable.ky_physique_muscle_rate_introduce_female_middle);
                    } else {
                        showIntroImage(R.drawable.ky_physique_muscle_rate_introduce_female_high);
                    }
                } else {
                    if (cm < 160) {
                        showIntroImage(R.drawable.ky_physique_muscle_rate_introduce_male_low);
                    } else if (cm <= 170) {
                        showIntroImage(R.drawable.ky_physique_muscle_rate_introduce_male_middle);
                    } else {
                        showIntroImage(R.drawable.ky_physique_muscle_rate_introduce_male_high);
                    }
                }
            }
            break;
            case R.id.ky_physique_skeleton_weight_explain_image: { // 骨重介绍
                showIntroImage(R.drawable.ky_physique_skeleton_weight_introduce);
            }
            break;
            case R.id.ky_physique_visceral_fat_explain_image: { // 内脂介绍
                showIntroImage(R.drawable.ky_physique_visceral_fat_introduce);
            }
            break;
            case R.id.ky_physique_water_rate_explain_image: { // 含水率介绍
                // Same split as the fat-rate branch: age above 30 or not, combined with gender "0"
                // or any other value.
                try {
                    if (age > 30) {
                        if (gender.equals("0")) {
                            showIntroImage(R.drawable.ky_physique_water_rate_introduce_female_greater_than_thirty);
                        } else {
                            showIntroImage(R.drawable.ky_physique_water_rate_introduce_male_greater_than_thirty);
                        }
                    } else {
                        if (gender.equals("0")) {
                            showIntroImage(R.drawable.ky_physique_water_rate_introduce_female_less_than_thirty);
                        } else {
                            showIntroImage(R.drawable.ky_physique_water_rate_introduce_male_less_than_thirty);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case R.id.ky_physique_subcutaneous_fat_explain_image: { // 皮下脂肪介绍
                if (gender.equals("0")) { // 0：女 1:男
                    showIntroImage(R.drawable.ky_physique_subcutaneous_fat_introduce_female);
                } else {
                    showIntroImage(R.drawable.ky_physique_subcutaneous_fat_introduce_male);
                }
            }
            break;
            case R.id.ky_blood_lipid_each_index_introduce: { // 图片说明关闭
                // Closing the overlay also hides the basal metabolic text, so it never stays
                // visible beside another image.
                introduceLayout.setVisibility(View.GONE);
                standardText.setVisibility(View.GONE);
            }
            break;
            case R.id.tv_completeness: {
                // No stored scale name opens the bind prompt. The name this screen serves starts
                // the permission and search path, and the other known name hands over to
                // LSWeightMeasureActivity; any other value does nothing.
                String fatName = app.getStringValue("fat_name", "");
                if (TextUtils.isEmpty(fatName)) { //  绑定设备
                    showBindFatDialog();
                } else {
                    if (TextUtils.equals(fatName, "RyFit")) {
                        requestBluetoothPermissions();
                    } else if (TextUtils.equals(fatName, "LSFit")) {
                        Intent intent = new Intent(this, LSWeightMeasureActivity.class);
                        intent.putExtra("weight", previousWeightBean);
                        startActivity(intent);
                        finish();
                    }
                }
            }
            break;
        }
    }

    /**
     * 设置体重数据
     *
     * @param weightBean
     */
    private void showWeightBean(EveryDayEntity.WeightBean weightBean) {
        // Fills each value from the record as stored text, without formatting or recalculation.
        weightText.setText(weightBean.getWeight());
        waterText.setText(weightBean.getWater());
        bodyFatText.setText(weightBean.getBf());
        bmiText.setText(weightBean.getBmi());
        metabolicText.setText(weightBean.getBmr());
        bodyAgeText.setText(weightBean.getBodyAge());
        boneText.setText(weightBean.getBone());
        visceralText.setText(weightBean.getInfat());
        subcutaneousFatText.setText(weightBean.getSfat());
        muscleText.setText(weightBean.getMuscle());
        // type is the overall weight rating shown beside the weight value.
        setStateIcon(weightBean.getType(), this.weightStateIcon);
        setStateIcon(weightBean.getBfState(), this.bodyFatStateIcon);
        setStateIcon(weightBean.getBmiState(), this.bmiStateIcon);
        setStateIcon(weightBean.getBmrState(), this.metabolicStateIcon);
        setStateIcon(weightBean.getBodyAgeState(), this.bodyAgeStateIcon);
        setStateIcon(weightBean.getBoneState(), this.boneStateIcon);
        setStateIcon(weightBean.getInfatState(), this.visceralStateIcon);
        setStateIcon(weightBean.getMuscleState(), this.muscleStateIcon);
        setStateIcon(weightBean.getSfatState(), this.subcutaneousFatStateIcon);
        setStateIcon(weightBean.getWaterState(), this.waterStateIcon);

    }

    /**
     * 设置体重状态
     */
    private void showWeightState() {
        // Same icon mapping as showWeightBean, but fed by the state returned from a successful
        // upload.
        setStateIcon(weightState.getType(), this.weightStateIcon);
        setStateIcon(weightState.getBfState(), this.bodyFatStateIcon);
        setStateIcon(weightState.getBmiState(), this.bmiStateIcon);
        setStateIcon(weightState.getBmrState(), this.metabolicStateIcon);
        setStateIcon(weightState.getBodyAgeState(), this.bodyAgeStateIcon);
        setStateIcon(weightState.getBoneState(), this.boneStateIcon);
        setStateIcon(weightState.getInfatState(), this.visceralStateIcon);
        setStateIcon(weightState.getMuscleState(), this.muscleStateIcon);
        setStateIcon(weightState.getSfatState(), this.subcutaneousFatStateIcon);
        setStateIcon(weightState.getWaterState(), this.waterStateIcon);
    }

    /**
     * 体重的波动
     */
    private void showFluctuationDialog() {


        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle("结果值波动提醒");
        // changePercent is already rounded to one decimal, so 11.7 appears as 11.7%.
        dialog.setMessage("您本次体重测量结果和上次相差>" + changePercent + "%！");
        dialog.setCancelText("取消上传");
        dialog.setConfirmText("确定上传");
        dialog.setCancelVisible(true);
        dialog.setCancelListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick(ConfirmDialog clickedDialog) {
                // Cancel only closes the dialog; the measurement stays on screen but is not
                // uploaded.
                dialog.dismiss();
            }
        });
        dialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick(ConfirmDialog clickedDialog) {
                // Confirm uploads the measurement even though it differs from the previous weight
                // by more than 10%.
                uploadWeight();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 蓝牙权限请求结果
     *
     * @param aBoolean
     * @throws Throwable
     */
    private void onBluetoothPermissionResult(Boolean aBoolean) throws Throwable {
        // RxPermissions emits true only when every requested permission is granted; any refusal
        // means no scan starts.
        if (aBoolean) {
            // 在用户允许授权后，这里可以调用SDK相关功能
            startScanning();
        }
    }

    /**
     * 位置权限请求结果
     *
     * @param aBoolean
     * @throws Throwable
     */
    private void onLocationPermissionResult(Boolean aBoolean) throws Throwable {
        // The same path as the Bluetooth result; it is used on systems before Android 12, where
        // only location is requested.
        if (aBoolean) {
            startScanning();
        }
    }


    /**
     * 上传体重数据
     */
    private void uploadWeight() {
        // With no network, the measurement stays on screen and is not uploaded.
        if (NetworkUtils.isNetworkAvailable(this)) {
            statusText.setText("数据正在上传中...");
            // Only the integer part of visceral fat is sent: "9.5" splits into "9" and "5", and
            // "9" goes out; a value without a dot is sent whole.
            String[] visceralFatParts = measureData.getVisceralFat().split("\\.");
            // Form post of the measured values; the code and detail fields of the JSON reply
            // decide the outcome.
            HttpRequestFactory.postApiRequest("/weight/device")
                    .addParams("userId", userId)
                    .addParams("serverAddress", ApiConfig.kBaseUrl)
                    .addParams("uploadType", "")
                    .addParams("weight", measureData.getWeight())
                    .addParams("bf", measureData.getBodyFat())
                    .addParams("water", measureData.getWater())
                    .addParams("muscle", measureData.getMuscle())
                    .addParams("bone", measureData.getBone())
                    .addParams("bmr", measureData.getBmr())
                    .addParams("sfat", measureData.getSubcutaneousFat())
                    .addParams("infat", visceralFatParts[0])
                    .addParams("bodyAge", measureData.getBodyAge())
                    .addParams("source", "50")
                    .build()
                    .execute(new StringCallback() {


                        @Override
                        public void onResponse(String response, int id) {
                            Gson gson = new Gson();
                            BaseEntity<WeightStateEntity> baseEntity = gson.fromJson(response, new TypeToken<BaseEntity<WeightStateEntity>>() {
                            }.getType());
                            // Only code "200" counts as success; any other code shows the server's
                            // description as a toast.
                            if ("200".equals(baseEntity.getCode())) {
                                weightState = baseEntity.getDetail();
                                uploaded = true;
                                // 停止搜索
                                if (bleScanner != null) {
                                    // Stops a scan that may still be running; setScanning is not
                                    // used, so the searching flag is left as it is.
                                    bleScanner.stopScan();
                                }
                                // Puts the scale and the search flags back into their state before
                                // the search, so the next tap searches again.
                                if (scale != null) {// 体脂仪恢复最初状态
                                    scale.refresh();
                                    deviceFound = false;
                                    firstMeasure = true;
                                    canStartSearch = true;
                                }
                                // The stored weight becomes the baseline for the next fluctuation
                                // check in showMeasureResult.
                                app.setWeight(measureData.getWeight()); // 保存体重数据
                                if (weightState != null) {
                                    statusText.setText("测量结束，您的体重" + weightState.getDescription());
                                    // A point value other than "0" is shown in a points alert.
                                    if (!"0".equals(weightState.getPoint())) {
                                        DialogUtil.showPointsAlert(weightState.getPoint(), WeightMeasureActivity.this);
                                    }
                                }
                                app.setShareWeight(measureData.getWeight()); // 为成功的情况下再次赋值
                                showWeightState();
                            } else {
                                ToastUtil.showToast(WeightMeasureActivity.this, baseEntity.getDescription());
                            }

                        }


                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A failed request only shows a toast; measureData is kept, but
                            // nothing retries the upload.
                            ToastUtil.showToastResource(WeightMeasureActivity.this, R.string.default_toast_net_request_failed);
                        }

                    });
        } else {
            ToastUtil.showToastResource(this, R.string.connect_failuer_toast);
        }
    }

    /**
     * Runs after permissions are granted. The first call only sets up the scale, or asks to enable
     * Bluetooth, which reaches initScale through onActivityResult. Later calls check age, height
     * and BLE support, then either report a connection already in progress or queue a search.
     */
    private void startScanning() {


        if (bluetoothAdapter == null) {
            ToastUtil.showToast(this, "本机没有找到蓝牙硬件或驱动！");
        } else {
            if (firstTime) {
                firstTime = false;
                if (bluetoothAdapter.isEnabled()) {
                    // 连接蓝牙
                    initScale();
                } else {
                    // The enable prompt's result returns in onActivityResult under
                    // REQUEST_ENABLE_BLUETOOTH.
                    startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BLUETOOTH);
                }
            } else {
                if (bluetoothAdapter.isEnabled()) {
                    try {
                        // Same limits as initScale: age 10–80 and height 100–220 cm after
                        // rounding, so 99.6 rounds to 100 and passes.
                        if (age > 80 || age < 10) {
                            ToastUtil.showToastResource(this, R.string.ky_str_physique_age_scope);
                        } else {
                            int cm = Math.round(Float.parseFloat(height));
                            if (cm < 100) {
                                statusText.setText(getResources().getString(R.string.ky_str_physique_height_bottom));
                            } else if (cm > 220) {
                                statusText.setText(getResources().getString(R.string.ky_str_physique_height_top));
                            } else {
                                if (!getPackageManager().hasSystemFeature(
                                        PackageManager.FEATURE_BLUETOOTH_LE)) {
                                    ToastUtil.showToastResource(this, R.string.ky_str_physique_nonsupport_bluetooth_4_toast);
                                } else {
                                    // A device is already found and connecting, so no second
                                    // search starts; showLoading makes the next measuring message
                                    // show the animation.
                                    if (deviceFound) {
                                        showLoading = true;
                                        ToastUtil.showToast(this, "正在连接设备中，请准备");
                                    } else {
                                        // canStartSearch lets only one search be queued. It is
                                        // restored on disconnect, search timeout or after a
                                        // successful upload.
                                        if (canStartSearch) {
                                            canStartSearch = !canStartSearch;
                                            handler.postDelayed(startSearchTask, 10);
                                        }

                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Bluetooth was turned off after setup; a confirmed prompt runs initScale
                    // again and rebuilds the scanner and the scale.
                    startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BLUETOOTH);

                }
            }

        }

    }

    private void registerBluetoothReceiver() {
        final IntentFilter bluetoothFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(bluetoothStateReceiver, bluetoothFilter);
    }

    /**
     * Rounds half up to the given number of decimals; for example roundDecimal(1, 22.857) gives
     * 22.9.
     */
    public static double roundDecimal(int round, double value) {
        // 进行四舍五入
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(round, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Keeps the record for upload, shows it, then chooses between a direct upload and the
     * fluctuation dialog.
     */
    private void showMeasureResult(MeasureRecord entity) {
        measureData = entity;

        weightText.setText(entity.getWeight());
        // BMI is weight divided by height in metres squared, rounded to one decimal; 70.0 kg at
        // 175 cm gives 70 / 3.0625 = 22.857, shown as 22.9. The other values are shown exactly as
        // the scale delivers them.
        bmiText.setText("" + (roundDecimal(1, Float.parseFloat(entity.getWeight()) / Math.pow((Float.parseFloat(height) / 100.0), 2))));
        bodyAgeText.setText(entity.getBodyAge());
        bodyFatText.setText(entity.getBodyFat());
        waterText.setText(entity.getWater());
        muscleText.setText(entity.getMuscle());
        boneText.setText(entity.getBone());
        metabolicText.setText(entity.getBmr());
        visceralText.setText(entity.getVisceralFat());
        subcutaneousFatText.setText(entity.getSubcutaneousFat());
        // 检查体重波动
        previousWeight = app.getShareWeight();
        // 计算体重波动差值
        try {
            // Change relative to the previous weight: 60.0 to 67.0 is 7 / 60 × 100 = 11.67,
            // rounded to 11.7, which opens the dialog, while 60.0 to 63.0 gives 5.0 and uploads at
            // once. If either weight fails to parse, changePercent keeps its earlier value, which
            // starts at 0.
            changePercent = roundDecimal(1, Math.abs(Double.parseDouble(previousWeight) - Double.parseDouble(entity.getWeight())) / Double.parseDouble(previousWeight) * 100);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The limit is strict, so a change of exactly 10.0 uploads without asking.
        if (changePercent > 10) {
            showFluctuationDialog(); // 对体重的波动进行提示
        } else {
            uploadWeight();
        }
    }

    /**
     * 重置数据
     */
    private void resetDisplay() {
        // Placeholders shown while a new weight streams in; they are replaced when the final
        // record arrives.
        weightText.setText("0.0");
        bmiText.setText("0.0");
        bodyAgeText.setText("0");
        bodyFatText.setText("0.0");
        waterText.setText("0.0");
        muscleText.setText("0.0");
        boneText.setText("0.0");
        metabolicText.setText("0");
        visceralText.setText("0.0");
        subcutaneousFatText.setText("0.0");
    }

    /**
     * Maps state codes "0" to "3" to four icons; any other code, null included, hides the icon.
     */
    private static void setStateIcon(String stateIndex, ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        if ("0".equals(stateIndex)) {
            imageView.setBackgroundResource(R.drawable.record_icon_normal);
        } else if ("1".equals(stateIndex)) {
            imageView.setBackgroundResource(R.drawable.record_icon_pian);
        } else if ("2".equals(stateIndex)) {
            imageView.setBackgroundResource(R.drawable.record_icon_small);
        } else if ("3".equals(stateIndex)) {
            imageView.setBackgroundResource(R.drawable.record_icon_big);
        } else {
            imageView.setVisibility(View.GONE);
        }


    }

    /**
     * Opens the explanation overlay, which stays until the overlay itself is tapped.
     */
    private void showIntroImage(int imageResourceId) {
        introduceLayout.setVisibility(View.VISIBLE);
        indexImage.setBackgroundResource(imageResourceId);
    }

    /* 用户信息*/
    private void sendUserInfo() {
        try {
            // Passes a fixed first argument, the height rounded to centimetres, the age, and "00"
            // for gender "0" or "01" otherwise; for example 172.6, 35 and "1" become "173", "35"
            // and "01". Any exception, including a null scale, is only logged.
            scale.sendC0("09", "" + Math.round(Float.parseFloat(height)), "" + age, gender.equals("0") ? "00" : "01");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showBindFatDialog() {
        // Shown when no scale is bound; confirm opens the bind screen, whose result arrives under
        // code 10001.
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle("");
        dialog.setMessage("请先绑定体脂秤");
        dialog.setCancelText(getString(R.string.ky_str_dialog_cancle));
        dialog.setConfirmText(getString(R.string.ky_str_dialog_confirm));
        dialog.setCancelVisible(true);
        dialog.setCancelListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick(ConfirmDialog clickedDialog) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick(ConfirmDialog clickedDialog) {
                openActivityForResult(BindFatDeviceActivity.class, 10001);
            }
        });
        dialog.show();


    }

    /**
     * Start clears the last search's devices and the upload flag, shows the searching state and
     * schedules the 10 s timeout before scanning. Stop only clears searching and stops the
     * scanner.
     */
    private void setScanning(boolean toStart) {
        if (toStart) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_SEARCHING;
            msg.obj = getResources().getString(R.string.ky_weight_search_bluetooth);
            handler.sendMessage(msg);
            uploaded = false;
            foundDevices.clear();
            // 10秒后停止
            handler.postDelayed(new Runnable() {
                public void run() {
                    // 停止连接前先读取蓝牙连接情况和搜索情况
                    if (bleScanner != null && searching) {
                        bleScanner.stopScan();
                        Message msg = handler.obtainMessage();
                        msg.what = MSG_SEARCH_TIMEOUT;
                        msg.obj = "没有找到设备，请重新搜索！";
                        bluetoothReady = false;// mark disconnected
                        handler.sendMessage(msg);
                    }
                }
            }, SEARCH_TIMEOUT_MS);
            searching = true;
            if (bleScanner != null) {
                bleScanner.startScan(scanCallback);
            }
        } else {
            searching = false;
            if (bleScanner != null) {
                bleScanner.stopScan();
            }
        }
    }

    /**
     * 体重和脂肪仪权限
     */
    @SuppressLint("CheckResult")
    private void requestBluetoothPermissions() {
        if (permissionHelper == null) {
            permissionHelper = new RxPermissions(this);
        }
        // Android 12 and later need the scan and connect permissions as well as location; older
        // versions request location only, which BLE scanning needs there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // 安卓12
            // On one phone brand, a tip explains the permission before the system dialog appears,
            // but only while scan permission is missing.
            if (BrandUtil.isBrandHuawei()) {
                if (!permissionHelper.isGranted(Manifest.permission.BLUETOOTH_SCAN)) {
                    TipBar.make(this.findViewById(R.id.share_time_layout), "蓝牙扫描和连接权限使用说明:\n连接体脂秤同步数据", 4, 2).show();
                }
            }
            permissionHelper.request(Manifest.permission.BLUETOOTH_SCAN,
                            Manifest.permission.BLUETOOTH_CONNECT,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                    .subscribe(aBoolean -> onBluetoothPermissionResult(aBoolean));
        } else {
            if (BrandUtil.isBrandHuawei()) {
                if (!permissionHelper.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    TipBar.make(this.findViewById(R.id.share_time_layout), "定位权限使用说明:\n连接体脂秤同步数据", 4, 2).show();
                }
            }
            permissionHelper.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .subscribe(aBoolean -> onLocationPermissionResult(aBoolean));
        }
    }

    /**
     * Teardown for onDestroy: every pending message and runnable is cleared first, so no watchdog
     * or timeout runs after the scale is released.
     */
    private void stopScale() {
        handler.removeCallbacksAndMessages(null);
        setScanning(false);
        if (scale != null) {
            scale.removeListener(connectionCallback);
            scale.refresh();
            scale.release();
        }
        progressRing.setVisibility(View.GONE);
        progressRingNoColor.setVisibility(View.VISIBLE);
        progressRing.clearAnimation();
    }

    /**
     * Checks the user profile and BLE support, then replaces any earlier scale manager and scanner
     * with new ones and posts the first search. The search is posted only while the adapter is on;
     * otherwise the new objects wait for the next tap.
     */
    private void initScale() {
        try {
            if (age > 80 || age < 10) {
                statusText.setText(R.string.ky_str_physique_age_scope);
            } else {
                int cm = Math.round(Float.parseFloat(height));
                if (cm < 100) {
                    statusText.setText(getResources().getString(R.string.ky_str_physique_height_bottom));
                } else if (cm > 220) {
                    statusText.setText(getResources().getString(R.string.ky_str_physique_height_top));
                } else if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                    ToastUtil.showToastResource(this, R.string.ky_str_physique_nonsupport_bluetooth_4_toast);
                    statusText.setText(R.string.ky_str_physique_nonsupport_bluetooth_4);
                } else {
                    // Stops any scan on the old scanner before the scanner is replaced.
                    setScanning(false);
                    if (scale != null) {
                        scale.removeListener(connectionCallback);
                        scale.refresh();
                        scale.release();
                    }
                    bleScanner = new LeDeviceScanner(this);
                    scale = new BluetoothManager2(this);
                    // The listener has to be attached before any search can lead to a connect, or
                    // connection events would be lost.
                    scale.addListener(connectionCallback);
                    connectRunnable = new Runnable() {
                        @Override
                        public void run() {
                            setScanning(true);
                        }
                    };
                    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (bluetoothAdapter != null && bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                        handler.postDelayed(connectRunnable, 0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when a check fails, so no device from an earlier search is reused.
        foundDevices.clear();
    }

    @Override
    protected void onDestroy() {
        // Lets the connect watchdog return early should it still run.
        destroyed = true;
        stopScale();
        // Pairs with the registration in initVariables.
        unregisterReceiver(bluetoothStateReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes a progress indicator that the share flow may have left open when the user returns
        // to this screen.
        ShareUtils.dismissProgress();
    }

    @Override
    protected int getLayoutId() {
        // Also loads the user profile from the application: birthday for the age computed in
        // initVariables, and height, gender and userId for validation, scale setup and upload.
        KYunHealthApplication app = KYunHealthApplication.getInstance();
        birthday = app.getBirthday();
        height = app.getShareHeight();
        gender = app.getUserSex();
        userId = app.getLoginId();
        return R.layout.activity_weight_measure;
    }
}
