/*
 * Implements the snore pillow screen. It shows the last synced sleep figures, finds the pillow
 * over Bluetooth LE and asks BluetoothLeService, through app broadcasts, to connect and sync.
 * Tapping the sync label checks permissions, then runs ensureBluetoothReady, which may start a
 * 10-second scan. The first device whose name starts with "HW" is posted to the handler, which
 * stops the scan and sends the connect broadcast. Receivers registered in initListeners then track
 * the connection and sync through the static connectState and syncing flags. onDestroy
 * disconnects, resets those flags, stops the service and unregisters every receiver.
 */
package com.elvitec.android.health.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.elvitec.android.health.ApiConfig;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.history.PillowHistoryRecordsActivity;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.EveryDayEntity;
import com.elvitec.android.health.entity.PillowEntity;
import com.elvitec.android.health.entity.PillowFirmwareVersionEntity;
import com.elvitec.android.health.pillow.receiver.BleInitFinisReceive;
import com.elvitec.android.health.pillow.receiver.FirmwareVersionReceive;
import com.elvitec.android.health.pillow.receiver.HistoryDataReceive;
import com.elvitec.android.health.pillow.receiver.InitProductUIDReceive;
import com.elvitec.android.health.pillow.receiver.SyncDeviceTimeReceive;
import com.elvitec.android.health.pillow.service.BluetoothLeService;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.health.utils.ShareUtils;
import com.elvitec.android.health.utils.ScreenshotUtils;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.view.ColorCircleRingProgressView;
import com.elvitec.android.health.widget.TipBar;
import com.orhanobut.logger.Logger;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 止鼾枕页面
 */
public class PillowActivity extends BaseActivity {

    @BindView(R.id.actionbar)
    ActionBar actionbar;
    @BindView(R.id.tv_pillow_sleep_time)
    TextView tvPillowSleepTime;
    @BindView(R.id.tv_pillow_snoring_rate)
    TextView tvPillowSnoringRate;
    @BindView(R.id.tv_pillow_sleep_rate)
    TextView tvPillowSleepRate;
    @BindView(R.id.tv_pillow_snoring_num)
    TextView tvPillowSnoringNum;
    @BindView(R.id.tv_pillow_stop_num)
    TextView tvPillowStopNum;
    @BindView(R.id.rb_press_num)
    ColorCircleRingProgressView rbPressNum;
    @BindView(R.id.rb_press_num_no_color)
    ColorCircleRingProgressView rbPressNumNoColor;
    @BindView(R.id.tv_pillow_tips)
    TextView tvPillowTips;
    @BindView(R.id.tv_completeness)
    TextView tvComplete;
    @BindView(R.id.rl_pillow_start)
    RelativeLayout rlPillowStart;
    @BindView(R.id.ll_pillow_share)
    LinearLayout llPillowShare;   // 整个界面的布局,用于截图分享

    /**
     * Loaded in initListeners. Any updateUi call that passes resetModel false starts it on
     * rbPressNum, so it must be loaded before the first scan or GATT broadcast arrives.
     */
    private Animation loadingAnimation;
    private KYunHealthApplication app;
    /**
     * Static, so the value can be read through PillowActivity.connectState; onDestroy sets it
     * back to not connected. Only 2 counts as connected. The starting value 3 matches none
     * of the states checked, so a fresh screen counts as not connected.
     */
    public static int connectState = 3;  // 0-未连接状态 ;     1-设备正在连接 ;      2-连接完毕可以读取存储的数据了
    /**
     * True from the GATT connected broadcast until updateUi resets the screen or onDestroy runs.
     * While it is true, sync taps are ignored and the settings screen refuses to open.
     */
    public static boolean syncing = false;
    private String macAddress;
    /**
     * Set to true when a scan starts and cleared by the first accepted scan result or any GATT
     * state broadcast. The scan callback reads it, so at most one device is taken per scan.
     */
    private boolean scanning = false;
    /**
     * Holds the device taken from the current scan. It is cleared when a scan starts and by
     * disconnectDevice, and the timeout runnable uses null here to mean nothing was found.
     */
    private BluetoothDevice device;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * What codes for the handler: searching shows the spinner, timeout resets the screen, and
     * device found starts the connect.
     */
    private static final int MSG_SEARCHING = 1;
    private static final int MSG_SEARCH_TIMEOUT = 2;
    private static final int MSG_DEVICE_FOUND = 3;
    private BleInitFinisReceive bleInitFinishReceiver;    // ble初始化广播接收者
    private InitProductUIDReceive productUidReceiver;     // 初始化uid广播接收者
    private HistoryDataReceive historyDataReceiver;       // 读取历史数据状态的
    private SyncDeviceTimeReceive syncTimeReceiver;       // 同步数据时间的
    private FirmwareVersionReceive firmwareVersionReceiver; // 读取固件版本号的
    /**
     * Created on first use by either the share action or the sync tap, so both paths share one
     * instance.
     */
    private RxPermissions rxPermissions;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pillow;
    }

    /**
     * Binds the views and sets up the action bar. The back action finishes the screen, and the
     * extra action shares a screenshot of llPillowShare. Getting the application instance here
     * means app is ready before any scan reads the saved MAC or initData caches a value.
     */
    @Override
    protected void initVariables() {
        ButterKnife.bind(this);
        actionbar.setTitle("止鼾枕");
        actionbar.setBackAction(new ActionBar.Action() {
            @Override
            public void performAction(View v) {
                finish();
            }

            @Override
            public int getDrawable() {
                return -1;
            }
        });
        actionbar.setViewPlusVisibility(true);
        actionbar.setViewPlusAction(new ActionBar.Action() {
            @Override
            public void performAction(View v) {
                if (rxPermissions == null) {
                    rxPermissions = new RxPermissions(PillowActivity.this);
                }

                // On the brand BrandUtil checks for, a tip about storage access is shown first
                // when either storage permission is missing. The share still goes ahead either
                // way.
                if (BrandUtil.isBrandHuawei() && !(rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
                        && rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                    TipBar.make(llPillowShare, "读写存储权限使用说明:\n使用分享功能", 4, 2).show();
                }
                // Passes the same "44" share point as the statistics screen opened from
                // onViewClicked; the completion callback does nothing.
                ScreenshotUtils.loadAndShare(PillowActivity.this, llPillowShare, "良好的睡眠是最好的养生！", "44", new ScreenshotUtils.ShotCallback() {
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
        app = KYunHealthApplication.getInstance();
    }

    /**
     * Fills the five figure views from the "pillow" extra. With no extra or an empty type, the
     * layout defaults stay.
     */
    @Override
    protected void initViews() {
        // 如果不为空,那么直接加载上次同步的数据
        EveryDayEntity.PillowBean pillowBean = (EveryDayEntity.PillowBean) getIntent().getSerializableExtra("pillow");
        if (pillowBean != null && !TextUtils.isEmpty(pillowBean.getType())) {
            tvPillowSleepTime.setText(pillowBean.getSleepTime());
            tvPillowSnoringRate.setText(pillowBean.getSnoreRate());
            tvPillowSleepRate.setText(pillowBean.getSleepRatio());
            tvPillowSnoringNum.setText(pillowBean.getSnoreCount());
            tvPillowStopNum.setText(pillowBean.getStopSnoreCount());
        }
    }

    /**
     * Registers all six receivers. registerGattReceiver comes last, and onDestroy unregisters each
     * receiver field only when it is non-null.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    protected void initListeners() {
        loadingAnimation = AnimationUtils.loadAnimation(PillowActivity.this, R.anim.ky_loading_animation);
        // 注册广播
        registerBleInitFinishReceiver();
        registerFirmwareVersionReceiver();
        registerSyncTimeReceiver();
        registerProductUidReceiver();
        registerHistoryDataReceiver();
        registerGattReceiver();
    }

    /**
     * Asks the server for the latest firmware version. A response whose code is 200 caches the
     * data under "pillow_firmware_version_latest". Errors are only printed, and nothing here waits
     * on the result.
     */
    @Override
    protected void initData() {
        try {
            OkHttpUtils
                    .post()
                    .url(ApiConfig.kBaseUrl + "/alcohol/data/otherversion")
                    .addParams("fileType", "hwgj")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Logger.d("response:============ " + response);
                            PillowFirmwareVersionEntity pillowEntity = new Gson().fromJson(response, PillowFirmwareVersionEntity.class);
                            if (pillowEntity != null && 200 == pillowEntity.getCode()) {
                                // 缓存获取的最新固件版本号
                                app.putStringValue("pillow_firmware_version_latest", pillowEntity.getData());
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gate run after permissions are granted. Without BLE support it stops with a toast and tip.
     * On the first tap the adapter is still null, so the work is handed to initBluetooth, which
     * may itself start the scan.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void ensureBluetoothReady() {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastUtil.showToastResource(PillowActivity.this, R.string.ky_str_physique_nonsupport_bluetooth_4_toast);
            tvPillowTips.setText(R.string.ky_str_physique_nonsupport_bluetooth_4);
            return;
        }

        if (bluetoothAdapter == null) {
            initBluetooth();
            return;
        }
        // Once connected (state 2), no new scan runs. The "action_ble_init_finish" broadcast is
        // sent instead, and the registered BleInitFinisReceive picks it up to read data again.
        if (connectState == 2) {
            // 如果已经连接上了,发送广播读取数据
            Intent intent = new Intent();
            intent.setAction("action_ble_init_finish");
            sendBroadcast(intent);
        } else {
            startOrStopScan(true);   // 开始搜索
        }
    }

    // 建立连接
    private void connectDevice(BluetoothDevice bluetoothDevice) {
        // Hands the device to the service side as a Parcelable extra "ble_devices" on an
        // "action_connect_ble" broadcast. The result comes back later as GATT broadcasts to
        // gattReceiver.
        Intent intent = new Intent();
        intent.setAction("action_connect_ble");
        Bundle bundle = new Bundle();
        bundle.putParcelable("ble_devices", bluetoothDevice);
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    // 断开连接
    private void disconnectDevice() {
        // Clears device before asking for the close. A later settings tap or scan timeout then
        // sees no device.
        device = null;
        Intent intent = new Intent();
        intent.setAction("action_close_connect");
        sendBroadcast(intent);
    }

    /**
     * 打开蓝牙
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void initBluetooth() {
        // Caches the system adapter for later taps. A null manager or adapter only shows a toast
        // and leaves bluetoothAdapter null, so the next tap tries again.
        try {
            final BluetoothManager bluetoothManager = (BluetoothManager) getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager != null) {
                bluetoothAdapter = bluetoothManager.getAdapter();
            }

            if (bluetoothAdapter == null) {
                ToastUtil.showToast(this, "本机没有找到蓝牙硬件或驱动！");
                return;
            }

            // When Bluetooth is off, the system enable dialog is shown with request code 11569.
            // onActivityResult only toasts on success and starts no scan, so the user taps sync
            // again to search.
            if (!bluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 11569);
            } else {
                startOrStopScan(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * With true, it starts a scan that stops itself after 10 seconds. With false, it only stops
     * the scan through the same callback object. It uses bluetoothAdapter directly, so callers
     * must have it set.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void startOrStopScan(boolean enable) {
        // Setting this before startLeScan lets the callback accept a result from the very first
        // scan report.
        this.scanning = enable;
        if (enable) {
            macAddress = app.getStringValue("pillow_ble_mac", "");  // 获取本地蓝牙mac
            device = null;
            // 搜索设备的提示，相当于开始
            Message message = handler.obtainMessage();
            message.what = MSG_SEARCHING;
            message.obj = getResources().getString(R.string.ky_weight_search_bluetooth);
            handler.sendMessage(message);

            // 10秒后停止搜索,未找到设备则提示重新搜索
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 10 000 ms after the start whether or not a device was found. When the
                    // handler already took a device, device is non-null here, so only the
                    // redundant stop happens and no timeout message is sent.
                    bluetoothAdapter.stopLeScan(leScanCallback);
                    if (device == null) {
                        Message msg = handler.obtainMessage();
                        msg.what = MSG_SEARCH_TIMEOUT;
                        msg.obj = "没有找到设备，请重新搜索！";
                        handler.sendMessage(msg);
                    }
                }
            }, 10 * 1000);
            // 开始搜索,结果在回调中返回
            bluetoothAdapter.startLeScan(leScanCallback);
        } else {
            // The stop branch leaves device and the timeout runnable alone. The handler calls it
            // right after a device is found.
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
    }

    /**
     * 搜索到设备的回调
     */
    BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        // Runs for each scan report. Work beyond logging happens only for the first matching "HW"
        // name, and the UI change goes through the handler.
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void onLeScan(BluetoothDevice bluetoothDevice, int i, byte[] bytes) {
            Logger.d("设备地址" + bluetoothDevice.getAddress() + "device.name==" + bluetoothDevice.getName());
            // Any device whose name starts with "HW" is accepted, and unnamed devices are skipped.
            // Only the first matching result while scanning sets device and posts MSG_DEVICE_FOUND,
            // and the UI is touched only through the handler.
            if (scanning && !TextUtils.isEmpty(bluetoothDevice.getName()) && bluetoothDevice.getName().startsWith("HW")) {
                device = bluetoothDevice;  // 发现设备，赋值给device
                scanning = false;
                Message message = new Message();
                message.what = MSG_DEVICE_FOUND;
                handler.sendMessage(message);
            }
        }
    };

    /**
     * 按搜索和连接的进度更新界面
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Created on the thread that builds the activity, so messages from the scan callback and
        // the timeout runnable are handled there, where views may be changed. For example,
        // MSG_SEARCH_TIMEOUT sets state 0, hides the spinning ring and relabels the button "同步".
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 开始
                case MSG_SEARCHING:
                    updateUi(false, String.valueOf(msg.obj), "开始");
                    break;
                // 结束
                case MSG_SEARCH_TIMEOUT:
                    connectState = 0;
                    updateUi(true, String.valueOf(msg.obj), "同步");
                    break;
                // 发现设备
                case MSG_DEVICE_FOUND:
                    // Order matters here. The scan is stopped first, the state moves to 1
                    // (connecting), and then the connect broadcast carries the device the scan
                    // callback stored.
                    updateUi(false, "设备连接中...", "同步");
                    startOrStopScan(false);
                    connectState = 1;
                    connectDevice(device);
                    break;
            }
        }
    };

    /**
     * 更新界面UI
     *
     * @param resetModel 是否要重置
     * @param operation  tv_pillow_tips要显示的文字
     * @param txt        tv_completeness要显示的文字
     */
    private void updateUi(boolean resetModel, String operation, String txt) {
        // resetModel true also clears syncing, so each reset (timeout, disconnect, failed or
        // finished sync) allows the next sync tap. The coloured ring spins only in the non-reset
        // mode, with the grey ring hidden.
        if (resetModel) {
            syncing = false;
            rbPressNum.clearAnimation();
            rbPressNum.setVisibility(View.GONE);
            rbPressNumNoColor.setVisibility(View.VISIBLE);
        } else {
            rbPressNum.startAnimation(loadingAnimation);
            rbPressNum.setVisibility(View.VISIBLE);
            rbPressNumNoColor.setVisibility(View.GONE);
        }
        tvPillowTips.setText(operation);
        tvComplete.setText(txt);
    }


    // 注册BLE初始化完成广播
    private void registerBleInitFinishReceiver() {
        bleInitFinishReceiver = new BleInitFinisReceive();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_ble_init_finish");
        registerAppReceiver(bleInitFinishReceiver, intentFilter);
    }

    // 注册只接收本应用及系统广播的接收者
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
        // Context.RECEIVER_NOT_EXPORTED exists from API 33 (TIRAMISU), so older releases use the
        // two-argument registerReceiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
    }

    // 注册uid广播
    private void registerProductUidReceiver() {
        productUidReceiver = new InitProductUIDReceive();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_product_uid_success");
        intentFilter.addAction("action_product_uid_failed");
        intentFilter.addAction("action_product_uid_time_out");
        registerAppReceiver(productUidReceiver, intentFilter);
    }

    private void registerSyncTimeReceiver() {
        syncTimeReceiver = new SyncDeviceTimeReceive();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_update_time_success");
        intentFilter.addAction("action_update_time_failed");
        intentFilter.addAction("action_update_time_time_out");
        registerAppReceiver(syncTimeReceiver, intentFilter);
    }

    // 读取历史数据状态广播
    private void registerHistoryDataReceiver() {
        historyDataReceiver = new HistoryDataReceive();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_receive_history_data_success");
        intentFilter.addAction("action_receive_history_data_failed");
        intentFilter.addAction("action_receive_history_data_finish");
        intentFilter.addAction("action_receive_history_data_time_out");
        registerAppReceiver(historyDataReceiver, intentFilter);
    }

    // 读取固件版本号广播
    private void registerFirmwareVersionReceiver() {
        firmwareVersionReceiver = new FirmwareVersionReceive();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_firmware_version_success");
        intentFilter.addAction("actrion_firmware_version_failed");
        intentFilter.addAction("action_firmware_version_time_out");
        registerAppReceiver(firmwareVersionReceiver, intentFilter);
    }

    /**
     * Tracks the service's connection and history-upload broadcasts and keeps connectState,
     * syncing and the screen in step with them. "pillow_receive_history_data_uploading" changes
     * only the tip text.
     */
    private BroadcastReceiver gattReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action;
            action = intent.getAction();
            switch (action) {
                case "action_gatt_connecting":
                    updateUi(false, "正在连接设备...", "同步");
                    break;
                case "action_gatt_connected":
                    // Connected is the only place state 2 and syncing true are set. Settings stays
                    // locked by syncing until a reset through updateUi or onDestroy.
                    scanning = false;
                    syncing = true;
                    connectState = 2;
                    updateUi(false, "设备连接成功,正在同步数据...", "同步");
                    break;
                case "action_gatt_disconnected":
                    Logger.d("蓝牙连接断开啦啦啦啦啦啦");
                    scanning = false;
                    syncing = false;
                    connectState = 0;
                    updateUi(true, "设备连接已断开,请重新连接", "开始");
                    break;
                // 正在上传历史数据
                case "pillow_receive_history_data_uploading":
                    tvPillowTips.setText("正在上传历史数据...");
                    break;
                // 写入数据失败/读取数据超时
                case "pillow_receive_history_data_failed":
                case "pillow_receive_history_data_time_out":
                    // Failure and timeout both drop the state to 0, show the service's "msg" text,
                    // relabel the button "开始" and ask the service to close the link.
                    connectState = 0;
                    updateUi(true, intent.getStringExtra("msg"), "开始");
                    disconnectDevice();  // 断开设备
                    break;
                case "pillow_receive_history_data_finish":
                    // Finishing keeps connectState at 2 and only clears syncing through the reset.
                    // The button reads "同步", and a later tap takes the already-connected branch of
                    // ensureBluetoothReady.
                    updateUi(true, intent.getStringExtra("msg"), "同步");
                    // 读取完毕历史数据之后,展示读取的最后数据
                    PillowEntity result = (PillowEntity) intent.getSerializableExtra("result");
                    // The five figures are replaced only when the result has a non-empty sleep
                    // time. Otherwise the values shown before stay.
                    if (result != null && !TextUtils.isEmpty(result.getSleepTime())) {
                        tvPillowSleepTime.setText(result.getSleepTime());
                        tvPillowSnoringRate.setText(result.getSnoreRate());
                        tvPillowSleepRate.setText(result.getSleepRatio());
                        tvPillowSnoringNum.setText(result.getSnoreCount());
                        tvPillowStopNum.setText(result.getStopSnoreCount());
                    }
                    break;
            }
        }
    };

    /**
     * 注册连接状态和历史数据上传状态广播
     */
    private void registerGattReceiver() {
        // Holds the four GATT state actions and the three history-upload actions that gattReceiver
        // switches on, plus BluetoothDevice.ACTION_UUID.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_gatt_connecting");
        intentFilter.addAction("action_gatt_connected");
        intentFilter.addAction("action_gatt_disconnected");
        intentFilter.addAction("pillow_receive_history_data_uploading");
        intentFilter.addAction("pillow_receive_history_data_failed");
        intentFilter.addAction("pillow_receive_history_data_time_out");
        intentFilter.addAction("pillow_receive_history_data_finish");
        intentFilter.addAction(BluetoothDevice.ACTION_UUID);
        registerAppReceiver(gattReceiver, intentFilter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11569 matches the code used in initBluetooth. A cancelled enable dialog shows nothing.
        if (requestCode == 11569) {
            if (resultCode == Activity.RESULT_OK) {
                ToastUtil.showToast(PillowActivity.this, "已打开蓝牙");
            }
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Sends the close request and resets the static flags so a new screen starts
            // disconnected and not syncing. The whole cleanup is in one try, so an exception skips
            // the remaining steps, but super.onDestroy still runs.
            this.disconnectDevice();
            connectState = 0;
            syncing = false;
            // Stops the service that onResume starts only when it is not already running.
            if (BluetoothLeService.isServiceRunning) {
                Intent intents = new Intent(PillowActivity.this, BluetoothLeService.class);
                stopService(intents);
            }
            if (this.gattReceiver != null) {
                this.unregisterReceiver(gattReceiver);
            }
            if (bleInitFinishReceiver != null) {
                this.unregisterReceiver(bleInitFinishReceiver);
            }
            if (productUidReceiver != null) {
                this.unregisterReceiver(productUidReceiver);
            }
            if (historyDataReceiver != null) {
                this.unregisterReceiver(historyDataReceiver);
            }
            if (syncTimeReceiver != null) {
                this.unregisterReceiver(syncTimeReceiver);
            }
            if (firmwareVersionReceiver != null) {
                this.unregisterReceiver(firmwareVersionReceiver);
            }

            // Stops any scan before the references are dropped, because the 10-second runnable and
            // the scan callback both use the adapter.
            if (bluetoothAdapter != null) {
                bluetoothAdapter.stopLeScan(leScanCallback);
                bluetoothAdapter = null;
            }
            if (leScanCallback != null) {
                leScanCallback = null;
            }

            // A null token removes every pending message and the posted 10-second stop runnable,
            // so neither can run after the adapter is set to null above.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        ShareUtils.dismissProgress();

        //开启服务
        if (!BluetoothLeService.isServiceRunning) {
            // Starting the service here rather than on tap means it is running before any connect
            // broadcast is sent. It starts again on return if onDestroy stopped it.
            Logger.d("开启BluetoothLeService");
            Intent intents = new Intent(PillowActivity.this, BluetoothLeService.class);
            startService(intents);
        }

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Click handler for the five bound views. The sync label runs the permission flow, and the
     * other views open history, settings, statistics or help.
     */
    @OnClick({R.id.history_pillow, R.id.tv_completeness, R.id.iv_pillow_setting, R.id.iv_pillow_help, R.id.data_line_pillow})
    @SuppressLint("CheckResult")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // 蓝牙同步
            case R.id.tv_completeness:
                if (rxPermissions == null) {
                    rxPermissions = new RxPermissions(this);
                }
                // From Android 12 (S), scanning and connecting need the BLUETOOTH_SCAN and
                // BLUETOOTH_CONNECT runtime permissions. Location is requested on both branches.
                // RxPermissions emits true only when every requested permission is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (BrandUtil.isBrandHuawei() && !rxPermissions.isGranted(Manifest.permission.BLUETOOTH_SCAN)) {
                        TipBar.make(llPillowShare, "蓝牙扫描和连接权限使用说明:\n连接止鼾枕同步数据", 4, 2).show();
                    }
                    // On the brand BrandUtil checks for, a usage tip is shown when scan permission
                    // is missing, before the system request.
                    rxPermissions.request(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                            .subscribe(this::onBluetoothPermissionResult);
                } else {
                    if (BrandUtil.isBrandHuawei() && !rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        TipBar.make(llPillowShare, "定位权限使用说明:\n连接止鼾枕同步数据", 4, 2).show();
                    }
                    rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).subscribe(this::onLocationPermissionResult);
                }


                break;
            // 历史记录
            case R.id.history_pillow:
                startActivity(new Intent(PillowActivity.this, PillowHistoryRecordsActivity.class));
                break;
            // 设置
            case R.id.iv_pillow_setting:
                // Settings opens only while connected (state 2) and not syncing. Otherwise the
                // toast names the current button label so the user knows which button to press.
                if (connectState == 2) {
                    if (syncing) {
                        ToastUtil.showToast(PillowActivity.this, "设备正在同步数据中,请稍候...");
                        return;
                    }
                    Intent intent = new Intent(PillowActivity.this, PillowSettingActivity.class);
                    // Hands the device object from the last scan to the settings screen.
                    intent.putExtra("device", device);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(PillowActivity.this, "请点击" + tvComplete.getText().toString() + "按钮连接设备");
                }
                break;
            // 数据统计
            case R.id.data_line_pillow:
                final Bundle bundle = new Bundle();
                // Opens GraphActivity with graph type 25 and the same share point as the
                // screenshot share.
                bundle.putInt("graph", 25);
                bundle.putString("title", "止鼾枕数据统计");
                bundle.putString("sharePoint", "44");
                openActivity(GraphActivity.class, bundle);
                break;
            case R.id.iv_pillow_help:
                // 使用说明
                Intent intent = new Intent(PillowActivity.this, WebViewActivity.class);
                Bundle bundleThree = new Bundle();
                bundleThree.putString("url", "https://cms.vendor.example/front/help/article/16");
                bundleThree.putString("title", "止鼾枕使用说明");
                bundleThree.putString("TAG", "0");
                bundleThree.putString("useSelfTitle", "止鼾枕使用说明");
                intent.putExtras(bundleThree);
                startActivity(intent);
                break;

        }
    }

    /**
     * Result for the Android 12 and later request. Apart from the permission list, it is identical
     * to onLocationPermissionResult.
     */
    private void onBluetoothPermissionResult(Boolean granted) throws Throwable {
        if (granted) {
            // A sync in progress makes the tap be ignored. A denied
            // permission also does nothing.
            if (syncing) {
                return;
            }
            ensureBluetoothReady();
        }
    }


    /**
     * Result for the location-only request below Android 12. It also ignores the tap while syncing
     * and otherwise runs ensureBluetoothReady.
     */
    private void onLocationPermissionResult(Boolean granted) throws Throwable {
        if (granted) {
            if (syncing) {
                return;
            }
            ensureBluetoothReady();
        }
    }
}
