/*
 * Drives a heart-rate screen made of a WebView chart of the logged-in user's data, a sync button
 * that pulls new readings from a bound wristband, and a status line with a spinning ring that
 * reports sync progress. A tap on the sync number first asks for Bluetooth or location
 * permissions. syncData then picks a path from deviceType: a bind prompt, a timer-driven
 * PedometerSyncManager sync, a band-app data query, a ClingBandManager connection or a generic BLE
 * scan. Each path reports through a callback that calls showStatus to stop the spinner and
 * showHeartRate to reload the chart. The scanning flag and bleDeviceManager are shared with the
 * Bluetooth state receiver and onDestroy.
 */
package com.elvitec.android.health.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvitec.android.health.ApiConfig;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.history.HeartRateHistoryRecordsActivity;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.callback.SimpleHttpCallback;
import com.elvitec.android.health.clingband.ClingBandManager;
import com.elvitec.android.health.entity.EveryDayEntity;
import com.elvitec.android.health.fitband.util.FitbandSyncManager;
import com.elvitec.android.health.calrovia.LsDeviceListener;
import com.elvitec.android.health.calrovia.PedometerSyncManager;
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
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HeartRateActivity extends BaseActivity {
    /**
     * Coloured ring that is shown and spun with loadingAnimation while a sync runs; setSyncStatus
     * hides it again and shows deviceRotationNoColor, and onResume uses its visibility to tell
     * whether a sync is still in progress.
     */
    @BindView(R.id.rb_heart_rate_num)
    ColorCircleRingProgressView deviceRotation;
    @BindView(R.id.rb_heart_rate_no_color)
    ColorCircleRingProgressView deviceRotationNoColor;
    @BindView(R.id.tv_heart_rate_num)
    TextView tvHeartRateNum;
    @BindView(R.id.connect_bluetooth)
    RelativeLayout connectBluetooth;
    @BindView(R.id.ll_two)
    LinearLayout llTwo;
    @BindView(R.id.ll_two_two)
    LinearLayout llTwoTwo;
    @BindView(R.id.ll_show_num)
    RelativeLayout llShowNum;
    @BindView(R.id.rl_left_bottom)
    LinearLayout rlLeftBottom;
    /**
     * Not bound by ButterKnife; initVariables looks it up with findViewById, and the sync error
     * callbacks hide its progress bar.
     */
    ActionBar actionBar;
    @BindView(R.id.heart_rate_web_view)
    WebView webview;
    @BindView(R.id.tv_hint)
    TextView tv_hint;
    @BindView(R.id.tv_heart_rate_desc)
    TextView tv_heart_rate_desc;
    @BindView(R.id.colorful_progress_view)
    ColorfulRingProgressView colorfulRingProgressView;
    /**
     * Started on deviceRotation by each sync path and cleared only in setSyncStatus.
     */
    private Animation loadingAnimation;
    private KYunHealthApplication app;
    private FitbandSyncManager bleDeviceManager;
    /**
     * True only when the phone reports the step-counter feature and SensorManager also returns a
     * step-counter sensor; together with deviceType equal to PEDOMETER_DEVICE it skips the
     * Bluetooth checks in connectDevice and onResume.
     */
    private boolean hasPedometer;
    /**
     * Set when startBleScan hands off to FitbandSyncManager and cleared by bleCallback or when
     * Bluetooth turns off; while it is set, another startBleScan call only shows a toast.
     */
    private boolean scanning = false;
    /**
     * Request code for the system Bluetooth-enable prompt. The bind dialog and the binding
     * action-bar button also pass 1, so their results land in the same onActivityResult branch.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    private BluetoothAdapter bluetoothAdapter;
    private ClingBandManager clingBandManager;
    /**
     * Last description taken from a heart-rate bean; showHeartRate also copies it into the app
     * object so onPageFinished can show it.
     */
    private String description;
    /**
     * Read from the "everyday" intent extra; null when the caller passed none.
     */
    private EveryDayEntity everyDayEntity;
    @BindView(R.id.ky_heart_rate_bluetooth_device_comment)
    TextView kyHeartRateBluetoothDeviceComment;
    @BindView(R.id.ky_heart_rate_device_introduce_info)
    ImageView kyHeartRateDeviceIntroduceInfo;
    @BindView(R.id.ky_heart_rate_enter_start_layout)
    RelativeLayout kyHeartRateEnterStartLayout;
    /**
     * Bind-state value meaning the phone's own step counter is used instead of a Bluetooth band.
     */
    public static final String PEDOMETER_DEVICE = "PEDOMETER";
    /**
     * Bind-state string from the app object; an empty value means no band is bound, and syncData
     * then shows the bind dialog.
     */
    private String deviceType = "";
    /**
     * Created in initListeners; the share action, shareScreenshot and onClick all call it, so they
     * depend on initListeners having run.
     */
    private RxPermissions permissionHelper;
    @BindView(R.id.ll_all)
    RelativeLayout llAll;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_heart_rate;
    }

    @Override
    protected void initVariables() {
        app = KYunHealthApplication.getInstance();
        actionBar = findViewById(R.id.actionBar);
        actionBar.setTitle(R.string.ky_str_list_item_title_heart_rate);
        actionBar.setBackAction(new ActionBar.Action() {
            @Override
            public void performAction(View v) {
                actionBar.settDisplayBackAsUpEnabled(false);
                finish();
            }

            @Override
            public int getDrawable() {
                return -1;
            }
        });
        // Opens the binding screen with request code 1, which equals REQUEST_ENABLE_BT, so a
        // RESULT_OK return from it runs the sync branch in onActivityResult.
        actionBar.setViewPlusTwoAction(new ActionBar.Action() {
            @Override
            public void performAction(View v) {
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
                // On that brand, a tip bar explains the storage permission when read or write
                // access is not yet granted; the share goes ahead in either case.
                if (BrandUtil.isBrandHuawei()) {
                    if (!permissionHelper.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) || !permissionHelper.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        TipBar.make(llAll, "读写存储权限使用说明:\n使用分享功能", 4, 2).show();
                    }
                }
                // Captures the ll_show_num layout as an image and opens the share flow with a
                // fixed caption; the completion callback does nothing.
                ScreenshotUtils.loadAndShare(HeartRateActivity.this, findViewById(R.id.ll_show_num),
                        "良好的心率能保持心态平和！", "7", new ScreenshotUtils.ShotCallback() {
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
        PackageManager pm = getPackageManager();
        // The && short-circuits, so the sensor service is only queried when the feature flag is
        // present.
        hasPedometer = pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER) &&
                ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null;
        everyDayEntity = (EveryDayEntity) getIntent().getSerializableExtra("everyday");
        // First read of the bound device type; onResume and onActivityResult read it again, so a
        // change made on the binding screen is picked up.
        deviceType = app.getDifferDeviceBindState();
        loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.ky_loading_animation);
        // Lets onRefreshData receive EveryDayEntity posts; onDestroy unregisters to match.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initListeners() {
        permissionHelper = new RxPermissions(this);
        clingBandManager = ClingBandManager.getInstance();
        // Hands the status TextView and clingBandCallback to the shared manager, so its progress
        // text and sync results reach this screen.
        clingBandManager.setup(2, this, kyHeartRateBluetoothDeviceComment, clingBandCallback);
        // All four listeners point to onClick, which switches on the view id.
        tvHeartRateNum.setOnClickListener(this);
        rlLeftBottom.setOnClickListener(this);
        llTwoTwo.setOnClickListener(this);
        kyHeartRateDeviceIntroduceInfo.setOnClickListener(this);
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Watches Bluetooth on/off changes for the stateReceiver below; onDestroy unregisters it.
        registerReceiver(stateReceiver, filter);
    }

    @Override
    protected void initData() {
        // Loads the chart page for the logged-in user id; showHeartRate and onRefreshData call
        // this again to reload the chart after a sync.
        webview.loadUrl(ApiConfig.webBaseUrl + "/charts/heartRateLite.html?userId=" + app.getLoginId());
    }

    /**
     * Starts at "0" and becomes "1" once a BLE or ClingBandManager sync reports success.
     */
    private String heartRateValue = "0";

    public String getHeartRateValue() {
        return heartRateValue;
    }

    public void setHeartRateValue(String heartRateValue) {
        this.heartRateValue = heartRateValue;
    }

    /**
     * 截图分享
     */
    public void shareScreenshot() {
        // Same storage-permission tip as the share action; the capture below runs whether or not
        // it was shown.
        if (BrandUtil.isBrandHuawei()) {
            if (!permissionHelper.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) || !permissionHelper.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                TipBar.make(llAll, "读写存储权限使用说明:\n使用分享功能", 4, 2).show();
            }
        }
        // A null bitmap skips both the save and the share.
        Bitmap bitmap = ScreenshotUtils.captureWebView(webview);

        if (bitmap != null) {
            // Written and read back under one fixed name, so each share overwrites the previous
            // temporary image.
            ScreenshotUtils.saveBitmap(bitmap, new File(ScreenshotUtils.SHARE_IMAGE_DIR
                    + "share_img_temp.jpg"));
            ShareUtils.showImageShareBoard(this, new UMImage(this, BitmapFactory.decodeFile(ScreenshotUtils.SHARE_IMAGE_DIR
                    + "share_img_temp.jpg")), "0");
        }
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        app = KYunHealthApplication.getInstance();
        // Null on a device without Bluetooth; connectDevice and startBleScan check for that before
        // using it.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        WebSettings webSettings = webview.getSettings();
        // The chart page needs JavaScript to draw.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//设置使用缓存
        // HeartRateWebViewClient toggles the loading hint and fills the description text after
        // each page load.
        webview.setWebViewClient(new HeartRateWebViewClient());
        webview.setDrawingCacheEnabled(true);
        webview.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself on the first layout change, so the height is logged
                // only once.
                webview.removeOnLayoutChangeListener(this);
                int width = webview.getWidth();
                int height = webview.getHeight();
                Logger.d("" + webview.getHeight());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share SDK so share flows started from this screen can
        // complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Android calls onActivityResult before onResume, so deviceType is read fresh here, as the
        // CLING test also reads the bind state fresh.
        switch (requestCode) {
            // Reached after the Bluetooth-enable prompt or the binding screen; only RESULT_OK
            // continues.
            case REQUEST_ENABLE_BT: {
                if (resultCode == RESULT_OK) {
                    deviceType = app.getDifferDeviceBindState();
                    // The LS_ZIVA type goes through syncLsZiva, which does its own Bluetooth
                    // checks; other types continue only when the adapter reports STATE_ON.
                    if (TextUtils.equals(deviceType, "LS_ZIVA")) {
                        syncLsZiva();
                    } else if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                        // The ClingBandManager path only sets the user id on the manager set up in
                        // initListeners, which then reports through clingBandCallback.
                        if (TextUtils.equals(app.getDifferDeviceBindState(), "CLING")) {
                            kyHeartRateBluetoothDeviceComment.setText("正在连接康途Pace手环...");
                            clingBandManager.setUserId(app.getLoginId());
                        } else {
                            startBleScan();
                        }
                    }
                }
                break;
            }
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_heart_rate_num: {
                // From API level 31 (S) the BLUETOOTH_SCAN and BLUETOOTH_CONNECT runtime
                // permissions are needed; older versions need location permission for BLE scans.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (BrandUtil.isBrandHuawei()) {
                        if (!permissionHelper.isGranted(Manifest.permission.BLUETOOTH_SCAN)) {
                            TipBar.make(llAll, "蓝牙扫描和连接权限使用说明:\n连接手环同步数据", 4, 2).show();
                        }
                    }
                    // RxPermissions emits true only when every listed permission is granted; a
                    // false result ends the tap with no message.
                    permissionHelper
                            .request(Manifest.permission.BLUETOOTH_SCAN,
                                    Manifest.permission.BLUETOOTH_CONNECT,
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION)
                            .subscribe(granted -> onBluetoothPermissionResult(granted));
                } else {
                    if (BrandUtil.isBrandHuawei()) {
                        if (!permissionHelper.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            TipBar.make(llAll, "定位权限使用说明:\n连接手环同步数据", 4, 2).show();
                        }
                    }
                    // Same flow for older versions, asking only for the two location permissions.
                    permissionHelper
                            .request(Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION)
                            .subscribe(granted -> onLocationPermissionResult(granted));
                }
                break;
            }
            case R.id.rl_left_bottom:
                startActivity(new Intent(this, HeartRateHistoryRecordsActivity.class));
                break;
            case R.id.ll_two_two: {
                startActivity(new Intent(this, GraphHeartRateActivity.class));
                break;
            }
            case R.id.ky_heart_rate_device_introduce_info:
                // Opens a help article in WebViewActivity, passing url, title, useSelfTitle and
                // TAG strings through the Bundle.
                Intent intent = new Intent(this, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://cms.health-app.example/front/help/article/6");
                bundle.putString("title", "手环使用说明");
                bundle.putString("useSelfTitle", "手环使用说明");
                bundle.putString("TAG", "0");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    /**
     * Only a granted result reaches syncData; a denial does nothing.
     */
    private void onLocationPermissionResult(Boolean granted) throws Throwable {
        if (granted) {
            syncData();
        }
    }

    private void onBluetoothPermissionResult(Boolean granted) throws Throwable {
        if (granted) {
            syncData();
        }
    }

    /**
     * Dispatch order: no bound device shows the bind dialog; for the LS_ZIVA type and the band-app
     * type a toast is shown instead while PedometerSyncManager.dataReceived is set; every other
     * type goes through connectDevice.
     */
    private void syncData() {
        if (TextUtils.isEmpty(deviceType)) {
            showBindDialog();
        } else {
            if (TextUtils.equals("LS_ZIVA", deviceType) || TextUtils.equals("HUAWEI_HA580", deviceType)) {
                if (PedometerSyncManager.getInstance().dataReceived) {
                    ToastUtil.showToast(app, "正在同步历史数据...");
                } else {
                    if (TextUtils.equals("HUAWEI_HA580", deviceType)) {
                        // With no stored BLE device name, the band's companion app is opened
                        // instead of syncing.
                        if (TextUtils.isEmpty(PrefKeys.bleDeviceName)) {
                            HuaweiBandManager.getInstance().openBandApp(HeartRateActivity.this);
                        } else {
                            // Spinner and status text are set before the query starts, and the
                            // callbacks below end them.
                            tvHeartRateNum.setText("同步中");
                            kyHeartRateBluetoothDeviceComment.setText("正在同步手环数据...");
                            deviceRotation.setVisibility(View.VISIBLE);
                            deviceRotationNoColor.setVisibility(View.GONE);
                            deviceRotation.startAnimation(loadingAnimation);
                            // Each callback posts its view updates with runOnUiThread before
                            // touching any view.
                            HuaweiBandManager.getInstance().setUploadCallback(new SimpleHttpCallback() {
                                @Override
                                public void onFailure(int statusCode, String message) {
                                    // onFailure only replaces the status text with the message and
                                    // leaves the spinner state as it is.
                                    super.onFailure(statusCode, message);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            kyHeartRateBluetoothDeviceComment.setText(message);
                                        }
                                    });
                                }

                                @Override
                                public void onSuccess(String data) {
                                    super.onSuccess(data);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showStatus(HeartRateActivity.this, data);
                                        }
                                    });
                                }

                                @Override
                                public void onComplete(Object o) {
                                    super.onComplete(o);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // onComplete first ends the spinner with a success
                                            // text, then, if the result is an EveryDayEntity with
                                            // heart-rate data, refreshes the chart and
                                            // description; a failed cast is caught and printed.
                                            showStatus(HeartRateActivity.this, "数据上传成功!");
                                            try {
                                                if (o != null) {
                                                    EveryDayEntity everyDayEntity = (EveryDayEntity) o;
                                                    EveryDayEntity.HeartRateBean heart = everyDayEntity.getHeartRate();
                                                    if (heart != null) {
                                                        showHeartRateBean(HeartRateActivity.this, heart);
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            });
                            // The upload callback is set above before this call, so results of the
                            // query reach it; the arguments are passed as they stand.
                            HuaweiBandManager.getInstance().queryHealthData(4000, null);
                        }
                    } else {
                        syncLsZiva();
                    }
                }
            } else {
                connectDevice();
            }
        }
    }

    /**
     * Bluetooth path for all other types. Order: no adapter gives a toast; phone step-counter mode
     * does nothing here; Bluetooth off shows the system enable prompt, whose result comes back
     * through onActivityResult; no BLE support gives a message; otherwise the spinner starts and
     * either the ClingBandManager gets the user id or a scan begins.
     */
    private void connectDevice() {
        if (bluetoothAdapter == null) {
            ToastUtil.showToast(this, "本机没有找到蓝牙硬件或驱动！");
            return;
        }
        if (hasPedometer && PEDOMETER_DEVICE.equals(deviceType)) {

        } else {
            if (!bluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // The prompt's outcome is handled in onActivityResult under REQUEST_ENABLE_BT.
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            } else {
                if (!getPackageManager().hasSystemFeature(
                        PackageManager.FEATURE_BLUETOOTH_LE)) {
                    ToastUtil.showToastResource(this, R.string.ky_str_physique_nonsupport_bluetooth_4_toast);
                    kyHeartRateBluetoothDeviceComment.setText(R.string.ky_str_physique_nonsupport_bluetooth_4);
                } else {
                    tvHeartRateNum.setText("同步中");
                    deviceRotation.setVisibility(View.VISIBLE);
                    deviceRotationNoColor.setVisibility(View.GONE);
                    deviceRotation.startAnimation(loadingAnimation);
                    if (TextUtils.equals(app.getDifferDeviceBindState(), "CLING")) {
                        kyHeartRateBluetoothDeviceComment.setText("正在连接康途Pace...");
                        clingBandManager.setUserId(app.getLoginId());
                    } else {
                        startBleScan();
                    }
                }
            }
        }
    }

    /**
     * Shown when no band is bound. Confirm opens the binding screen with REQUEST_ENABLE_BT, so a
     * RESULT_OK return starts a sync from onActivityResult; cancel only dismisses.
     */
    private void showBindDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle("");
        dialog.setMessage("请先绑定手环");
        dialog.setCancelText(getString(R.string.ky_str_dialog_cancle));
        dialog.setConfirmText(getString(R.string.ky_str_dialog_confirm));
        dialog.setCancelVisible(true);
        dialog.setCancelListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick(ConfirmDialog inst) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick(ConfirmDialog inst) {
                dialog.dismiss();
                openActivityForResult(KYBindingDeviceActivity.class, REQUEST_ENABLE_BT);
            }
        }).show();
    }

    /**
     * 连接扫描
     */
    private void startBleScan() {
        // Same adapter and BLE checks as connectDevice, because onActivityResult can call this
        // directly.
        if (bluetoothAdapter == null) {
            ToastUtil.showToast(this, "本机没有找到蓝 牙硬件或驱动！");
            return;
        }
        if (!getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastUtil.showToastResource(this, R.string.ky_str_physique_nonsupport_bluetooth_4_toast);
            kyHeartRateBluetoothDeviceComment.setText(R.string.ky_str_physique_nonsupport_bluetooth_4);
        } else if (scanning) {
            ToastUtil.showToast(this, "蓝牙搜索连接中！");
        } else {
            if (!bluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            } else {
                // The manager is kept in bleDeviceManager so the state receiver and onDestroy can
                // release it; a null manager skips the scan.
                bleDeviceManager = FitbandSyncManager.getInstance();//蓝牙设备管理器
                if (bleDeviceManager != null) {
                    scanning = true;
                    deviceRotation.setVisibility(View.VISIBLE);
                    deviceRotationNoColor.setVisibility(View.GONE);
                    deviceRotation.startAnimation(loadingAnimation);
                    // Starts the scan and sync; bleCallback clears scanning on success or error.
                    // The status TextView and action bar are passed for progress display, and the
                    // run goal comes from the app object.
                    bleDeviceManager.init(this, kyHeartRateBluetoothDeviceComment, actionBar, bleCallback, app.getGoalRun(), false);//搜索蓝牙
                }
            }
        }
    }

    /**
     * Starts the spinner, installs the listener on PedometerSyncManager, then either measures at
     * once when the stored MAC is already connected, or checks BLE support and Bluetooth state
     * before searching.
     */
    private void syncLsZiva() {
        deviceRotation.setVisibility(View.VISIBLE);
        deviceRotationNoColor.setVisibility(View.GONE);
        deviceRotation.startAnimation(loadingAnimation);
        // The listener is installed before startMeasure or startSearch, so events from either call
        // reach it.
        PedometerSyncManager.getInstance().setupTimer(kyHeartRateBluetoothDeviceComment, new LsDeviceListener() {
            @Override
            public void onNotify(String msg) {
                ToastUtil.showToast(app, msg);
                // Notify messages appear both as a toast and as the final status, which also stops
                // the spinner.
                showStatus(HeartRateActivity.this, msg);
            }

            @Override
            public void onRaw(Object o) {
                // Only an EveryDayEntity result ends the sync with a completion text; other raw
                // objects are ignored.
                if (o instanceof EveryDayEntity) {
                    showStatus(HeartRateActivity.this, "数据同步完成!");
                    EveryDayEntity everyDayEntity = (EveryDayEntity) o;
                    EveryDayEntity.HeartRateBean heart = everyDayEntity.getHeartRate();
                    if (heart != null) {
                        showHeartRateBean(HeartRateActivity.this, heart);
                    }
                }
            }

            @Override
            public void onConnectStateChanged(DeviceConnectState deviceConnectState, String mac) {
                // Success only updates text when the manager is in DATA_RECEIVE; failure and
                // disconnect stop the spinner; any other state is ignored.
                if (deviceConnectState.equals(DeviceConnectState.CONNECTED_SUCCESS)) {
                    if (LsBleManager.getInstance().getLsBleManagerStatus() ==
                            ManagerStatus.DATA_RECEIVE) {
                        tvHeartRateNum.setText("同步中");
                        kyHeartRateBluetoothDeviceComment.setText("正在同步手环数据...");
                    }
                } else {
                    if (deviceConnectState.equals(DeviceConnectState.CONNECTED_FAILED)) {
                        //连接失败
                        showStatus(HeartRateActivity.this, "蓝牙连接失败");
                    } else if (deviceConnectState.equals(DeviceConnectState.DISCONNECTED)) {
                        //断开连接
                        showStatus(HeartRateActivity.this, "蓝牙已断开");
                    }
                }
            }
        });
        // Reads the stored MAC with an empty default.
        String address = KYunHealthApplication.getInstance().getStringValue("LS_ZIVA_MAC", "");
        if (PedometerSyncManager.getInstance().isDeviceConnected(address)) {
            tvHeartRateNum.setText("同步中");
            kyHeartRateBluetoothDeviceComment.setText("正在同步手环数据...");
            // Already connected, so measuring starts right away for PrefKeys.currentDevice without
            // a search.
            PedometerSyncManager.getInstance().startMeasure(HeartRateActivity.this, PrefKeys.currentDevice, false);
        } else {
            if (!LsBleManager.getInstance().isSupportLowEnergy()) {
                ToastUtil.showToastResource(this, R.string.ky_str_physique_nonsupport_bluetooth_4_toast);
                showStatus(HeartRateActivity.this, getString(R.string.ky_str_physique_nonsupport_bluetooth_4));
            } else if (!LsBleManager.getInstance().isOpenBluetooth()) {
                // With Bluetooth off, the status is reset and the enable prompt shown; a RESULT_OK
                // return leads back to syncLsZiva through onActivityResult.
                showStatus(HeartRateActivity.this, "点击同步按钮，立即同步！");
                Intent enableBtIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            } else {
                tvHeartRateNum.setText("连接中");
                kyHeartRateBluetoothDeviceComment.setText("正在连接" + getResources().getString(R.string.str_ky_wristband_b2) + "...");
                // Any status reported by the search listener shows an unavailable message and
                // stops the spinner; the status value is not inspected.
                PedometerSyncManager.getInstance().startSearch(this, 2, new PedometerSyncManager.SearchStatusListener() {

                    @Override
                    public void onStatus(int status) {
                        showStatus(HeartRateActivity.this, "蓝牙不可用,请稍候重试");
                    }
                });
            }
        }
    }

    /**
     * Both outcomes clear scanning so the next tap can scan again; success also refreshes the
     * chart when heart-rate data came back and sets heartRateValue to "1".
     */
    private FitbandSyncManager.SyncCallback bleCallback = new FitbandSyncManager.SyncCallback() {

        @Override
        public void onSyncSuccess(final EveryDayEntity everyDayEntity) {
            Logger.e("onSuccessDataBack: " + everyDayEntity);
            scanning = false;
            ToastUtil.showToast(HeartRateActivity.this, "数据同步完成！");
            showStatus(HeartRateActivity.this, "数据上传完成!");
            if (everyDayEntity != null) {
                if (everyDayEntity.getHeartRate() != null) {
                    showHeartRateBean(HeartRateActivity.this, everyDayEntity.getHeartRate());
                }
            }
            setHeartRateValue("1");
        }

        @Override
        public void onSyncError(String msg) {
            scanning = false;
            // The error path hides the action bar progress bar before resetting the status.
            actionBar.setProgressBarVisibility(false);
            showStatus(HeartRateActivity.this, "数据上传失败!");
        }
    };

    /**
     * Same handling as bleCallback, except there is no scanning flag to clear for this manager.
     */
    private ClingBandManager.SyncListener clingBandCallback = new ClingBandManager.SyncListener() {
        @Override
        public void onDataSynced(EveryDayEntity data) {
            ToastUtil.showToast(HeartRateActivity.this, "数据同步完成！");
            Logger.e("onSuccessDataBack: " + data);
            showStatus(HeartRateActivity.this, "数据上传完成");
            if (data != null) {
                if (data.getHeartRate() != null) {
                    showHeartRateBean(HeartRateActivity.this, data.getHeartRate());
                }
            }
            setHeartRateValue("1");
        }

        @Override
        public void onSyncFailed(String syncErrorMessage) {
            actionBar.setProgressBarVisibility(false);
            showStatus(HeartRateActivity.this, "数据上传失败!");
        }
    };

    /**
     * Reacts only to the adapter reaching on or off, and only for Bluetooth types on BLE-capable
     * phones; intermediate states are ignored.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int blueTooth_state = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE, -1);
                switch (blueTooth_state) {
                    case BluetoothAdapter.STATE_ON:
                        if (!PEDOMETER_DEVICE.equals(deviceType)
                                && getPackageManager().hasSystemFeature(
                                PackageManager.FEATURE_BLUETOOTH_LE)) {
                            // Only the status text changes; no sync starts until the button is
                            // tapped.
                            kyHeartRateBluetoothDeviceComment.setText("点击同步按钮，立即同步！");
                        }
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        // Bluetooth switched off: drop the running sync and reset the status
                        if (!PEDOMETER_DEVICE.equals(deviceType)
                                && getPackageManager().hasSystemFeature(
                                PackageManager.FEATURE_BLUETOOTH_LE)) {
                            // Releasing and nulling the manager plus clearing scanning lets the
                            // next tap start a fresh scan instead of hitting the scanning guard.
                            if (bleDeviceManager != null) {
                                bleDeviceManager.release();
                                bleDeviceManager = null;
                            }
                            scanning = false;
                            showStatus(HeartRateActivity.this, "点击同步按钮，立即同步!");
                        }
                        break;
                }
            }
        }
    };

    /**
     * Common end state for every sync path: the message is shown, the button text is reset, and
     * the spinner animation is cleared and replaced by the plain ring. It touches views, so it has
     * to run on the UI thread.
     */
    private void setSyncStatus(String msg) {
        kyHeartRateBluetoothDeviceComment.setText(msg);
        tvHeartRateNum.setText("同步");
        deviceRotation.clearAnimation();
        deviceRotation.setVisibility(View.GONE);
        deviceRotationNoColor.setVisibility(View.VISIBLE);
    }

    /**
     * Static forwarders to the instance; callbacks pass HeartRateActivity.this.
     */
    private static void showStatus(HeartRateActivity instance, String msg) {
        instance.setSyncStatus(msg);
    }

    private static void showHeartRateBean(HeartRateActivity instance, EveryDayEntity.HeartRateBean bean) {
        instance.showHeartRate(bean);
    }

    /**
     * Reloads the chart first, then, only when the bean carries a heart-rate value, shows the
     * description with its fixed prefix and stores it in the app object. The page load finishes
     * after this method returns, so onPageFinished sees the stored value; an empty description
     * clears the stored text and hides the line.
     */
    private void showHeartRate(EveryDayEntity.HeartRateBean bean) {
        initData();
        if (bean.getHeartRate() != null) {
            description = bean.getDescription();
            if (!TextUtils.isEmpty(description)) {
                tv_heart_rate_desc.setText("您的心率：" + description);
                app.setHeartRate(description);
                tv_heart_rate_desc.setVisibility(View.VISIBLE);
            } else {
                app.setHeartRate("");
                tv_heart_rate_desc.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Released whenever one was created, even if onResume has since read PEDOMETER mode.
        if (bleDeviceManager != null) {
            bleDeviceManager.release();
            bleDeviceManager = null;
        }
        // stateReceiver is never reassigned, so the receiver registered in initListeners is
        // removed here.
        if (null != stateReceiver) {
            unregisterReceiver(stateReceiver);
        }
        // Stops any running search and releases the shared pedometer manager whichever type was
        // used.
        LsBleManager.getInstance().stopSearch();
        PedometerSyncManager.getInstance().release();
        clingBandManager = null;
        // Matches the registration in initVariables.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Any EveryDayEntity posted on EventBus ends the sync display and reloads the chart; the
     * event's contents are not read. Delivery on the main thread allows the view updates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshData(EveryDayEntity everyDayEntity) {
        setSyncStatus("数据同步完成!");
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ShareUtils.dismissProgress();
        // Re-reads the bind state, since the binding screen may have changed it while this screen
        // was hidden.
        String dataState = app.getDifferDeviceBindState();
        deviceType = dataState;
        if (hasPedometer && PEDOMETER_DEVICE.equals(dataState)) {
            kyHeartRateBluetoothDeviceComment.setText("点击同步按钮，立即同步！");
        } else {
            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                ToastUtil.showToastResource(this, R.string.ky_str_physique_nonsupport_bluetooth_4_toast);
                kyHeartRateBluetoothDeviceComment.setText(R.string.ky_str_physique_nonsupport_bluetooth_4);
            } else {
                // A LS_ZIVA sync that is still receiving data keeps the spinner running and the
                // in-progress text.
                if (TextUtils.equals(deviceType, "LS_ZIVA") && PedometerSyncManager.getInstance().dataReceived) {
                    tvHeartRateNum.setText("同步中");
                    kyHeartRateBluetoothDeviceComment.setText("正在同步手环数据...");
                    deviceRotation.setVisibility(View.VISIBLE);
                    deviceRotationNoColor.setVisibility(View.GONE);
                    deviceRotation.startAnimation(loadingAnimation);
                }
                // Runs after the branch above, so when the spinner is showing, from that branch or
                // from a sync still running, the text is left alone.
                if (deviceRotation.getVisibility() != View.VISIBLE) {
                    tvHeartRateNum.setText("同步");
                    kyHeartRateBluetoothDeviceComment.setText("点击同步按钮，立即同步！");
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops loading and clears back history when hidden; the page is loaded again only through
        // initData.
        webview.stopLoading();
        webview.clearHistory();
    }

    class HeartRateWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            tv_hint.setVisibility(View.GONE);
            // Reads the description stored by showHeartRate, so the text survives the chart
            // reload.
            String heartRate = app.getHeartRate();
            if (!TextUtils.isEmpty(heartRate)) {
                tv_heart_rate_desc.setVisibility(View.VISIBLE);
                tv_heart_rate_desc.setText("您的心率：" + heartRate);
            } else {
                tv_heart_rate_desc.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            tv_hint.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {

            // A load error hides the hint and shows a dialog with the error text; its OK button
            // closes the whole activity.
            tv_hint.setVisibility(View.GONE);
            AlertDialog alertDialog = new AlertDialog.Builder(HeartRateActivity.this).create();
            alertDialog.setTitle("ERROR");
            alertDialog.setMessage(description);
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();

                }
            });
            alertDialog.show();

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL here keeps every link inside this WebView.
            view.loadUrl(url);
            return true;
        }
    }
}
