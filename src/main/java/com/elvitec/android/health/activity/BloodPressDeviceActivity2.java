/*
 * Runs a blood pressure measurement screen that reaches the meter either over Bluetooth LE,
 * through PressBleController and BleScanner, or over a classic RFCOMM socket. Tapping start checks
 * permissions and Bluetooth state, then scans for 10 s. The first scan hit either connects over
 * BLE, with a 30 s watchdog, or, if its address matches the one saved at the last classic
 * handshake, is bonded and opened as a socket. The socket path hands data from ConnectThread and
 * ReadThread through connectHandler to dataHandler, and the BLE path reports through
 * connectionListener to mainHandler. Both paths end by posting the reading to the server and
 * resetting the shared idle, connected and uploadEnabled flags.
 */
package com.elvitec.android.health.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.bluetooth.callback.BleEventListener;
import app.bluetooth.callback.ScanCallback2;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.history.KYHistoryBloodPressureActivity;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.ble.BleScanner;
import com.elvitec.android.health.ble.PressBleController;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.BloodRedEntity.BloodRedDataMap;
import com.elvitec.android.health.utils.AppUtils;
import com.elvitec.android.health.utils.CrcHexUtils;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.ScreenshotUtils;
import com.elvitec.android.health.utils.ShareUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.view.ColorCircleRingProgressView;
import com.elvitec.android.health.widget.TipBar;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.umeng.socialize.UMShareAPI;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.UUID;

import okhttp3.Call;

/**
 * Screen for measuring with the meter, viewing the last reading, and opening history, statistics,
 * manual entry and help. All view and flag changes run on the main thread through three handlers.
 * The socket connect and read loops run on their own threads and only post messages back.
 */
public class BloodPressDeviceActivity2 extends BaseActivity implements
        View.OnClickListener {
    /**
     * Delay before scanTimeoutRunnable fires when setScanEnabled(true) posts it; a scan with no
     * hit by then ends with MSG_NOT_FOUND.
     */
    private static final long SCAN_TIMEOUT_MS = 10_000;

    /**
     * Request code for the system enable-Bluetooth dialog, matched again in onActivityResult.
     */
    private static final int REQUEST_ENABLE_BLUETOOTH = 100;
    /**
     * Serial Port Profile service UUID, passed to createRfcommSocketToServiceRecord in
     * ConnectThread.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Shared by ConnectThread, which creates and connects it, ReadThread and sendCommand, which
     * take its streams, and closeConnection, which closes all three.
     */
    private BluetoothSocket bluetoothSocket;// 蓝牙通信socket
    private InputStream inputStream;
    private OutputStream outputStream;
    /**
     * What codes handled by mainHandler; connectHandler and dataHandler use their own literal
     * codes 1, 2 and 3, which do not refer to these.
     */
    private static final int MSG_CONNECTING = 1;
    private static final int MSG_ERROR = 2;
    private static final int MSG_CONNECTED = 3;
    private static final int MSG_REAL_DATA = 4;


    private static final int MSG_START = 7;
    private static final int MSG_NOT_FOUND = 8;
    private static final int MSG_DISCONNECTED = 9;
    private static final int MSG_RESULT = 11;
    private static final int MSG_MEASURE_DONE = 19;
    private static final int MSG_MEASURING = 20;

    private static final String SPP_UUID_STRING = "00001101-0000-1000-8000-00805F9B34FB";
    /**
     * Start command written to the meter as bytes through CrcHexUtils.hexStringToBytes, on the
     * socket by sendCommand and over BLE by bleManager.sendCommand.
     */
    private static final String START_COMMAND_HEX = "FDFDFA050D0A";

    private KYunHealthApplication app;

    private TextView startButton;
    private ColorCircleRingProgressView progressRing;
    private ColorCircleRingProgressView progressRingNoColor;
    private TextView highText = null;
    private TextView lowText = null;
    private TextView pulseText = null;
    /**
     * Filled from the server reply in uploadMeasurement.
     */
    private BloodRedDataMap bloodData;
    private TextView commentView = null;

    private BluetoothAdapter bluetoothAdapter;

    /**
     * Lets one result be uploaded once: cleared just before uploadMeasurement and set again by
     * sendStartCommand, resetMeasureView and the upload callbacks, so a repeated result frame
     * before a reset does not post twice.
     */
    private boolean uploadEnabled = true;
    /**
     * False from startConnectOrSend until a reset, a cancelled enable dialog or the end of an
     * upload; while false a tap on start only shows a busy toast.
     */
    private boolean idle = true;
    /**
     * Written from ConnectThread on a worker thread and from the main thread; sendCommand writes
     * only while true, and closeConnection acts only while true.
     */
    private boolean connected = false;

    private boolean bleSupported = false;
    /**
     * True only between startSearch registering bondReceiver and its unregistering, so
     * resetConnection and onDestroy unregister it no more than once.
     */
    private boolean receiverRegistered = false;

    private RelativeLayout introduceLayout;
    private ImageView indexImage;
    private BleScanner bleScanner;
    private PressBleController bleManager;
    /**
     * Cleared by the scan callback on its first hit, so scanTimeoutRunnable then finds it false
     * and does nothing.
     */
    private boolean scanning;
    /**
     * Set false by startSearch; resetConnection runs its BLE teardown only while this is true.
     */
    private boolean useBle = true;
    private BluetoothDevice bluetoothDevice;
    private Runnable scanTimeoutRunnable;
    private Runnable scanRunnable;
    private Animation loadingAnimation;
    private RxPermissions permissionHelper;
    /**
     * Rebuilt for each BLE connect; it posts MSG_DISCONNECTED after 30 s unless onStatus or
     * startConnectOrSend removes it first.
     */
    private Runnable disconnectRunnable;

    @Override
    protected void initVariables() {
        // Application object that holds the last readings, the type and the saved meter address
        // across screens.
        app = KYunHealthApplication.getInstance();

        ActionBar actionBar = findViewById(R.id.actionBar);
        actionBar.setTitle(R.string.ky_str_list_item_title_blood_pressure);
        actionBar.setBackAction(new ActionBar.Action() {
            @Override
            public void performAction(View view) {
                actionBar.settDisplayBackAsUpEnabled(false);
                BloodPressDeviceActivity2.this.finish();
            }

            @Override
            public int getDrawable() {
                return -1;
            }
        });
        actionBar.setViewPlusVisibility(true);
        actionBar.setViewPlusAction(new ActionBar.Action() {
            @Override
            public void performAction(View view) {
                // On Huawei phones without both storage permissions, an explanation bar is shown
                // first; the share below still runs either way.
                if (BrandUtil.isBrandHuawei() && (!permissionHelper.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                        !permissionHelper.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                    TipBar.make(findViewById(R.id.ll_all), "读写存储权限使用说明:\n使用分享功能", 4, 2).show();
                }
                // Captures the ll_all view and shares it with the fixed caption; the completion
                // callback does nothing.
                ScreenshotUtils.loadAndShare(BloodPressDeviceActivity2.this, findViewById(R.id.ll_all), "少吃盐多监测，平稳控制高血压", "1", new ScreenshotUtils.ShotCallback() {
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
    }

    @Override
    protected void initData() {
        // Fires only if the scan is still running, stops it, and posts MSG_NOT_FOUND with the text
        // that the handler shows after resetting the view.
        scanTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (bleScanner != null && scanning) {
                    bleScanner.stopScan();
                    Message message = mainHandler.obtainMessage();
                    message.what = MSG_NOT_FOUND;
                    Logger.e("没有找到设备，请重新搜索！");
                    message.obj = "没有找到设备，请重新搜索！";
                    mainHandler.sendMessage(message);
                }
            }
        };
        // Without the BLE feature, bleSupported stays false, and every later tap on start returns
        // at once.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {//不支持4.0蓝牙时提示
            ToastUtil.showToastResource(this,
                    R.string.ky_str_physique_nonsupport_bluetooth_4_toast);
            commentView.setText(R.string.ky_str_physique_nonsupport_bluetooth_4);
            bleSupported = false;
        } else {
            bleSupported = true;
        }
        // Both helpers are created whether or not BLE is supported, so destroyMeasure and
        // resetConnection can call them unconditionally after their null checks.
        bleScanner = new BleScanner(this);
        bleManager = new PressBleController(this);
    }

    @Override
    protected void initViews() {
        // Null on hardware without Bluetooth; onClick checks for this before any Bluetooth call.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        permissionHelper = new RxPermissions(this);
        bindViews();
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_blood_press_messure;
    }

    /**
     * Reads the connected socket until an IOException, which also happens when closeConnection
     * closes the socket. Each read chunk becomes one hex string that dataHandler parses on the
     * main thread as a whole frame.
     */
    private class ReadThread extends Thread {
        @Override
        public void run() {
            byte[] buffer = new byte[1024];
            int bytes;
            try {
                // The socket was connected by ConnectThread before connectHandler started this
                // thread, so its stream is ready here.
                inputStream = bluetoothSocket.getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
            while (true) {
                try {
                    bytes = inputStream.read(buffer);
                    if (bytes != -1) {
                        // Only the first bytes entries of the buffer belong to this read, so they
                        // are copied out. For example, 3 bytes read give a 6-character hex string.
                        byte[] temp = new byte[bytes];
                        for (int i = 0; i < bytes; i++) {
                            temp[i] = buffer[i];
                        }
                        Message msg = new Message();
                        msg.obj = "";
                        String hexData = CrcHexUtils.bytesToHexString(temp, bytes);
                        Logger.i("msg.obj:= " + hexData);
                        msg.obj = msg.obj + hexData;
                        msg.what = 1;
                        // Skips sending when the chunk produced no hex text.
                        if (!msg.obj.toString().equals("")) {
                            dataHandler.sendMessage(msg);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    mainHandler.sendEmptyMessage(MSG_ERROR);
                    break;
                }
            }
        }
    }

    /**
     * 连接经典蓝牙设备的线程
     */
    class ConnectThread extends Thread {
        BluetoothDevice device;

        @SuppressLint("MissingPermission")
        public ConnectThread(BluetoothDevice device) {
            Logger.e("Connect");
            this.device = device;
            try {
                // On failure the field is left null, and run() turns that into the same failure
                // message as a failed connect.
                bluetoothSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            } catch (IOException e) {
                bluetoothSocket = null;
                e.printStackTrace();
            }
        }

        public void run() {
            try {
                Logger.e("开始连接...");
                // Throwing here sends a missing socket through the catch block below, so the
                // failure is reported in one place.
                if (bluetoothSocket == null) {
                    throw new IOException("socket not created");
                }
                bluetoothSocket.connect();
                // Set before the success message so that sendCommand, called later from the A5
                // handshake, writes.
                connected = true;
                Message msg = new Message();
                msg.what = 1;
                msg.obj = "连接成功...";
                connectHandler.sendMessage(msg);
                Logger.e("bp连接成功...");
            } catch (IOException e) {
                Logger.i("IOException---" + connected + "\n" + e);
                connected = false;
                // A failed connect leaves the socket open, so it is closed before the failure is
                // reported.
                if (bluetoothSocket != null) {
                    try {
                        bluetoothSocket.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
                Message msg = new Message();
                // Code 2 makes connectHandler show this text and reset the screen.
                msg.what = 2;
                msg.obj = "连接失败,请重新连接！";
                connectHandler.sendMessage(msg);
                Logger.e("连接失败！");
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler connectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Logger.e("启动接受数据");
                    Thread readThread = new ReadThread();
                    try {
                        // Pauses the main thread for 200 ms before the reader starts.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    readThread.start();
                    ToastUtil.showToast(BloodPressDeviceActivity2.this, msg.obj.toString());
                    commentView.setText("正在测量，请调整呼吸...");
                    break;
                case 2:
                    //连接失败 停止旋转 显示开始
                    commentView.setText(msg.obj.toString());
                    resetMeasureView();
                    ToastUtil.showToast(BloodPressDeviceActivity2.this, msg.obj.toString());
                    break;
                case 3:
                    commentView.setText("初次跟血压计配对，请稍等...");
                    break;
            }
        }
    };
    private boolean sendOk = true;

    @SuppressLint("HandlerLeak")
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String msgData = msg.obj.toString();
                if (msgData.length() > 10) {
                    String dataType = msgData.substring(4, 6);

                    if ("FB".equals(dataType)) {
                        // Characters 8-9 carry the live pressure. For example, "78" there is shown
                        // on the start button as 120.
                        String realTimeHex = msgData.substring(8, 10);
                        startButton.setText("" + Integer.parseInt(realTimeHex, 16));
                        Logger.e("实时数据" + dataType + "realdata" + realTimeHex + "转换" + Integer.parseInt(realTimeHex, 16));
                        //测量失败说明
                    } else if ("FD".equals(dataType)) {
                        commentView.setText(R.string.ky_str_blood_press_enter_test_done);
                        Logger.e("FD");
                        // Resets the screen before the error text is chosen; an unknown code keeps
                        // the test-done text set above.
                        resetMeasureView();
                        //失败状态显示
                        String errorCode = msgData.substring(6, 8);
                        if ("01".equalsIgnoreCase(errorCode)) {
                            commentView.setText("人体心跳信号太小或压力突降");
                        } else if ("02".equalsIgnoreCase(errorCode)) {
                            commentView.setText("杂讯干扰");
                        } else if ("03".equalsIgnoreCase(errorCode)) {
                            commentView.setText("充气时间过长");
                        } else if ("05".equalsIgnoreCase(errorCode)) {
                            commentView.setText("测得的结果异常");
                        } else if ("0C".equalsIgnoreCase(errorCode)) {
                            commentView.setText("校正异常");
                        } else if ("0B".equalsIgnoreCase(errorCode)) {
                            commentView.setText("电源低电压");
                        } else if ("0E".equalsIgnoreCase(errorCode)) {
                            commentView.setText("EEPROM异常");
                        }
                        //结束状态
                    } else if ("FC".equals(dataType)) {
                        commentView.setText(R.string.ky_str_blood_press_enter_test_done);
                        Logger.e("FC");
                        startButton.setText(R.string.ky_str_blood_press_enter_star);
                        try {
                            // Characters 6-7, 8-9 and 10-11 give systolic, diastolic and pulse.
                            // For example, "78", "50" and "48" become 120, 80 and 72.
                            String highBloodStr = hexToDecimalString(msgData
                                    .substring(6, 8));
                            String lowBloodStr = hexToDecimalString(msgData
                                    .substring(8, 10));
                            String pulseStr = hexToDecimalString(msgData
                                    .substring(10, 12));
                            Logger.e("highBloodStr= " + highBloodStr
                                    + "\nlowBloodStr= " + lowBloodStr
                                    + "\npulseStr= " + pulseStr);
                            highText.setText(highBloodStr);
                            lowText.setText(lowBloodStr);
                            pulseText.setText(pulseStr);
                            // Stored in the application so onResume can show the reading again;
                            // type "0" is stored here before the server reply replaces it.
                            app.setHighPress(highBloodStr);
                            app.setLowPress(lowBloodStr);
                            app.setPulseValue(pulseStr);
                            app.setType("0");
                            if (!StringUtils.isEmpty(highBloodStr)) {
                                // The socket is closed before upload, so the meter is released as
                                // soon as the result arrives.
                                closeConnection();
                                if (uploadEnabled) {
                                    uploadEnabled = false;
                                    uploadMeasurement(highBloodStr, lowBloodStr, pulseStr);
                                }
                            }
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }
                    //这里只是为了监听传来的 A5 指令  说明那边设备是正常的
                } else if ("A5".equals(msgData)) {
                    connected = true;
                    // Saving this address makes the next scan hit from the same device take the
                    // classic path in onLeScan.
                    app.setBpAddress(bluetoothDevice.getAddress());
                    commentView.setText("正在测量，请稍候...");
                    if (bluetoothSocket != null) {
                        Logger.i("" + connected);
                        // Reset before sending so that only a failure of this write, which
                        // sendCommand records, switches to the error branch.
                        sendOk = true;
                        sendStartCommand();
                        if (sendOk) {
                            progressRing.setVisibility(View.VISIBLE);
                            progressRingNoColor.setVisibility(View.GONE);
                            commentView.setText("正在测量，请稍候...");
                        } else {
                            commentView.setText("连接过程出错，请重新进入!");
                            resetMeasureView();
                        }
                    }
                }
            }
        }
    };

    /**
     * Looks up and caches the views and sets this activity as click listener on each tappable one;
     * it must run before any handler touches these fields.
     */
    private void bindViews() {
        ViewGroup highButton = (ViewGroup) findViewById(R.id.rl_left);
        ViewGroup lowButton = (ViewGroup) findViewById(R.id.rl_midlle);
        ViewGroup pulseButton = (ViewGroup) findViewById(R.id.rl_right);
        highButton.setOnClickListener(this);
        lowButton.setOnClickListener(this);
        pulseButton.setOnClickListener(this);

        commentView = (TextView) this
                .findViewById(R.id.ky_blood_press_bluetooth_device_comment);
        startButton = (TextView) findViewById(R.id.tv_press_num);
        startButton.setOnClickListener(this);
        progressRing = (ColorCircleRingProgressView) findViewById(R.id.rb_press_num);
        progressRingNoColor = (ColorCircleRingProgressView) findViewById(R.id.rb_press_num_no_color);
        highText = (TextView) findViewById(R.id.high_num);
        lowText = (TextView) findViewById(R.id.low_num);
        pulseText = (TextView) findViewById(R.id.pulse_num);
        findViewById(R.id.ky_blood_press_device_introduce_info).setOnClickListener(this);
        findViewById(R.id.rl_enter_data).setOnClickListener(this);
        introduceLayout = (RelativeLayout) findViewById(R.id.ky_physique_device_each_index_introduce);
        introduceLayout.setOnClickListener(this);
        indexImage = (ImageView) findViewById(R.id.ky_physique_each_index);
        findViewById(R.id.rl_left_bottom).setOnClickListener(this);
        findViewById(R.id.rl_right_bottom).setOnClickListener(this);
        loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.ky_loading_animation);
    }

    @Override
    @SuppressLint("CheckResult")
    public void onClick(View v) {
        switch (v.getId()) {
            // The three value tiles show the matching explanation image in the overlay, and a tap
            // on the overlay hides it again.
            case R.id.rl_left:
                showIntroduce(R.drawable.ky_blood_press_high_introduce);
                break;
            case R.id.rl_midlle:
                showIntroduce(R.drawable.ky_blood_press_low_introduce);
                break;
            case R.id.rl_right:
                showIntroduce(R.drawable.ky_blood_press_pulse_introduce);
                break;
            case R.id.ky_blood_press_device_introduce_info:
                Intent intent = new Intent(BloodPressDeviceActivity2.this,
                        WebViewActivity.class);
                Bundle b = new Bundle();
                b.putString("url", "https://cms.example/front/help/article/1");
                b.putString("title", "血压计使用说明");
                b.putString("TAG", "0");
                b.putString("useSelfTitle", "血压计使用说明");
                intent.putExtras(b);
                startActivity(intent);
                break;
            case R.id.ky_physique_device_each_index_introduce:
                introduceLayout.setVisibility(View.GONE);
                break;
            // Start button. Checks run in order: BLE support, adapter present, not already busy.
            // Then the runtime permissions for the Android version are requested before
            // startConnectOrSend.
            case R.id.tv_press_num:
                if(!bleSupported){
                    return;
                }
                if (bluetoothAdapter == null) {
                    //不支持蓝牙
                    ToastUtil.showToast(this, "本机没有找到蓝牙硬件或驱动！");
                    return;
                }
                if (!idle) {
                    ToastUtil.showToast(this, "运行中，请稍后操作...");
                    return;
                }
                // From Android 12 the scan and connect permissions are needed as well as location;
                // older versions only need location. The request emits true only if all the asked
                // permissions are granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (BrandUtil.isBrandHuawei() && !permissionHelper.isGranted(Manifest.permission.BLUETOOTH_SCAN)) {
                        //华为手机增加权限申请说明
                        TipBar.make(findViewById(R.id.ll_all), "蓝牙扫描和连接权限使用说明:\n连接血压设备同步数据", 4, 2).show();
                    }
                    permissionHelper.request(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(granted -> {
                                if (granted) {
                                    startConnectOrSend();
                                }
                            }
                    );
                } else {
                    if (BrandUtil.isBrandHuawei() && !permissionHelper.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        //华为手机增加权限申请说明
                        TipBar.make(findViewById(R.id.ll_all), "定位权限使用说明:\n连接血压设备同步数据", 4, 2).show();
                    }
                    permissionHelper.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                            .subscribe(granted -> {
                                if (granted) {
                                    startConnectOrSend();
                                }
                            }
                            );
                }
                break;
            case R.id.rl_left_bottom:
                startActivity(new Intent(BloodPressDeviceActivity2.this, KYHistoryBloodPressureActivity.class));
                break;
            case R.id.rl_right_bottom:
                // Extras read by GraphActivity to pick the chart and the title.
                Bundle bundle = new Bundle();
                bundle.putInt("graph", 0);
                bundle.putString("title", "血压数据统计");
                bundle.putString("sharePoint", "10");
                bundle.putBoolean("isSportOrSleep", false);
                openActivity(GraphActivity.class, bundle);
                break;
            case R.id.rl_enter_data:
                startActivity(new Intent(this, BloodPressHandActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Marks the screen busy first. If a link is still up, scanning is skipped: MSG_CONNECTED
     * resends the start command over BLE and any pending watchdog is cancelled. Otherwise
     * Bluetooth is enabled or scanning starts.
     */
    private void startConnectOrSend() {
        idle = false;
        Logger.i("isConnected:" + connected);
        if (connected) {
            Message message = new Message();
            message.what = MSG_CONNECTED;
            mainHandler.sendMessage(message);
            mainHandler.removeCallbacks(disconnectRunnable);
        } else
            enableBluetoothOrConnect();
    }

    /**
     * Socket write used by the classic path. With no socket it only shows a toast. While not
     * connected it writes nothing and leaves sendOk unchanged. A write failure clears sendOk for
     * the A5 branch to read.
     */
    private void sendCommand(String hexCommand) {
        if (bluetoothSocket == null) {
            ToastUtil.showToast(this, "没有连接");
            return;
        }
        Logger.i("sendMessage---" + connected);
        if (connected) {
            try {
                // The stream is taken fresh each time and kept in the field so closeConnection can
                // close it.
                outputStream = bluetoothSocket.getOutputStream();
                outputStream.write(CrcHexUtils.hexStringToBytes(hexCommand));
            } catch (IOException e) {
                e.printStackTrace();
                sendOk = false;
            }
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ENABLE_BLUETOOTH:
                if (resultCode == Activity.RESULT_OK
                        && bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                    ToastUtil.showToast(BloodPressDeviceActivity2.this, "蓝牙开启");
                    Logger.i("开启蓝牙的回调");
                    startConnect();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    idle = true;
                    ToastUtil.showToast(BloodPressDeviceActivity2.this, "没有开启蓝牙");
                }
                break;
        }

    }

    private void showIntroduce(int resId) {
        introduceLayout.setVisibility(View.VISIBLE);
        indexImage.setImageResource(resId);
    }

    /**
     * Re-arms uploadEnabled so the result of this new measurement can be posted.
     */
    private void sendStartCommand() {
        Logger.e("deviceStart");
        uploadEnabled = true;
        sendCommand(START_COMMAND_HEX);
    }

    @SuppressLint("MissingPermission")
    private void enableBluetoothOrConnect() {
        if (!bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BLUETOOTH);
        } else {
            startConnect();
        }
    }

    /**
     * Clears any earlier link and pending handler work, assumes BLE until a saved address is
     * matched, shows the searching state through MSG_START, and starts the timed scan.
     */
    private void startConnect() {
        resetConnection();
        useBle = true;
        receiverRegistered = false;
        Logger.i("连接");
        mainHandler.sendEmptyMessage(MSG_START);
        setScanEnabled(true);
    }

    /**
     * Returns the view and the flags to idle after any failure or end; it tears down connections
     * but leaves commentView for the caller to set.
     */
    private void resetMeasureView() {
        resetConnection();
        startButton.setText("开始");
        progressRing.clearAnimation();
        progressRing.setVisibility(View.GONE);
        progressRingNoColor.setVisibility(View.VISIBLE);
        idle = true;
        uploadEnabled = true;
    }

    /**
     * The classic part runs only while bondReceiver is registered. The BLE part clears every
     * pending mainHandler message and runnable, including the scan timeout and the watchdog,
     * before disconnecting.
     */
    private void resetConnection() {
        if (receiverRegistered) {
            Logger.d("initDeviceStart1 isUseCBT");
            closeConnection();
            unregisterReceiver(bondReceiver);
            receiverRegistered = false;
        }
        if (useBle) {
            mainHandler.removeCallbacksAndMessages(null);
            if (bleManager != null) {
                Logger.e("initDeviceStart2: disconnect");
                bleManager.disconnect();
            }
        }
    }

    /**
     * Switches to the classic path: stops the scan and its timeout and marks BLE unused.
     * bondReceiver is registered before bonding starts so the BOND_BONDED broadcast is not missed.
     */
    private void startSearch() {
        Logger.d("initSearchDeviceBP");
        setScanEnabled(false);
        useBle = false;
        receiverRegistered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        registerReceiver(bondReceiver, filter);
        bondAndConnect();
    }

    @SuppressLint("HandlerLeak")
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by the scan callback for a device not saved earlier; the scan is stopped
                // before the BLE connect.
                case MSG_CONNECTING:
                    commentView.setText("血压计连接中...");
                    setScanEnabled(false);
                    Logger.d(Thread.currentThread().getId() + " 111");
                    connectBleDevice();
                    break;
                case MSG_ERROR:
                    Logger.i("CBT_STREAM_ERROR");
                    commentView.setText("血压计和蓝牙连接已断开!");
                    resetMeasureView();
                    break;
                // Sends the start command over BLE. A successful send moves to MSG_MEASURING, and
                // a failed one is handled as a disconnect.
                case MSG_CONNECTED:
                    commentView.setText("连接成功...");
                    Logger.e("发命令");
                    boolean result = bleManager.sendCommand(START_COMMAND_HEX);
                    if (result) {
                        Logger.e("A5————PRESSSUCCESS连接成功...");
                        mainHandler.sendEmptyMessage(MSG_MEASURING);
                    } else
                        mainHandler.sendEmptyMessage(MSG_DISCONNECTED);
                    break;
                case MSG_REAL_DATA:
                    Logger.e("REALDATA22:\n" + msg.obj);
                    startButton.setText(msg.obj + "");
                    break;
                case MSG_START:
                    //开始连接，测量按钮，显示动画，提示文字
                    showLoadingAnimation();
                    startButton.setText("开始");
                    commentView.setText(getResources().getString(R.string.ky_weight_search_bluetooth));
                    break;
                // Below API 23 (M), the link is torn down and the same scanned device is tried
                // again over the classic path after 2 s. On newer versions the screen is reset.
                case MSG_DISCONNECTED://连接断开
                    Logger.i("DISCONNECTED");
                    if (AppUtils.getSdkVersion() < Build.VERSION_CODES.M) {
                        resetConnection();
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startSearch();
                            }
                        }, 2000);
                    } else {
                        commentView.setText("血压计和蓝牙连接已断开!");
                        resetMeasureView();
                    }
                    break;
                case MSG_NOT_FOUND:
                    resetMeasureView();
                    commentView.setText(msg.obj+"");
                    break;
                // Carries the device error code from connectionListener.onError, shown by
                // showErrorDescription, which also resets the screen.
                case MSG_RESULT:
                    showErrorDescription((String) msg.obj);
                    break;
                // Expects "high,low,pulse" text, for example "120,80,72", which gives
                // values[0]=120, values[1]=80 and values[2]=72 before the one-time upload.
                case MSG_MEASURE_DONE:
                    commentView.setText("测量完成");
                    //测量完成，显示并上传数据
                    Object o = msg.obj;
                    if (o != null) {
                        String content = o.toString();
                        String[] values = content.split(",");
                        startButton.setText("开始");

                        highText.setText(values[0]);
                        lowText.setText(values[1]);
                        pulseText.setText(values[2]);
                        app.setHighPress(values[0]);
                        app.setLowPress(values[1]);
                        app.setPulseValue(values[2]);
                        if (uploadEnabled) {
                            uploadEnabled = false;
                            uploadMeasurement(values[0], values[1], values[2]);
                        }
                    }
                    break;
                case MSG_MEASURING://测量中
                    commentView.setText("正在测量，请调整呼吸...");
                    showLoadingAnimation();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Starts the animation only when none is attached; clearAnimation in the reset paths detaches
     * it, so the next measurement can start it again.
     */
    private void showLoadingAnimation() {
        if (progressRing.getAnimation() == null) {
            //按钮显示动画
            progressRing.setVisibility(View.VISIBLE);
            progressRingNoColor.setVisibility(View.GONE);
            progressRing.startAnimation(loadingAnimation);
        }
    }

    @Override
    public void onDestroy() {
        connectHandler.removeCallbacksAndMessages(null);
        dataHandler.removeCallbacksAndMessages(null);
        destroyMeasure();

        if (receiverRegistered) {
            Logger.d("onDestroy isUseCBT");
            closeConnection();
            unregisterReceiver(bondReceiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Shows the readings stored in the application, so the last result reappears after
        // returning to this screen.
        highText.setText(app.getHighPress());
        lowText.setText(app.getLowPress());
        pulseText.setText(app.getPulseValue());
        super.onResume();
        ShareUtils.dismissProgress();
    }

    /**
     * Acts only while connected and clears the flag first. It waits 100 ms on the calling thread,
     * then closes the streams and the socket, logging any error.
     */
    public void closeConnection() {
        Logger.i("close---" + connected);
        if (connected) {
            connected = false;
            try {
                Thread.sleep(100);
                if (inputStream != null)
                    inputStream.close();
                if (outputStream != null)
                    outputStream.close();
                if (bluetoothSocket != null)
                    bluetoothSocket.close();
            } catch (Exception e) {
                Logger.e("Close error..." + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Enabling posts the timeout before starting the scan; disabling removes it, so a stopped scan
     * never reports not found.
     */
    private void setScanEnabled(boolean enable) {
        if (enable) {
            mainHandler.postDelayed(scanTimeoutRunnable, SCAN_TIMEOUT_MS);
            scanning = true;
            if (bleScanner != null)
                bleScanner.startScan(scanCallback);
        } else {
            scanning = false;
            mainHandler.removeCallbacks(scanTimeoutRunnable);
            if (bleScanner != null)
                bleScanner.stopScan();
        }
    }

    /**
     * A new watchdog is made for each attempt. A connect call that returns false is handled as an
     * immediate disconnect; otherwise MSG_DISCONNECTED follows after 30 s unless onStatus cancels
     * it.
     */
    private void connectBleDevice() {
        disconnectRunnable = new Runnable() {
            @Override
            public void run() {
                mainHandler.sendEmptyMessage(MSG_DISCONNECTED);
            }
        };
        if (!bleManager.connect(bluetoothDevice, connectionListener))
            mainHandler.sendEmptyMessage(MSG_DISCONNECTED);
        else
            mainHandler.postDelayed(disconnectRunnable, 30_000);
    }

    ScanCallback2 scanCallback = new ScanCallback2() {
        @SuppressLint("MissingPermission")
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {//扫描不同的蓝牙设备
            // The first scan result is kept as bluetoothDevice; the scan stops here, so later
            // results are dropped. A device whose address matches the one saved at the last "A5"
            // handshake is reached over classic Bluetooth. Any other device goes to BLE connect.
            Logger.i("callBack设备名字" + device.getName());
            // Both connectBleDevice and bondAndConnect read this field later, not the callback
            // parameter.
            bluetoothDevice = device;
            if (app.getBpAddress().equals(device.getAddress())) {
                bleScanner.stopScan();
                scanning = false;
                startSearch();
            } else {
                Logger.e("4.0的写法");
                bleScanner.stopScan();
                scanning = false;
                mainHandler.sendEmptyMessage(MSG_CONNECTING);
            }
        }
    };

    /**
     * Registered only by startSearch. A bond state of none means pairing failed and resets the
     * screen, and bonded starts the socket connect; bonding in progress only logs.
     */
    private BroadcastReceiver bondReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.e("zcy_action: " + action);
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                // 状态改变的广播
                BluetoothDevice device = (BluetoothDevice) intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    // 获取状态码
                    int bondState = device.getBondState();
                    switch (bondState) {
                        case BluetoothDevice.BOND_NONE: // 默认状态 未配对
                            Logger.i("none");
                            commentView.setText("配对失败");
                            resetMeasureView();
                            break;
                        case BluetoothDevice.BOND_BONDING: // 正在配对
                            Logger.i("bonding");
                            break;
                        case BluetoothDevice.BOND_BONDED: // 配对成功
                            Logger.i("bonded");
                            connectDevice(device);
                            break;
                    }
                }
            }
        }
    };

    /**
     * An unpaired device is bonded through the hidden createBond method called by reflection, and
     * the pairing text is shown through connectHandler code 3. The connect then waits for
     * bondReceiver. A device already bonded is connected directly.
     */
    private void bondAndConnect() {
        int bondState = bluetoothDevice.getBondState();
        switch (bondState) {
            case BluetoothDevice.BOND_NONE:// 未配对
                try {
                    Method createBondMethod = BluetoothDevice.class
                            .getMethod("createBond");
                    createBondMethod.invoke(bluetoothDevice);
                    connectHandler.sendEmptyMessage(3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case BluetoothDevice.BOND_BONDING:// 正在配对
                break;
            case BluetoothDevice.BOND_BONDED:// 配对成功
                Logger.i("已配对，准备连接");
                connectDevice(bluetoothDevice);
                break;
        }
    }

    private void connectDevice(BluetoothDevice device) {
        ConnectThread connectThread = new ConnectThread(device);
        connectThread.start();
    }

    /**
     * Callbacks from PressBleController, each turned into a mainHandler message except onDataEvent
     * and onStop.
     */
    BleEventListener connectionListener = new BleEventListener() {
        @Override
        public void onConnectionEvent(Context context, Intent intent) {
            Logger.i("失败onDisconnected: ");
            connected = false;
            mainHandler.sendEmptyMessage(MSG_DISCONNECTED);
        }

        @Override
        public void onDataEvent(Context context, Intent intent) {
            Logger.i("onConnectSuccess: startDiscoverServices");
            connected = true;
            bleManager.isServiceReady();
        }

        @Override
        public void onStatus(String address) {
            Message message = new Message();
            message.what = MSG_CONNECTED;
            mainHandler.sendMessage(message);
            mainHandler.removeCallbacks(disconnectRunnable);
        }

        @Override
        public void onError(String message) {
            Message msg = new Message();
            msg.what = MSG_RESULT;
            msg.obj = message;
            mainHandler.sendMessage(msg);
        }

        @Override
        public void onStop() {
            mainHandler.removeCallbacks(scanRunnable);
        }

        @Override
        public void onConnect(String data) {
            Message msg = new Message();
            msg.what = MSG_MEASURE_DONE;
            msg.obj = data;
            Logger.e("data" + msg.obj);
            mainHandler.sendMessage(msg);
        }

        @Override
        public void onDisconnect(String data) {
            Message msg = new Message();
            msg.what = MSG_REAL_DATA;
            msg.obj = data;
            Logger.e("RealDatamessage" + msg.obj);
            mainHandler.sendMessage(msg);
        }
    };

    /**
     * Clears connected and all pending mainHandler work, stops the scan, and disconnects BLE; any
     * failure to unregister is ignored so onDestroy can finish.
     */
    private void destroyMeasure() {
        connected = false;
        mainHandler.removeCallbacksAndMessages(null);
        setScanEnabled(false);
        if (bleManager != null) {
            Logger.i("destroyMessuring: disconnect");
            bleManager.disconnect();
            try {
                bleManager.unregister();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Without a network, shows a toast and resets the view at once. Otherwise it posts the
     * reading. A reply with code "200" shows the server's description, stores the type, and shows
     * the points dialog only when the point string is not "0"; any other reply re-enables upload.
     */
    private void uploadMeasurement(String highPress, String lowPress,
                                   String pulse) {
        // 判断网络是否可用
        if (NetworkUtils.isNetworkAvailable(this)) {
            HttpRequestFactory.postApiRequest("/bloodPressure/device")
                    .addParams("userId", app.getLoginId())
                    .addParams("highPress", highPress)
                    .addParams("lowPress", lowPress).addParams("pulse", pulse)
                    //设备自动上传的数据 source 为 50
                    .addParams("source", "50")
                    .build().execute(new StringCallback() {

                @Override
                public void onResponse(String response, int id) {
                    if (!StringUtils.isEmpty(response)) {
                        bloodData = new BloodRedDataMap();
                        // The TypeToken keeps the generic BaseEntity<BloodRedDataMap> type for
                        // Gson.
                        BaseEntity<BloodRedDataMap> dataEntity = new Gson().fromJson(response, new TypeToken<BaseEntity<BloodRedDataMap>>() {
                        }.getType());

                        if ("200".equals(dataEntity.getCode())) {
                            BloodRedDataMap dataMap = dataEntity.getDetail();
                            bloodData = dataMap;
                            commentView.setText("您的血压:"
                                    + dataMap.getDescription());
                            Logger.e("dataMap.getDescription())" + dataMap.getDescription());
                            Logger.e("bress_type" + bloodData.getType());
                            app.setType(bloodData.getType());
                            if (!bloodData.getPoint().equals("0")) {
                                DialogUtil.showPointsAlert(bloodData.getPoint(), BloodPressDeviceActivity2.this);
                            }
                        } else {
                            uploadEnabled = true;
                            ToastUtil.showToast(BloodPressDeviceActivity2.this,
                                    dataEntity.getDescription());
                        }
                    } else {
                        uploadEnabled = true;
                        Logger.e("null");
                        ToastUtil.showToastResource(BloodPressDeviceActivity2.this,
                                R.string.ky_toast_net_failed_again);
                    }
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                    startButton.setText("开始");
                    progressRing.clearAnimation();
                    progressRing.setVisibility(View.GONE);
                    progressRingNoColor.setVisibility(View.VISIBLE);
                    idle = true;
                    uploadEnabled = true;
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    e.printStackTrace();
                    ToastUtil.showToastResource(BloodPressDeviceActivity2.this,
                            R.string.ky_toast_net_failed_again);
                }
            });
        } else {
            Logger.e("2");
            ToastUtil.showToastResource(this, R.string.ky_toast_net_failed_again);
            startButton.setText("开始");
            progressRing.clearAnimation();
            progressRing.setVisibility(View.GONE);
            progressRingNoColor.setVisibility(View.VISIBLE);
            idle = true;
            uploadEnabled = true;
        }
    }

    /**
     * Parses a two-character hex field to decimal text; for example, "78" gives "120". An empty
     * string gives null.
     */
    private String hexToDecimalString(String hex) {
        if (!"".equals(hex)) {
            return "" + Integer.parseInt(hex, 16);
        } else {
            return null;
        }
    }

    /**
     * Maps a device error code to a message; an unknown code leaves the current text. The screen
     * is reset in every case.
     */
    private void showErrorDescription(String errorCode) {
        if ("01".equalsIgnoreCase(errorCode)) {
            commentView.setText("人体心跳信号太小或压力突降");
        } else if ("02".equalsIgnoreCase(errorCode)) {
            commentView.setText("杂讯干扰");
        } else if ("03".equalsIgnoreCase(errorCode)) {
            commentView.setText("充气时间过长");
        } else if ("05".equalsIgnoreCase(errorCode)) {
            commentView.setText("测得的结果异常");
        } else if ("0C".equalsIgnoreCase(errorCode)) {
            commentView.setText("校正异常");
        } else if ("0B".equalsIgnoreCase(errorCode)) {
            commentView.setText("电源低电压");
        } else if ("0E".equalsIgnoreCase(errorCode)) {
            commentView.setText("EEPROM异常");
        }
        //出现错误代码后重置测量界面
        resetMeasureView();
    }
}
