/*
 * Drives a Bluetooth LE uric acid meter from one screen. A tap on the start label asks for runtime
 * permissions, then scans for a device whose name has a fixed prefix, connects to the first match,
 * and shows the meter's status, errors and final reading. Scanner, connection and system Bluetooth
 * events are turned into numbered messages on uiHandler, so all view changes happen on the main
 * thread. The shared flags connecting, searchAllowed, pendingConnect, scanning, connected and
 * scaleReset decide whether a tap starts a new scan, only warns, or does nothing. Each new reading
 * is posted to the server, and the server's verdict sets the text and colour of the result line.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.ApiConfig;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.history.UricAcidHistoryActivity;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.BloodLipidEntity;
import com.elvitec.android.health.dortano.service.DeviceConnector;
import com.elvitec.android.health.dortano.service.DeviceScanner;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.ScreenshotUtils;
import com.elvitec.android.health.utils.ShareUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.view.ColorCircleRingProgressView;
import com.elvitec.android.health.widget.TipBar;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import devicecallback.ConnectionCallback;
import app.bluetooth.callback.ScanCallback2;

import okhttp3.Call;

/**
 * Works through the BaseActivity hooks: getLayoutId supplies the layout, initViews runs
 * initVariables to bind views, register the Bluetooth state receiver and set up the action bar,
 * and onDestroy undoes the receiver and the device session.
 */
public class UricAcidDeviceActivity extends BaseActivity {

    private String userId;

    private boolean measureFinished = false;

    /**
     * Set by onConnectSuccess and cleared by onDisconnected or by the scan timeout. The connect
     * timeout posted in MSG_DEVICE_CONNECTING reads it to decide whether to drop the link and
     * rescan.
     */
    private boolean connected = false;
    /**
     * Message codes handled by uiHandler. The scanner and connection callbacks only post these
     * codes, and handleMessage does all the resulting view work.
     */
    private static final int MSG_DEVICE_CONNECTING = 1;
    private static final int MSG_CONNECTED = 2;
    private static final int MSG_RESULT = 3;
    private static final int MSG_DROP_BLOOD = 4;
    private static final int MSG_LOADING = 7;
    private static final int MSG_NO_DEVICE = 8;
    private static final int MSG_DISCONNECTED = 9;
    private static final int MSG_HIGH_UA = 11;
    private static final int MSG_LOW_UA = 12;
    private static final int MSG_LOW_BATTERY = 13;
    //温度错误
    private static final int MSG_TEMP_ERROR = 14;
    //请插入试条
    private static final int MSG_INSERT_STRIP = 15;
    //测试连接成功
    private static final int MSG_TEST_CONNECT_OK = 17;
    //设备正常,请滴入血液
    private static final int MSG_DEVICE_NORMAL = 19;
    //使其扫描结束
    private static final int MSG_RESET_SCALE = 20;

    /**
     * Request code sent with the system enable-Bluetooth intent in startSearch.
     */
    private static final int REQUEST_ENABLE_BLUETOOTH = 100;
    /**
     * Ten seconds (10 * 1000L = 10000 ms), used both as the scan timeout in setScanning and as the
     * connect timeout in MSG_DEVICE_CONNECTING.
     */
    private static final long SEARCH_TIMEOUT_MS = 10 * 1000L;
    /**
     * True from the moment a matching device is found. In this class it is cleared by a disconnect,
     * the device-off message or Bluetooth turning off, and while it is true a tap only shows a toast.
     */
    private boolean connecting = false;
    /**
     * Stays true until a tap finds the adapter enabled. Only then does startSearch run
     * initBluetooth, so scanner and connector are created on the first tap made with Bluetooth on.
     */
    private boolean firstSearch = true;
    /**
     * Set when a match is found and when the user taps while connecting. MSG_DEVICE_CONNECTING
     * starts the spinner only if it is set, then clears it.
     */
    private boolean pendingConnect = false;
    /**
     * Gate for starting a scan from a tap. It is cleared when a scan is queued or begins and on
     * connect success. It is set again after a disconnect, a scan timeout, a connect timeout, a
     * device reset or Bluetooth turning off.
     */
    private boolean searchAllowed = true;
    /**
     * Only assigned just before connector.connect, always to the first entry of foundDevices at
     * that moment.
     */
    private BluetoothDevice selectedDevice;
    /**
     * Created lazily on the first share or start tap, then reused for later permission checks and
     * requests.
     */
    private RxPermissions rxPermissions;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread. Posts from scan and connection callbacks therefore run their view updates
     * there.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The battery, temperature, strip and out-of-range cases all end the same way: stop
            // the spinner, show the grey ring and reset the button label. Only the status text
            // differs between them.
            switch (msg.what) {
                case MSG_DEVICE_NORMAL:
                    Logger.d("设备正常,请滴入血液...");
                    kyUaBluetoothDeviceComment.setText("设备正常,请滴入血液...");
                    break;
                case MSG_LOW_BATTERY:
                    tv_start.setText("开始");
                    kyUaBluetoothDeviceComment.setText("电池电量不足");
                    rbUaNum.clearAnimation();
                    rbUaNum.setVisibility(View.GONE);
                    rbUaNumNoColor.setVisibility(View.VISIBLE);
                    break;
                case MSG_TEMP_ERROR:
                    tv_start.setText("开始");
                    kyUaBluetoothDeviceComment.setText("测试环境温度过高或过低");
                    rbUaNum.clearAnimation();
                    rbUaNum.setVisibility(View.GONE);
                    rbUaNumNoColor.setVisibility(View.VISIBLE);
                    break;
                case MSG_INSERT_STRIP:
                    tv_start.setText("开始");
                    kyUaBluetoothDeviceComment.setText("请先插入试条，后吸入样本");
                    rbUaNum.clearAnimation();
                    rbUaNum.setVisibility(View.GONE);
                    rbUaNumNoColor.setVisibility(View.VISIBLE);
                    break;
                case MSG_HIGH_UA:

                    tv_start.setText("开始");
                    kyUaBluetoothDeviceComment.setText("尿酸浓度高于33.3mmol/l");
                    rbUaNum.clearAnimation();
                    rbUaNum.setVisibility(View.GONE);
                    rbUaNumNoColor.setVisibility(View.VISIBLE);
                    break;
                case MSG_LOW_UA:
                    tv_start.setText("开始");
                    kyUaBluetoothDeviceComment.setText("尿酸浓度低于1.1mmol/l");
                    rbUaNum.clearAnimation();
                    rbUaNum.setVisibility(View.GONE);
                    rbUaNumNoColor.setVisibility(View.VISIBLE);
                    break;
                // Posted once per newly matched device from onLeScan. Scanning is stopped first,
                // so the scan timeout, which checks the scanning flag, does nothing; then the
                // connection starts.
                case MSG_DEVICE_CONNECTING:
                    kyUaBluetoothDeviceComment.setText("设备连接中...");
                    // pendingConnect is normally true here, because onLeScan sets it just before
                    // posting. The loading spinner therefore restarts for the connection stage.
                    if (pendingConnect) {
                        Animation animation = AnimationUtils.loadAnimation(UricAcidDeviceActivity.this, R.anim.ky_loading_animation);
                        rbUaNum.setVisibility(View.VISIBLE);
                        rbUaNumNoColor.setVisibility(View.GONE);
                        rbUaNum.startAnimation(animation);
                    }
                    pendingConnect = false;
                    if (null != scanner) {
                        setScanning(false);
                    }
                    // Always connects to the first entry. foundDevices is cleared when a scan
                    // starts and in initBluetooth, so later matches are kept but never picked.
                    if (foundDevices.size() > 0) {
                        selectedDevice = foundDevices.get(0);
                        connector.connect(selectedDevice);//选中蓝牙
                        // Connect timeout: if onConnectSuccess has not set connected within 10000
                        // ms, the link is dropped and a fresh scan is posted 10 ms later. The
                        // destroyed check keeps it from acting after onDestroy.
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 10s内没连上就断开连接,重新走一遍流程
                                if (!destroyed && !connected) {
                                    if (null != scanner) {
                                        setScanning(false);
                                    }
                                    if (null != connector) {
                                        connector.disconnect();
                                        Logger.d("断开连接: disconnect()");
                                        searchAllowed = true;
                                    }
                                    // The rescan goes through the shared startSearchRunnable, so
                                    // MSG_RESET_SCALE can still cancel it before it fires.
                                    uiHandler.postDelayed(startSearchRunnable, 10);
                                }
                            }
                        }, SEARCH_TIMEOUT_MS);
                    }
                    break;

                // The connection is up, so the spinner stops and the previous reading is cleared.
                // connecting stays true, so later taps only show a toast until a disconnect, reset
                // or Bluetooth off clears it.
                case MSG_CONNECTED:
                    rbUaNum.clearAnimation();
                    rbUaNum.setVisibility(View.GONE);
                    rbUaNumNoColor.setVisibility(View.VISIBLE);
                    kyUaBluetoothDeviceComment.setText("连接成功,请测量...");
                    pureGuestMode = false;
                    tv_deviceResult.setText("");
                    break;
                // Final reading from onQuitPureGuestMode, boxed as a Double in msg.obj; the cast
                // unboxes it.
                case MSG_RESULT:
                    rbUaNum.clearAnimation();
                    rbUaNum.setVisibility(View.GONE);
                    rbUaNumNoColor.setVisibility(View.VISIBLE);
                    measureFinished = true;//测量结束
                    kyUaBluetoothDeviceComment.setText("测量结束");//测量结束
                    double ua = (double) msg.obj;//获取尿酸
                    tv_start.setText("开始");
                    String strUa = Double.toString(ua);
                    Logger.d("上传结果前的数据----" + strUa);
                    // Duplicate guard. A reading whose text equals lastResult returns here after
                    // the status and spinner were already reset, so it is neither written to
                    // tv_deviceResult nor uploaded. For example, two results of 0.35 both give
                    // "0.35", and only the first is uploaded until a granted permission request
                    // clears lastResult.
                    if (TextUtils.equals(lastResult, strUa)) {
                        return;
                    }
                    lastResult = strUa;
                    tv_deviceResult.setText(strUa);
                    uploadUricAcid(strUa);
                    break;
                // Scan timed out. The button reads 连接 instead of 开始, and msg.obj carries the text
                // to show.
                case MSG_NO_DEVICE:
                    rbUaNum.clearAnimation();
                    rbUaNum.setVisibility(View.GONE);
                    rbUaNumNoColor.setVisibility(View.VISIBLE);
                    kyUaBluetoothDeviceComment.setText(msg.obj + "");
                    tv_start.setText("连接");
                    break;
                case MSG_DROP_BLOOD:
                    Logger.d("滴血完成，正在测量中...");
                    kyUaBluetoothDeviceComment.setText("滴血完成，正在测量中...");
                    break;
                // Sent by onDisconnected unless a device reset came first. It re-arms searching
                // and clears connecting, so the next tap can scan again.
                case MSG_DISCONNECTED:
                    rbUaNum.clearAnimation();
                    rbUaNum.setVisibility(View.GONE);
                    rbUaNumNoColor.setVisibility(View.VISIBLE);
                    tv_start.setText("开始");
                    kyUaBluetoothDeviceComment.setText("蓝牙连接已断开");
                    setScanning(false);
                    searchAllowed = true;
                    connecting = false;
                    break;
                case MSG_TEST_CONNECT_OK:
                    Logger.d("测试连接成功");
                    break;
                // Posted by setScanning(true). It starts the spinner and shows the searching text
                // passed in msg.obj.
                case MSG_LOADING:
                    Animation animation = AnimationUtils.loadAnimation(UricAcidDeviceActivity.this, R.anim.ky_loading_animation);
                    rbUaNum.setVisibility(View.VISIBLE);
                    rbUaNumNoColor.setVisibility(View.GONE);
                    rbUaNum.startAnimation(animation);
                    tv_start.setText("开始");
                    kyUaBluetoothDeviceComment.setText(msg.obj + "");
                    break;
                // The device reported a reset. Setting scaleReset makes the following
                // onDisconnected skip MSG_DISCONNECTED, so this text is not replaced by the
                // disconnect text. setScanning(true) clears the flag again on the next scan.
                case MSG_RESET_SCALE:
                    scaleReset = true;
                    if (null != scanner) {
                        scanner.stopScan();
                    }
                    searchAllowed = true;
                    tv_start.setText("开始");
                    if (!pureGuestMode) {
                        kyUaBluetoothDeviceComment.setText("设备已关闭!");
                    }
                    connecting = false;
                    // Cancels a queued rescan, such as the one posted by the connect timeout, so a
                    // device that has been switched off does not start a new search.
                    uiHandler.removeCallbacks(startSearchRunnable);
                    rbUaNum.clearAnimation();
                    rbUaNum.setVisibility(View.GONE);
                    rbUaNumNoColor.setVisibility(View.VISIBLE);
                    break;
            }
        }

    };

    /**
     * Tears down the device session on destroy: it drops every queued message and runnable,
     * including both timeouts, stops scanning, and shuts the connector.
     */
    private void destroyMeasuring() {
        //尿酸仪
        uiHandler.removeCallbacksAndMessages(null);
        setScanning(false);
        if (null != connector) {
            // The callback is removed before disconnect, so any disconnect notification cannot
            // queue UI messages after the handler queue was cleared.
            connector.removeCallback(connectCallback);
            Logger.d("destroyMessuring: disconnect");
            connector.disconnect();
            connector.release();
        }
        rbUaNum.setVisibility(View.GONE);
        rbUaNumNoColor.setVisibility(View.VISIBLE);
        rbUaNum.clearAnimation();
    }

    /**
     * 初始化蓝牙相关内容
     */
    private void initBluetooth() {
        // Bluetooth LE is required. Without it, scanner and connector stay null, and later taps
        // stop at the same feature check in startSearch.
        try {
            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                ToastUtil.showToastResource(this, R.string.ky_str_physique_nonsupport_bluetooth_4_toast);
                kyUaBluetoothDeviceComment.setText(R.string.ky_str_physique_nonsupport_bluetooth_4);
            } else {
                // Scanner and connector are created only here, and setScanning and
                // destroyMeasuring check both for null before use.
                scanner = new DeviceScanner(UricAcidDeviceActivity.this);
                connector = new DeviceConnector(UricAcidDeviceActivity.this);
                Logger.i("连接");
                connector.addCallback(connectCallback);
                connectRunnable = new Runnable() {
                    @Override
                    public void run() {
                        Logger.i("连接 raThread");
                        setScanning(true);
                    }
                };
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // The first scan is posted only when the adapter reports STATE_ON; otherwise
                // nothing starts here.
                if (bluetoothAdapter != null && bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                    uiHandler.postDelayed(connectRunnable, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs before the connectRunnable posted above, because that runnable only executes after
        // the current main-thread work returns. setScanning(true) then clears the list again.
        foundDevices.clear();
    }

    private Runnable connectRunnable;
    private DeviceScanner scanner;
    private DeviceConnector connector;
    /**
     * Set by MSG_RESET_SCALE and cleared when a scan starts. While it is set, onDisconnected
     * reports nothing.
     */
    private boolean scaleReset = false;
    /**
     * True between setScanning(true) and setScanning(false). The scan timeout acts only while it
     * is true.
     */
    private boolean scanning = false;
    /**
     * Set first thing in onDestroy; the connect timeout checks it before touching the session.
     */
    private boolean destroyed = false;
    private boolean pureGuestMode = false;


    /**
     * Receives the Boolean emitted by the RxPermissions request for scan, connect and location
     * permissions. On true it clears lastResult, so the next reading is uploaded even if it equals
     * the previous one, and then starts the search.
     */
    private void onScanPermissionResult(Boolean granted) throws Throwable {
        if (granted) {
            lastResult = "";
            startSearch();
        }
    }

    /**
     * Same handling for the location-only request used below Android 12. A false result does
     * nothing, so the screen stays as it was.
     */
    private void onLocationPermissionResult(Boolean granted) throws Throwable {
        if (granted) {
            lastResult = "";
            startSearch();
        }
    }

    /**
     * Registered from initVariables and unregistered in onDestroy. The filter delivers only
     * adapter state changes.
     */
    private void registerBluetoothReceiver() {
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(bluetoothStateReceiver, filter);
    }

    /**
     * Runs for every start tap once permissions are granted. It chooses between asking to enable
     * Bluetooth, one-time setup, a warning while a device is connecting, or queueing a scan.
     * Example: a first tap with Bluetooth off leaves firstSearch true and opens the enable dialog;
     * a later tap with it on runs initBluetooth, which starts scanning by itself.
     */
    private void startSearch() {
        BluetoothAdapter adapter = bluetoothAdapter;
        if (adapter == null) {
            ToastUtil.showToast(this, "本机没有找到蓝牙硬件或驱动！");
        } else if (firstSearch) {
            // firstSearch stays true while Bluetooth is off, so the setup branch is tried again on
            // the next tap.
            firstSearch = !bluetoothAdapter.isEnabled();
            Logger.d("是否是第一个" + firstSearch);
            if (!bluetoothAdapter.isEnabled()) {
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BLUETOOTH);
            } else {
                initBluetooth();
            }
        } else if (!adapter.isEnabled()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BLUETOOTH);
        } else {
            try {
                if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                    ToastUtil.showToastResource(this, R.string.ky_str_physique_nonsupport_bluetooth_4_toast);
                } else if (connecting) {
                    pendingConnect = true;
                    ToastUtil.showToast(this, "正在连接设备中，请准备");
                } else if (searchAllowed) {
                    searchAllowed = false;
                    uiHandler.postDelayed(startSearchRunnable, 10);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts or stops a scan and keeps the scanning flag in step with it. Starting also clears
     * earlier matches, shows the spinner and arms a 10000 ms timeout.
     */
    private void setScanning(boolean enable) {
        if (enable) {
            searchAllowed = false;
            foundDevices.clear();
            Message message = uiHandler.obtainMessage();
            message.what = MSG_LOADING;
            message.obj = getResources().getString(R.string.ky_weight_search_bluetooth);
            uiHandler.sendMessage(message);
            // Clearing scaleReset here lets a disconnect in the new session reach the UI again.
            scaleReset = false;
            // 超时仍在扫描则停止扫描并提示没有找到设备
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != scanner && scanning) {
                        scanner.stopScan();
                        Message noDeviceMessage = uiHandler.obtainMessage();
                        noDeviceMessage.what = MSG_NO_DEVICE;
                        noDeviceMessage.obj = "没有找到设备，请重新搜索！";
                        searchAllowed = true;
                        connected = false;
                        uiHandler.sendMessage(noDeviceMessage);
                    }
                }
            }, SEARCH_TIMEOUT_MS);
            scanning = true;
            if (null != scanner) {
                scanner.startScan(scanCallback);
            }
        } else {
            scanning = false;
            if (null != scanner) {
                scanner.stopScan();
            }
        }
    }

    /**
     * Application object used for the login id, the stored last reading and the history flag.
     */
    private KYunHealthApplication app;
    @BindView(R.id.actionBar)
    ActionBar actionBar;
    @BindView(R.id.rb_ua_num)
    ColorCircleRingProgressView rbUaNum;//进度动画
    @BindView(R.id.rb_ua_num_no_color)
    ColorCircleRingProgressView rbUaNumNoColor;
    @BindView(R.id.ky_ua_enter_start_layout)
    RelativeLayout kyUaEnterStartLayout; //主要内容布局
    /**
     * Start label and also the click target that starts permission checks and scanning. Its text
     * switches between 开始 and 连接.
     */
    @BindView(R.id.tv_ua_num)
    TextView tv_start;//开始
    @BindView(R.id.ky_ua_bluetooth_device_comment)
    TextView kyUaBluetoothDeviceComment;
    @BindView(R.id.tv_ua_result)
    TextView tv_ua_result;//数值异常 正常 偏低
    @BindView(R.id.connect_bluetooth)
    RelativeLayout connectBluetooth;
    @BindView(R.id.high_num)
    TextView tv_deviceResult;
    /**
     * Root layout captured as the screenshot for sharing.
     */
    @BindView(R.id.ll_all)
    RelativeLayout rl_share;

    @BindView(R.id.iv_ua_norm)
    ImageView iv_norm;
    /**
     * Filters advertisements. Only devices that have a name, whose lower-cased and trimmed name
     * starts with a fixed prefix, and that are not yet in foundDevices go on. A device with no
     * name returns at once.
     */
    ScanCallback2 scanCallback = new ScanCallback2() {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            Logger.i("设备名字" + device.getName());
            if (null == device.getName()) return;
            if (!device.getName().toLowerCase().trim().startsWith("benecheck") || foundDevices.contains(device))
                return;
            foundDevices.add(device);
            // Both flags are set before the message is posted, so a tap that arrives in between
            // already sees connecting and only shows a toast.
            connecting = true;
            pendingConnect = true;
            Message message = new Message();
            message.what = MSG_DEVICE_CONNECTING;
            uiHandler.sendMessage(message);

        }
    };
    /**
     * Each callback only sets connection flags and posts a message code; the view work happens in
     * uiHandler.
     */
    ConnectionCallback connectCallback = new ConnectionCallback() {
        @Override
        public void onDisconnected(Context context, Intent intent) {
            Logger.i("失败onDisconnected: " + "");
            // After a device reset, disconnects are not reported, so the reset text stays on
            // screen.
            if (!scaleReset) {
                connected = false;
                searchAllowed = true;
                Message message = new Message();
                message.what = MSG_DISCONNECTED;
                uiHandler.sendMessage(message);
            }
        }

        @Override
        public void onConnectSuccess(Context context, Intent intent) {
            Logger.i("onConnectSuccess: ");
            // searchAllowed stays false while connected. connected lets the pending connect
            // timeout skip its teardown.
            searchAllowed = false;
            connected = true;
            Message message = new Message();
            message.what = MSG_CONNECTED;
            uiHandler.sendMessage(message);
        }

        @Override
        public void onResetScaleParam(int b) {
            Logger.i("尿酸onResetScaleParam==" + b);
            Message message = new Message();
            message.what = MSG_RESET_SCALE;
            message.obj = b;
            uiHandler.sendMessage(message);
        }

        @Override
        public void onTestConnectFlag(int b) {
            Message message = new Message();
            message.what = MSG_TEST_CONNECT_OK;
            message.obj = b;
            uiHandler.sendMessage(message);
        }

        // Mapped to MSG_DEVICE_NORMAL, which shows the prompt to apply blood.
        @Override
        public void onPureGuestMode(int b) {
            Logger.i("尿酸onPureGuestMode==" + b);
            Message message = new Message();
            message.what = MSG_DEVICE_NORMAL;
            message.obj = b;
            uiHandler.sendMessage(message);
        }

        @Override
        public void onMakingResult(int b) {
            Logger.i("尿酸onMakingResult==" + b);
            Message message = new Message();
            message.what = MSG_DROP_BLOOD;
            message.obj = b;
            uiHandler.sendMessage(message);
        }

        // The measured value arrives here and is posted as MSG_RESULT, which shows and uploads it.
        @Override
        public void onQuitPureGuestMode(double d) {
            Logger.i("尿酸onQuitPureGuestMode==" + d);
            Message message = new Message();
            message.what = MSG_RESULT;
            message.obj = d;
            uiHandler.sendMessage(message);
        }

        // Codes are compared as exact strings. Any other code is only logged and leaves the screen
        // unchanged.
        @Override
        public void onErrorData(String errorData) {
            Logger.d("错误数据 " + errorData);
            /*
             * 错误信息 03 请插入试条
             * 错误信息 11 尿酸浓度高于33.3mmol/l
             * 错误信息 12 尿酸浓度低于1.1mmol/l
             * 错误信息 01 电池电量不足
             * 错误信息 02 测试环境温度过高或过低
             */

            if ("03".equals(errorData)) {
                //请插入试条
                Message message = new Message();
                message.what = MSG_INSERT_STRIP;
                uiHandler.sendMessage(message);
            } else if ("01".equals(errorData)) {
                // 电池电量不足
                Message message = new Message();
                message.what = MSG_LOW_BATTERY;
                uiHandler.sendMessage(message);
            } else if ("02".equals(errorData)) {
                //测试环境温度过高或过低
                Message message = new Message();
                message.what = MSG_TEMP_ERROR;
                uiHandler.sendMessage(message);
            } else if ("11".equals(errorData)) {
                //尿酸浓度高于33.3mmol/l
                Message message = new Message();
                message.what = MSG_HIGH_UA;
                uiHandler.sendMessage(message);
            } else if ("12".equals(errorData)) {
                //尿酸浓度低于1.1mmol/l
                Message message = new Message();
                message.what = MSG_LOW_UA;
                uiHandler.sendMessage(message);
            }
        }
    };
    /**
     * Matches from the current scan in discovery order. contains() relies on BluetoothDevice
     * equality, which compares hardware addresses.
     */
    private List<BluetoothDevice> foundDevices = new ArrayList<>();
    private BluetoothAdapter bluetoothAdapter;
    //连接时的重复上传的判断
    private String lastResult = "";
    /**
     * A single shared runnable, so removeCallbacks can cancel a scan queued by a tap or by the
     * connect timeout.
     */
    private Runnable startSearchRunnable = new Runnable() {
        @Override
        public void run() {
            setScanning(true);
        }
    };
    /**
     * Only STATE_OFF changes anything: it resets the UI and flags and drops every queued message.
     * STATE_ON and STATE_TURNING_OFF leave the state alone, and scanning is not restarted here.
     */
    private BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {//监听蓝牙状态
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, -1);

                switch (state) {
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Logger.d("STATE_TURNING_OFF");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
                        break;
                    case BluetoothAdapter.STATE_OFF: //关闭蓝牙
                        Logger.d("蓝牙已关闭");
                        boolean isSupportBluetooth4 = getPackageManager()
                                .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
                        if (isSupportBluetooth4) {
                            rbUaNum.clearAnimation();
                            rbUaNum.setVisibility(View.GONE);
                            rbUaNumNoColor.setVisibility(View.VISIBLE);
                            kyUaBluetoothDeviceComment.setText("蓝牙已关闭");
                            connecting = false;
                            searchAllowed = true;
                            // Clearing the whole queue also cancels pending scan and connect
                            // timeouts, along with status or result messages not yet handled.
                            uiHandler.removeCallbacksAndMessages(null);
                        }
                        break;
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_uric_acid_device;
    }

    @Override
    protected void initVariables() {
        ButterKnife.bind(this);
        app = KYunHealthApplication.getInstance();
        registerBluetoothReceiver();
        actionBar.setTitle(R.string.ky_str_list_item_title_uric_acid);
        actionBar.setBackAction(new ActionBar.Action() {

            @Override
            public void performAction(View view) {
                actionBar.settDisplayBackAsUpEnabled(false);
                finish();
            }

            @Override
            public int getDrawable() {
                return -1;
            }
        });
        actionBar.setViewPlusAction(new ActionBar.Action() {

            @Override
            public void performAction(View view) {
                if (rxPermissions == null) {
                    rxPermissions = new RxPermissions(UricAcidDeviceActivity.this);
                }
                // On one phone brand, checked by BrandUtil, a tip bar explains storage use when
                // either storage permission is missing. Sharing runs either way.
                if (BrandUtil.isBrandHuawei() && (!rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
                        || !rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {

                    TipBar.make(findViewById(R.id.ll_all), "读写存储权限使用说明:\n" + "使用分享功能", 4,
                            2).show();
                }
                // Captures rl_share as a screenshot and shares it; the completion callback does
                // nothing.
                ScreenshotUtils.loadAndShare(UricAcidDeviceActivity.this, rl_share, "控制尿酸,预防痛风", "31", new ScreenshotUtils.ShotCallback() {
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
        // Sets the adapter early, so startSearch can tell a missing adapter (null) from a disabled
        // one.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter(); // 获取本地蓝牙适配器，即蓝牙设备
    }

    @Override
    protected void initViews() {
        userId = app.getLoginId();
        initVariables();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        destroyMeasuring();
        unregisterReceiver(bluetoothStateReceiver);
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Posts the reading as a string together with the user id. With no network, only a toast is
     * shown, and the reading is neither retried nor stored. On code "200" the value is saved to
     * app, so onResume shows it later, and the server's description and type set the verdict text
     * and colour.
     */
    private void uploadUricAcid(String uricAcid) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            HttpRequestFactory
                    .postApiRequest("/uricAcid/manual")
                    .addParams("userId", app.getLoginId())
                    .addParams("uricAcid", uricAcid)
                    .addParams("source", "50")//50是蓝牙尿酸仪
                    .addParams("serverAddress", ApiConfig.kBaseUrl)
                    .build().execute(new StringCallback() {
                @Override
                public void onResponse(String response, int id) {
                    Logger.d("" + response);
                    // The response is parsed with a type token for BaseEntity carrying a
                    // BloodLipidEntity detail; the cast of getDetail below relies on that token.
                    BaseEntity baseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity<BloodLipidEntity>>() {
                    }.getType());
                    if (baseEntity == null) {
                        tv_ua_result.setVisibility(View.GONE);
                        ToastUtil.showToastResource(UricAcidDeviceActivity.this, R.string.default_toast_server_back_error);
                        return;
                    }
                    if ("200".equals(baseEntity.getCode())) {
                        app.setUa(uricAcid);
                        BloodLipidEntity data = (BloodLipidEntity) baseEntity.getDetail();
                        String type = data.getType();
                        tv_ua_result.setVisibility(View.VISIBLE);
                        tv_ua_result.setText("您的尿酸:" + data.getDescription());
                        // Any type other than "0", "1" or "2" keeps the previous colour, while the
                        // text still changes.
                        if ("0".equals(type)) {
                            //正常
                            tv_ua_result.setTextColor(getResources().getColor(R.color.ky_color_blood_press_overall_condition_regular));
                        } else if ("1".equals(type)) {
                            //偏高
                            tv_ua_result.setTextColor(getResources().getColor(R.color.orange));
                        } else if ("2".equals(type)) {
                            //偏低
                            tv_ua_result.setTextColor(getResources().getColor(R.color.ky_color_blood_press_overall_condition_low));
                        }
                        // Any point value other than the string "0" shows the points dialog.
                        if (!"0".equals(data.getPoint())) {
                            DialogUtil.showPointsAlert(data.getPoint(), UricAcidDeviceActivity.this);
                        }
                    } else {
                        tv_ua_result.setVisibility(View.GONE);
                        ToastUtil.showToast(UricAcidDeviceActivity.this, baseEntity.getDescription());
                    }

                }

                // On a network or HTTP failure only a toast is shown, and tv_ua_result keeps
                // whatever it showed.
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.showToastResource(UricAcidDeviceActivity.this, R.string.default_toast_net_request_failed);
                }
            });
        } else {
            ToastUtil.showToastResource(this, R.string.connect_failuer_toast);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ShareUtils.dismissProgress();
        kyUaBluetoothDeviceComment.setText(R.string.ky_str_blood_press_tishi);
        tv_deviceResult.setText(app.getUa());
    }

    @OnClick({R.id.iv_ua_norm, R.id.ky_ua_device_introduce_info
            , R.id.ll_show_num, R.id.rl_enter_data
            , R.id.tv_ua_num, R.id.rl_left_bottom
            , R.id.rl_right_bottom, 2131296615})
    @SuppressLint("CheckResult")
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_ua_norm:
                // Tapping the norm image hides it; tapping the number area shows it again.
                iv_norm.setVisibility(View.GONE);
                break;
            case R.id.ky_ua_device_introduce_info://使用说明
                Intent intent = new Intent(this, WebViewActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("url", "https://cms.vendor.example/front/help/article/12");
                bundle1.putString("title", "百捷血糖尿酸胆固醇使用说明");
                bundle1.putString("TAG", "0");
                bundle1.putString("useSelfTitle", "百捷血糖尿酸胆固醇使用说明");
                intent.putExtras(bundle1);
                startActivity(intent);

                break;
            case R.id.ll_show_num:
                iv_norm.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_enter_data://录入数据
                Intent intent2 = new Intent(this, UricAcidWriteActivity.class);
                startActivity(intent2);
                break;
            case R.id.rl_left_bottom://历史记录
                app.setFirst(true);
                startActivity(new Intent(this, UricAcidHistoryActivity.class));
                break;
            case R.id.rl_right_bottom://数据统计
                Bundle bundle = new Bundle();
                bundle.putInt("graph", 12);
                bundle.putString("title", "尿酸数据统计");
                bundle.putString("sharePoint", "41");
                openActivity(GraphActivity.class, bundle);
                break;
            case R.id.tv_ua_num:


                if (rxPermissions == null) {
                    rxPermissions = new RxPermissions(this);
                }
                // From Android 12 (API 31), LE scanning needs BLUETOOTH_SCAN and
                // BLUETOOTH_CONNECT, requested here together with location. Older versions request
                // only the location permissions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                    if (BrandUtil.isBrandHuawei() && !rxPermissions.isGranted(Manifest.permission.BLUETOOTH_SCAN)) {
                        TipBar.make(findViewById(R.id.ll_all), "蓝牙扫描和连接权限使用说明:\n" + "连接尿酸设备同步数据", 4,
                                2).show();
                    }

                    // The request shows system dialogs as needed. Its Boolean result arrives later
                    // in onScanPermissionResult, and only that starts the search.
                    rxPermissions.request(Manifest.permission.BLUETOOTH_SCAN,
                                    Manifest.permission.BLUETOOTH_CONNECT,
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION)
                            .subscribe(this::onScanPermissionResult);

                } else {

                    if (BrandUtil.isBrandHuawei() && !rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        TipBar.make(findViewById(R.id.ll_all), "定位权限使用说明:\n" + "连接尿酸设备同步数据", 4, 2).show();
                    }

                    rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION)
                            .subscribe(this::onLocationPermissionResult);

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {

    }
}
