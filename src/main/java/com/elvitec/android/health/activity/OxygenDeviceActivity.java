/*
 * Runs one pulse-oximeter measurement from a start button, either over Bluetooth LE or by syncing
 * from a wrist band, then uploads the result and shows the server's description. A press passes
 * through the runtime permission request, startMeasureFlow and requestBluetoothAndScan, and from
 * there into a BleScanner. The scanner's broadcasts reach statusReceiver, which sets the
 * connection flags and posts messages to measureHandler. When the scanner reports notification
 * success, initSensorService builds the finger-oximeter reader on the shared BleScanner.session.
 * The reader's callbacks post readings back to the handler, which updates the three value views
 * and, when the reading stops, uploads it and disconnects.
 */
package com.elvitec.android.health.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.creative.FingerOximeter.IPC60FCallBack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.history.KYHistoryOxygenActivity;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.callback.SimpleHttpCallback;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.BloodRedEntity.BloodRedDataMap;
import com.elvitec.android.health.healforse.service.BleConnection;
import com.elvitec.android.health.healforse.service.BleScanner;
import com.elvitec.android.health.healforse.service.BleSession;
import com.elvitec.android.health.healforse.service.DeviceDataSink;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.HuaweiBandManager;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.PrefKeys;
import com.elvitec.android.health.utils.ScreenshotUtils;
import com.elvitec.android.health.utils.ShareUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.view.ColorCircleRingProgressView;
import com.elvitec.android.health.view.dialog.OrgPickerDialog;
import com.elvitec.android.health.widget.TipBar;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.umeng.socialize.UMShareAPI;
import com.zhy.http.okhttp.callback.StringCallback;

import app.listener.ItemClickCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Screen for one oximeter session. All view changes pass through measureHandler, and several
 * boolean flags shared by the receiver, the handler and the click path decide whether a new press
 * starts a scan, only re-arms the status display, or does nothing.
 */
public class OxygenDeviceActivity extends BaseActivity {
    private ActionBar actionBar = null;
    private TextView statusTextView = null;
    private TextView highNumView, lowNumView, pulseNumView, startButtonView;
    private ImageView introduceIcon;
    private RelativeLayout enterDataLayout, leftBottomLayout, rightBottomLayout, pulseIntroLayout;
    private ViewGroup leftLayout;
    private ViewGroup middleLayout;
    private ViewGroup rightLayout;
    private ImageView indexImage;
    /**
     * Only initSensorService creates this reader. It is stopped and set to null on a
     * GATT-disconnected broadcast and in releaseResources, so null means no live reader is bound
     * to a session.
     */
    private com.creative.FingerOximeter.FingerOximeter sensorHandler;
    private boolean hasStarted = false;
    private boolean isConnected = false;
    /**
     * Becomes true when a device is found or notification succeeds, and false on disconnect or
     * search timeout. While it is true, a second start press only re-arms isMeasuring and does not
     * start a new scan.
     */
    private boolean isConnecting = false;
    /**
     * The first start press takes a separate path in requestBluetoothAndScan. On Android 12 and
     * later that path returns silently if BLUETOOTH_CONNECT is missing and Bluetooth is off.
     */
    private boolean isFirstEnable = true;
    /**
     * One-shot gate for the scanning and found status. The handler shows the animation and text
     * only while this is true, then clears it, so each arming shows one status.
     */
    private boolean isMeasuring = false;
    /**
     * Allows requestBluetoothAndScan to start another scan on a later press. It is cleared when
     * that scan starts or data arrives, and set again on disconnect or search timeout.
     */
    private boolean needScan = true;
    private boolean isDestroyed = false;
    private static final int REQUEST_ENABLE_BT = 100;
    private KYunHealthApplication app;
    private ColorCircleRingProgressView pressProgressView, pressProgressNoColorView;
    private Animation loadingAnimation;
    private BloodRedDataMap bloodRedData;
    private BluetoothAdapter bluetoothAdapter;
    private String deviceType;

    /**
     * The last good reading as text. An empty spo2Value means no reading since the last successful
     * upload, and the end-of-measurement checks in the handler test exactly this.
     */
    private String spo2Value = "", prValue = "", piValue = "";
    /**
     * Incremented on each end message and reset to 0 when an upload starts. It is only written to
     * the log.
     */
    private int closeCount = 0;
    /**
     * True from the start of an upload request until its onAfter, so repeated end or disconnect
     * messages in that window do not post the same reading again.
     */
    private boolean sensorClosed = false;
    /**
     * True after each disconnect, so the first data message of the next connection sets the
     * measuring text once.
     */
    private boolean notificationReady = false, awaitingMeasure = true;
    /**
     * Set by the back action or the back key, so a points dialog is not shown after the user has
     * chosen to leave.
     */
    private boolean backPressed = false;
    /**
     * Static lists, so they outlive this activity instance. Both are filled by OnGetSpO2Wave and
     * cleared when a reading stops or a disconnect ends a measurement.
     */
    public static List<com.creative.base.BaseDate.Wave> waveDataList = new ArrayList<>();
    public static List<com.creative.base.BaseDate.Wave> waveDataCache = new ArrayList<>();

    /**
     * Message codes carried in msg.what. The receiver and OximeterCallback post them and
     * measureHandler dispatches on them.
     */
    public static final byte MSG_MEASURE_DATA = 1;
    public static final byte MSG_RESERVED_2 = 2;
    public static final byte MSG_RESERVED_3 = 3;
    public static final byte MSG_PULSE_OFF = 4;
    public static final byte MSG_STATUS = 5;
    public static final byte MSG_MEASURE_END = 6;
    public static final byte MSG_SCANNING = 7;
    public static final byte MSG_DEVICE_FOUND = 8;
    public static final byte MSG_SEARCH_TIMEOUT = 9;

    public static final byte MSG_CONNECTED = 16;
    private static final byte MSG_DISCONNECTED = 17;
    /*通知标识*/
    private static final byte MSG_NOTIFY_SUCCESS = 18;

    private BleScanner scanner;
    private BleConnection bleConnection;
    private DeviceDataSink deviceDataSink;

    private RxPermissions permissionHelper;

    @SuppressLint("HandlerLeak")
    private Handler measureHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DISCONNECTED:
                    startButtonView.setText(R.string.ky_str_blood_press_enter_star);
                    hideSyncAnimation();
                    statusTextView.setText((String) msg.obj);
                    break;
                case MSG_MEASURE_DATA:
                    // awaitingMeasure is cleared right after this check, so the measuring text is
                    // set only on the first data message of a connection.
                    if (awaitingMeasure) {
                        statusTextView.setText("测量中...");
                    }
                    awaitingMeasure = false;
                    // A status of false ends the current reading. The wave lists are cleared, and
                    // if a good reading was kept (spo2Value not empty) an end message is queued.
                    // With spo2Value "97" it ends and uploads; with "" nothing more happens.
                    if (!msg.getData().getBoolean("nStatus")) {
                        isConnecting = true;
                        needScan = false;
                        waveDataList.clear();
                        waveDataCache.clear();
                        if (!TextUtils.isEmpty(spo2Value)) {
                            measureHandler.sendEmptyMessage(MSG_MEASURE_END);
                        }
                    } else {
                        Logger.i("测量数据" + msg.getData());
                        int spo2Val = msg.getData().getInt("nSpO2");
                        int pulse = msg.getData().getInt("nPR");
                        float index = msg.getData().getFloat("fPI");
                        float power = msg.getData().getFloat("nPower");
                        // Each value is turned into text first. For example spo2 97, pr 72 and pi
                        // 2.5f become "97", "72" and "2.5", while a zero PI becomes "0.0" and is
                        // shown as "--" by setTextIfValid.
                        spo2Value = spo2Val + "";
                        prValue = pulse + "";
                        piValue = index + "";
                        setSpo2Text(spo2Val + "");
                        setPulseRateText(pulse + "");
                        setPerfusionText(index + "");
                    }
                    break;
                case MSG_MEASURE_END:
                    hideSyncAnimation();
                    statusTextView.setText("测量结束,正在上传数据...");
                    startButtonView.setText(R.string.ky_str_blood_press_enter_star);
                    // Counted on every end message, even when sensorClosed blocks the upload.
                    closeCount++;
                    Logger.i("关闭的次数" + closeCount + sensorClosed);
                    // Only one upload runs at a time. scanner.disconnect then makes the scanner
                    // broadcast GATT disconnected, and the receiver resets the flags and stops the
                    // reader.
                    if (!sensorClosed) {
                        uploadMeasurement();
                        scanner.disconnect();
                    }
                    Logger.i("测量结束" + prValue + "/" + piValue + "/" + spo2Value);
                    break;
                case MSG_SCANNING:
                    // Shows scanning only if a press re-armed isMeasuring, because the start_scan
                    // broadcast does not set it. startScanning has already set its own text.
                    if (isMeasuring) {
                        showSyncAnimation();
                        statusTextView.setText((String) msg.obj);
                    }
                    isMeasuring = false;
                    break;
                case MSG_DEVICE_FOUND:
                    // The find_device broadcast sets isMeasuring just before posting this message,
                    // so a found device always shows the connecting status.
                    if (isMeasuring) {
                        Logger.i("handle：连接中");
                        showSyncAnimation();
                        statusTextView.setText((String) msg.obj);
                    }
                    isMeasuring = false;
                    break;
                case MSG_SEARCH_TIMEOUT:
                    hideSyncAnimation();
                    statusTextView.setText((String) msg.obj);
                    break;
                case MSG_PULSE_OFF:
                    Logger.i("RECEIVEMSG_PULSE_OFF");
                    break;
                case MSG_STATUS:
                    String sMsg = (String) msg.obj;
                    statusTextView.setText(sMsg);
                    Logger.i((String) msg.obj);
                    // A status text containing the disconnect word, as posted by OnConnectLose,
                    // ends the measurement the same way a false status does. This only happens
                    // when a reading is held and no upload is running.
                    if (!sensorClosed) {
                        if (!TextUtils.isEmpty(spo2Value)) {
                            if (sMsg.contains("断开")) {
                                waveDataList.clear();
                                waveDataCache.clear();
                                measureHandler.sendEmptyMessage(MSG_MEASURE_END);
                            }
                        }
                    }
                    break;
                case MSG_NOTIFY_SUCCESS:
                    // The reader is rebuilt on the session before sensorClosed is cleared, so the
                    // new connection starts able to upload.
                    initSensorService();
                    sensorClosed = false;
                    statusTextView.setText((String) msg.obj);
                    break;
                default:
                    break;
            }

        }


    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_oxy_gen_device;
    }

    @Override
    protected void initVariables() {
        app = KYunHealthApplication.getInstance();

        actionBar = (ActionBar) findViewById(R.id.actionBar);
        actionBar.setTitle(R.string.oxygen);
        actionBar.setBackAction(new ActionBar.Action() {
            @Override
            public int getDrawable() {
                return -1;
            }

            @Override
            public void performAction(View v) {
                actionBar.settDisplayBackAsUpEnabled(false);
                backPressed = true;
                finish();
            }
        });

        actionBar.setViewPlusVisibility(true);
        TextView actionBarPlus = (TextView) findViewById(R.id.actionbar_plus);
        actionBar.setViewPlusAction(new ActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.share_iv_seletor;
            }

            @Override
            public void performAction(View v) {
                // The helper is created lazily here and in onClick, so whichever runs first
                // creates it.
                if (permissionHelper == null) permissionHelper = new RxPermissions(OxygenDeviceActivity.this);
                // On the brand matched by BrandUtil, a usage hint is shown while storage access is
                // missing. The share still goes ahead without waiting for a grant.
                if (BrandUtil.isBrandHuawei()) {
                    if (!permissionHelper.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) || !permissionHelper.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        TipBar.make(findViewById(R.id.ll_all), "读写存储权限使用说明:\n使用分享功能", 4, 2).show();
                    }
                }
                ScreenshotUtils.loadAndShare(OxygenDeviceActivity.this, findViewById(R.id.ll_all), "监测血氧，关爱生命", "30", new ScreenshotUtils.ShotCallback() {
                    @Override
                    public void onComplete() {
                    }
                });
            }
        });
    }

    @Override
    protected void initListeners() {
        introduceIcon.setOnClickListener(this);
        enterDataLayout.setOnClickListener(this);
        leftBottomLayout.setOnClickListener(this);
        rightBottomLayout.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        middleLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        pulseIntroLayout.setOnClickListener(this);
        startButtonView.setOnClickListener(this);
        loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.ky_loading_animation);
    }

    @Override
    protected void initViews() {
        bloodRedData = new BloodRedDataMap();
        highNumView = (TextView) findViewById(R.id.high_num);
        lowNumView = (TextView) findViewById(R.id.low_num);
        pulseNumView = (TextView) findViewById(R.id.pulse_num);
        statusTextView = (TextView) findViewById(R.id.ky_oxygen_bluetooth_device_comment);
        startButtonView = (TextView) findViewById(R.id.tv_oxygen_start);
        introduceIcon = (ImageView) findViewById(R.id.ky_oxygen_device_introduce_info);
        enterDataLayout = (RelativeLayout) findViewById(R.id.rl_enter_data);
        leftBottomLayout = (RelativeLayout) findViewById(R.id.rl_left_bottom);
        rightBottomLayout = (RelativeLayout) findViewById(R.id.rl_right_bottom);
        leftLayout = (ViewGroup) findViewById(R.id.rl_left);
        middleLayout = (ViewGroup) findViewById(R.id.rl_midlle);
        rightLayout = (ViewGroup) findViewById(R.id.rl_right);
        pulseIntroLayout = (RelativeLayout) findViewById(R.id.ky_physique_device_each_index_introduce);
        indexImage = (ImageView) findViewById(R.id.ky_physique_each_index);
        pressProgressView = (ColorCircleRingProgressView) findViewById(R.id.rb_press_num);
        pressProgressNoColorView = (ColorCircleRingProgressView) findViewById(R.id.rb_press_num_no_color);

        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK's result hook runs first, so share results are handled whatever the
        // request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data); //分享
        if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_OK) {
            ToastUtil.showToast(this, "蓝牙开启");
            // The adapter state is checked again, so scanning begins only once the adapter reports
            // STATE_ON after the user accepts.
            int state = bluetoothAdapter.getState();
            if (state == BluetoothAdapter.STATE_ON) {
                scanIfSupported();
            }
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_oxygen_start: {
                if (permissionHelper == null) permissionHelper = new RxPermissions(this);
                // On Android 12 and later, scanning and connecting need BLUETOOTH_SCAN and
                // BLUETOOTH_CONNECT as well as location. Earlier versions only need location.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (BrandUtil.isBrandHuawei())
                        if (!permissionHelper.isGranted(Manifest.permission.BLUETOOTH_SCAN)) { //蓝牙扫描
                            TipBar.make(findViewById(R.id.ll_all), "蓝牙扫描和连接权限使用说明:\n连接血氧设备同步数据", 4, 2).show();
                        }
                    // RxPermissions emits one Boolean, true only when all four permissions are
                    // granted, so a partial grant does nothing.
                    permissionHelper.request(
                                    Manifest.permission.BLUETOOTH_SCAN,
                                    Manifest.permission.BLUETOOTH_CONNECT,
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                            )
                            .subscribe(granted -> onBluetoothPermissionResult(granted));
                } else {
                    if (BrandUtil.isBrandHuawei())
                        if (!permissionHelper.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            TipBar.make(findViewById(R.id.ll_all), "定位权限使用说明:\n连接血氧设备同步数据", 4, 2).show();
                        }
                    permissionHelper.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                            .subscribe(granted -> onLocationPermissionResult(granted));
                }
            }
            break;
            case R.id.ky_oxygen_device_introduce_info: {
                Intent intent = new Intent(this, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://cms.health-help.example/front/help/article/11");
                bundle.putString("title", "血氧仪使用说明");
                bundle.putString("TAG", "0");
                bundle.putString("useSelfTitle", "血氧仪使用说明");
                intent.putExtras(bundle);
                startActivity(intent);
            }
            break;
            case R.id.rl_enter_data: {
                Intent enterDataIntent = new Intent(this, OxygenActivity.class);
                startActivity(enterDataIntent);
            }
            break;
            case R.id.rl_left_bottom: {
                Intent historyIntent = new Intent(this, KYHistoryOxygenActivity.class);
                startActivity(historyIntent);
            }
            break;
            case R.id.rl_right_bottom:
                Bundle bundle = new Bundle();
                bundle.putInt("graph", 11);
                bundle.putString("title", "血氧数据统计");
                bundle.putString("sharePoint", "40");
                bundle.putBoolean("isSportOrSleep", false);
                openActivity(GraphActivity.class, bundle);
                break;
            // The three value panels share one overlay, and only its image changes. Tapping the
            // overlay hides it again.
            case R.id.rl_left: {
                showIndexImage(R.drawable.spo2);
                break;
            }
            case R.id.rl_midlle: {
                showIndexImage(R.drawable.ky_blood_press_pulse_introduce);
                break;
            }
            case R.id.rl_right: {
                showIndexImage(R.drawable.pi);
                break;
            }
            case R.id.ky_physique_device_each_index_introduce: {
                pulseIntroLayout.setVisibility(View.INVISIBLE);
                break;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.e("onDestroy");
        // isDestroyed is set before releaseResources. After this, the views are reset and no
        // queued messages remain.
        isDestroyed = true;
        releaseResources();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backPressed = true;
        }
        return super.onKeyDown(keyCode, msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ShareUtils.dismissProgress();
        deviceType = app.getDifferDeviceBindState();
        highNumView.setText(app.getOxygenNum());
        lowNumView.setText(app.getPrNum());
        pulseNumView.setText(app.getPiNum());

        // From Android 13 on, registering a receiver at runtime needs an export flag.
        // RECEIVER_NOT_EXPORTED limits delivery to this app's own broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(statusReceiver, BleScanner.getStatusFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(statusReceiver, BleScanner.getStatusFilter());
        }
    }

    @Override
    protected void onStop() {
        Logger.e("onStop");
        super.onStop();
    }

    public final BroadcastReceiver statusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Turns the scanner's action strings into flag changes and handler messages. The flags
            // change here, off the handler, so a press that comes before the message is handled
            // already sees the new state.
            final String action = intent.getAction();
            Logger.d("action->" + action);
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {

                measureHandler
                        .obtainMessage(MSG_CONNECTED, "血氧仪连接成功")
                        .sendToTarget();
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
                    .equals(action)) {


                // 标记连接状态
                Logger.i("断开连接");
                // After a disconnect the next press may scan again, and the next connection shows
                // its measuring text once more.
                isConnecting = false;
                needScan = true;
                awaitingMeasure = true;
                measureHandler.obtainMessage(MSG_DISCONNECTED, "断开连接").sendToTarget();
                // The reader is stopped and dropped, so a later notification success builds a new
                // one on the new session.
                if (sensorHandler != null) {
                    sensorHandler.Stop();
                }
                sensorHandler = null;
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
                    .equals(action)) {
                Logger.i("ACTION_GATT_SERVICES_DISCOVERED");
            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {

                Logger.i("ACTION_DATA_AVAILABLE");
            } else if ("com.example.bluetooth.le.ACTION_SPO2_DATA_AVAILABLE"
                    .equals(action)) {

                Logger.i("ACTION_SPO2_DATA_AVAILABLE");
            } else if ("com.example.bluetooth.le.notification.success"
                    .equals(action)) {
                // The reader is built in the handler, not here. The flags are set right away, so a
                // press made while the message is still queued only re-arms the status.
                notificationReady = true;

                measureHandler
                        .obtainMessage(MSG_NOTIFY_SUCCESS, "连接成功，开始测量")
                        .sendToTarget();
                // 可以写
                Logger.i("准备发测试命令");
                isConnecting = true;
                isMeasuring = true;

            } else if ("find_device".equals(action)) {

                isConnecting = true;
                isMeasuring = true;
                measureHandler
                        .obtainMessage(MSG_DEVICE_FOUND, "发现设备，准备连接")
                        .sendToTarget();
                Logger.i("发现设备，准备连接");
            } else if ("search_timeout"
                    .equals(action)) {

                // A timeout releases the connecting state, so the next press starts a fresh scan.
                isConnecting = false;
                needScan = true;
                measureHandler
                        .obtainMessage(MSG_SEARCH_TIMEOUT, "未找到设备")
                        .sendToTarget();
            } else if ("start_scan"
                    .equals(action)) {

                measureHandler
                        .obtainMessage(MSG_SCANNING, "扫描中")
                        .sendToTarget();
                Logger.i("扫描中");
            }
        }

    };

    /**
     * Receives the reader's results. Values are packed into a Bundle and posted to measureHandler,
     * so the views are only touched on the main thread.
     */
    class OximeterCallback implements com.creative.FingerOximeter.IFingerOximeterCallBack, IPC60FCallBack {

        @Override
        public void OnGetSpO2Param(int spo2, int pr, float pi, boolean status, int mode, float power, int mesureStep) {
            // The Bundle keys must match the keys the MSG_MEASURE_DATA branch reads. A mismatch
            // would read default zeros and show "--".
            Message msgData = measureHandler.obtainMessage(MSG_MEASURE_DATA);
            Bundle bundle = new Bundle();
            bundle.putInt("nSpO2", spo2);
            bundle.putInt("nPR", pr);
            bundle.putFloat("fPI", pi);
            bundle.putBoolean("nStatus", status);
            bundle.putInt("nMode", mode);
            bundle.putFloat("nPower", power);

            msgData.setData(bundle);
            measureHandler.sendMessage(msgData);
            Logger.i("数据callback" + bundle);
        }

        @Override
        public void OnGetSpotCheckResult(int mode, int pointMesureStep, int param, int pr) {
            Logger.d("60F mode:" + mode + ",pointMesureStep:" + pointMesureStep
                    + ",param:" + param + ",pr:" + pr);

        }

        @Override
        public void OnGetSpO2Wave(List<com.creative.base.BaseDate.Wave> waveData) {
            // Wave samples are added to both static lists. Nothing here limits their size; they
            // are cleared only when a reading stops or a disconnect ends it.
            waveDataList.addAll(waveData);
            waveDataCache.addAll(waveData);

        }

        @Override
        public void OnConnectLose() {

            Logger.e("连接丟失");
            measureHandler
                    .obtainMessage(MSG_STATUS, "蓝牙已断开")
                    .sendToTarget();
        }

        @Override
        public void OnGetDeviceVer(String battery, String softwareversion, String hardwareversion) {
            // Receiving the device version is treated as the sign that the link is ready. Battery
            // and version strings are ignored.
            measureHandler
                    .obtainMessage(MSG_STATUS, "连接成功,等待测量")
                    .sendToTarget();
        }

    }

    /**
     * Whether GPS or network location is enabled
     */
    public final boolean isLocationEnabled(Context context) {
        // True when either the GPS or the network location provider is on.
        LocationManager locationManager = ((LocationManager) context.getSystemService(LOCATION_SERVICE));
        boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enabled = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        return gps_enabled || network_enabled;
    }

    private void releaseResources() {


        // Queued messages are dropped first, so none of them updates views or starts an upload
        // after teardown begins.
        measureHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(statusReceiver);
        // The connection and sink are released before the scan stops and the reader is stopped,
        // the same order initSensorService uses when it replaces them.
        if (bleConnection != null) {
            bleConnection.release();
            bleConnection.close();
        }
        if (deviceDataSink != null) {
            deviceDataSink.close();
        }
        // Close service
        if (scanner != null) {
            // The scanner is stopped whether or not notification success was seen for this
            // activity.
            Logger.e("closeService");
            scanner.stopScan(this);
        }
        if (sensorHandler != null) {
            sensorHandler.Stop();
        }
        sensorHandler = null;

        // Puts the progress ring back into its idle state, the same as hideSyncAnimation.
        pressProgressView.setVisibility(View.GONE);
        pressProgressNoColorView.setVisibility(View.VISIBLE);
        pressProgressView.clearAnimation();
    }

    /**
     * PI is shown in pulseNumView and PR in lowNumView. The views are reused from another screen's
     * layout, so their names do not match the values.
     */
    private void setPerfusionText(String text) {
        setTextIfValid(pulseNumView, text);
    }

    private void setPulseRateText(String text) {
        setTextIfValid(lowNumView, text);
    }

    /**
     * The SpO2 text is written both on the start button and in highNumView. The button label is
     * set back after a measurement ends.
     */
    private void setSpo2Text(String text) {
        setTextIfValid(startButtonView, text);
        setTextIfValid(highNumView, text);
    }

    /**
     * Null or empty text leaves the view as it is. "0" and "0.0" show "--", and any other text is
     * shown unchanged, for example "98" stays "98".
     */
    private void setTextIfValid(TextView textView, String text) {
        if (textView != null && text != null && !text.equals("")) {
            if (text.equals("0") || text.equals("0.0"))
                textView.setText("--");
            else
                textView.setText(text);
        }
    }

    private void scanIfSupported() {
        // Any exception during the feature check or scan start is only printed, and the status
        // text is left unchanged.
        try {
            if (this.getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_BLUETOOTH_LE)) {
                startScanning();
            } else {
                ToastUtil.showToastResource(this, R.string.ky_str_physique_nonsupport_bluetooth_4_toast);
                statusTextView.setText(R.string.ky_str_physique_nonsupport_bluetooth_4);
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showSyncAnimation() {
        // The colored ring spins while a scan, connection or sync is running, and the plain ring
        // is hidden.
        pressProgressView.setVisibility(View.VISIBLE);
        pressProgressNoColorView.setVisibility(View.GONE);
        pressProgressView.startAnimation(loadingAnimation);
    }

    private void hideSyncAnimation() {
        pressProgressView.clearAnimation();
        pressProgressView.setVisibility(View.GONE);
        pressProgressNoColorView.setVisibility(View.VISIBLE);
    }

    /**
     * Needs BleScanner.session to be set by the scanner. If it is null, nothing changes. Any
     * earlier reader, connection and sink are shut down first, so at most one reader is bound at a
     * time.
     */
    private void initSensorService() {
        BleSession session = BleScanner.session;
        if (session != null) {
            if (sensorHandler != null) {
                sensorHandler.Stop();
            }
            if (bleConnection != null) {
                bleConnection.release();
                bleConnection.close();
            }
            if (deviceDataSink != null) {
                deviceDataSink.close();
            }
            bleConnection = new BleConnection(session);
            deviceDataSink = new DeviceDataSink(BleScanner.session);
            // The connection and sink wrap the same session, and OximeterCallback receives the
            // parsed results.
            sensorHandler = new com.creative.FingerOximeter.FingerOximeter(bleConnection, deviceDataSink, new OximeterCallback());
            sensorHandler.SetWaveAction(false);
            sensorHandler.SetParamAction(false);
            sensorHandler.Start();
        }
    }

    private void startScanning() {
        // A new scanner is created on every scan. The field keeps only the latest one, and that is
        // the one disconnect and stopScan act on.
        scanner = new BleScanner(this, bluetoothAdapter);

        Logger.i("开始扫描" + bluetoothAdapter);
        statusTextView.setText("扫描中");
        showSyncAnimation();
        scanner.startScan(true);
    }

    private void showIndexImage(int imageId) {
        pulseIntroLayout.setVisibility(View.VISIBLE);
        indexImage.setImageResource(imageId);
    }

    private void showDeviceChooser() {
        // Position 0 opens the band's own app, and any other position goes on with the Bluetooth
        // oximeter scan.
        final String[] items = {"华为HA580手环", "血氧仪"};
        OrgPickerDialog orgPickerDialog = new OrgPickerDialog(this, items);
        orgPickerDialog.setTitleText("请选择设备").setTitleBackgroundColor(ContextCompat.getColor(this, R.color.default_white)).setTitleTextColor(ContextCompat.getColor(this, R.color.login_logo_border)).setItemClickCallback(new ItemClickCallback() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                orgPickerDialog.dismiss();
                if (position == 0) {
                    HuaweiBandManager.getInstance().openBandApp(OxygenDeviceActivity.this);
                } else {
                    requestBluetoothAndScan();
                }

            }
        });
        orgPickerDialog.show();
    }

    private void startMeasureFlow() {
        // When the bound device type is the band and a device name is stored, the data is queried
        // from the band instead of scanning. With no stored name, the user picks the device first.
        if (!TextUtils.isEmpty(deviceType) && TextUtils.equals("HUAWEI_HA580", deviceType)) {
            if (TextUtils.isEmpty(PrefKeys.bleDeviceName)) {
                showDeviceChooser();//对话框选择设备连接
            } else {
                startButtonView.setText("同步中");
                statusTextView.setText("正在同步数据...");
                showSyncAnimation();
                // The callbacks come back through runOnUiThread before touching views. On failure
                // only the error text is shown, and the ring keeps spinning.
                HuaweiBandManager.getInstance().setUploadCallback(new SimpleHttpCallback() {
                    @Override
                    public void onComplete(Object o) {
                        super.onComplete(o);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                statusTextView.setText("数据上传成功!");
                                startButtonView.setText(R.string.ky_str_blood_press_enter_star);
                                hideSyncAnimation();
                            }
                        });

                    }

                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideSyncAnimation();
                                statusTextView.setText(data);
                                startButtonView.setText(R.string.ky_str_blood_press_enter_star);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, String error) {
                        super.onFailure(errorCode, error);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                statusTextView.setText(error);
                            }
                        });
                    }
                });
                HuaweiBandManager.getInstance().queryHealthData(4000, null);
            }
        } else {
            Logger.i("开始扫描血氧仪");
            requestBluetoothAndScan();
        }

    }

    private void requestBluetoothAndScan() {
        // With no adapter, only a toast is shown and nothing else changes.
        if (bluetoothAdapter == null) {
            ToastUtil.showToast(OxygenDeviceActivity.this, "本机没有找到蓝牙硬件或驱动！");
        } else {
            Logger.i("是否是第一个" + isFirstEnable);
            // The first press either asks to enable Bluetooth, with the result handled in
            // onActivityResult, or scans right away if Bluetooth is already on.
            if (isFirstEnable) {//第一次
                isFirstEnable = false;
                if (!bluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // BLUETOOTH_CONNECT is a runtime permission only from Android 12 on
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    } else {
                        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    }
                } else {
                    scanIfSupported();
                }
            } else {
                // Later presses ask to enable Bluetooth whenever it is off, with no grant check.
                if (!bluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                } else {
                    try {
                        if (!getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
                            ToastUtil.showToastResource(OxygenDeviceActivity.this, R.string.ky_str_physique_nonsupport_bluetooth_4_toast);
                        } else if (isConnecting) {
                            isMeasuring = true;
                            ToastUtil.showToast(OxygenDeviceActivity.this, "正在连接设备中，请准备");
                        } else if (needScan) {
                            // 可以搜索
                            Logger.i("二次搜索中");
                            needScan = false;
                            startScanning();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    private void onBluetoothPermissionResult(Boolean granted) throws Throwable {
        // Reached only when every requested permission is granted. Otherwise the press has no
        // effect.
        if (granted) { // 权限请求成功
            startMeasureFlow();
        }
    }

    private void onLocationPermissionResult(Boolean granted) throws Throwable {
        if (granted) { // 权限请求成功
            startMeasureFlow();
        }
    }

    /**
     * 描述：成功测的一次测量数据
     */
    private void uploadMeasurement() {
        // Sends the held strings. sensorClosed is set only when the network is up; without a
        // network a toast is shown and the reading is kept for a later end message.
        closeCount = 0;
        if (NetworkUtils
                .isNetworkAvailable(this)) {
            sensorClosed = true;
            HttpRequestFactory.postApiRequest("/bloodOxygen/device")
                    .addParams("userId", app.getLoginId())
                    .addParams("pr", prValue)
                    .addParams("spo2", spo2Value)
                    .addParams("pi", piValue)
                    .addParams("source", "50")
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    e.printStackTrace();
                    ToastUtil.showToastResource(OxygenDeviceActivity.this, R.string.default_toast_net_request_failed);
                }

                @Override
                public void onResponse(String data, int id) {
                    // The reply is parsed into BaseEntity with BloodRedDataMap details.
                    // bloodRedData is reset before the code check, so a failed reply leaves an
                    // empty map.
                    Gson gson = new Gson();
                    BaseEntity<BloodRedDataMap> testSugarData = gson.fromJson(data,
                            new TypeToken<BaseEntity<BloodRedDataMap>>() {
                            }.getType());
                    bloodRedData = new BloodRedDataMap();
                    if (testSugarData == null) {
                        ToastUtil
                                .showToastResource(OxygenDeviceActivity.this, R.string.default_toast_server_back_error);
                    } else {
                        // Only code "200" counts as success. Then the values are stored in the
                        // application for onResume and the held strings are cleared, so the same
                        // reading cannot end a measurement again.
                        if ("200".equals(testSugarData.getCode())) {
                            Logger.d("上传成功" + closeCount);
                            bloodRedData = testSugarData.getDetail();
                            statusTextView.setText("您的血氧:" + bloodRedData.getDescription());
                            app.setOxygenNum(spo2Value);
                            app.setPiNum(piValue);
                            app.setPrNum(prValue);
                            spo2Value = "";
                            piValue = "";
                            prValue = "";

                            // A point value other than "0" shows the points dialog, unless the
                            // user already pressed back.
                            if (!bloodRedData.getPoint().equals("0")) {
                                if (!backPressed) {
                                    DialogUtil.showPointsAlert(bloodRedData.getPoint(), OxygenDeviceActivity.this);
                                }
                            }

                        } else {
                            Logger.e("上传失败");
                            ToastUtil.showToast(OxygenDeviceActivity.this, testSugarData.getDescription());
                        }
                    }

                }

                @Override
                public void onAfter(int id) {
                    // Runs after both error and response, so the upload gate always reopens.
                    super.onAfter(id);
                    sensorClosed = false;
                }
            });
        } else {//网络不可用
            ToastUtil.showToastResource(OxygenDeviceActivity.this, R.string.ky_toast_net_failed_again);
        }

    }

    /**
     * 描述：检查当前手机是否打开位置权限
     */
    private void checkLocationPermission(final Context context) {
        // On a device with Bluetooth LE and both location providers off, offers the location
        // settings screen. Cancel only closes the dialog.
        if (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            if (!isLocationEnabled(context)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(false);
                builder.setTitle("Prompt")
                        .setIcon(android.R.drawable.ic_menu_info_details)
                        .setMessage("Android6.0 need to open location for bluetooth scanning")
                        .setNegativeButton("CANCEL",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        /* 取消 */
                                        dialog.dismiss();
                                    }
                                })
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                context.startActivity(intent);
                            }
                        });
                builder.show();
            }
        }
        // Whatever the dialog did, coarse location is then requested with request code 0 if it is
        // not yet granted. A rationale toast comes first when the system asks for one.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                Toast.makeText(context, "need to open location info for discovery bluetooth device in android6.0 version，otherwise find not！", Toast.LENGTH_LONG).show();
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        }
    }

}
