/*
 * Lets the user choose where step data comes from (the phone's own step counter or one of several
 * wearable bands) and configure the chosen band's reminders and sensors. refreshBindState reads
 * the application's bind-state string and shows only that device's panel. It runs again after a
 * bind screen returns, after the server accepts a phone-counter change, and on EventBus code 2.
 * Each toggle goes through onCheckedChanged to a per-device setter, and that setter's asynchronous
 * reply either keeps the switch or flips it back. The FITBAND path chains a permission request, a
 * BLE scan, a delayed connect and then the queued pendingAction command, all sequenced through
 * handler.
 */
package com.elvitec.android.health.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.clingband.ClingBandManager;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.EventBusEvent;
import com.elvitec.android.health.entity.LsWristbandEntity;
import com.elvitec.android.health.fitband.library.FitbandBluetoothOperation;
import com.elvitec.android.health.fitband.library.FitbandScanner;
import com.elvitec.android.health.fitband.util.FitbandSyncManager;
import com.elvitec.android.health.calrovia.LsDeviceListener;
import com.elvitec.android.health.calrovia.PedometerSettings;
import com.elvitec.android.health.calrovia.PedometerSyncManager;
import com.elvitec.android.health.stepcounter.StepCounterHelper;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.HealthApiClient;
import com.elvitec.android.health.utils.HuaweiBandManager;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.DateUtils;
import com.elvitec.android.health.utils.PrefKeys;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.widget.TipBar;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;
import com.calrovia.ble.LsBleManager;
import com.calrovia.ble.OnSettingListener;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.HeartRateDetectionMode;
import com.calrovia.ble.bean.constant.MessageType;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.altania.iwear.listener.ResultCallback;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import app.bluetooth.callback.ScanCallback2;
import callbacks.BandEventListener;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Both onClick and onCheckedChanged dispatch on the view id, so one method each serves every row
 * and switch on the screen.
 */
public class KYBindingDeviceActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Selectors passed to requestBindPermissions and switched on in the two permission callbacks;
     * the literal 5 is also used there for the CLING unbind path.
     */
    private static final int TYPE_HUAWEI = 0;
    private static final int TYPE_PEDOMETER = 1;
    private static final int TYPE_FITBAND = 2;
    private static final int TYPE_CLING = 3;
    /**
     * Bind-state value meaning the phone's step counter is the source; enablePedometer also sends
     * it to the server as the brand.
     */
    private final static String PEDOMETER_DEVICE = "PEDOMETER";
    private KYunHealthApplication app = null;
    /**
     * Cached copy of the application's bind state, reread only in refreshBindState; several checks
     * call app.getDifferDeviceBindState() directly instead.
     */
    private String bindedDeviceType;
    /**
     * True only when the system reports the step-counter feature and a default step-counter sensor
     * exists. It gates the phone row and the rule that other band panels stay closed while phone
     * counting is bound.
     */
    private boolean hasStepSensor;
    private Switch autoSleepSwitch, phoneSwitch, heartRateSwitch, callSwitch, smsSwitch, wechatSwitch,
            ls24HeartSwitch, huaweiSleepSwitch, huaweiHeartRateSwitch, huaweiSedentarySwitch, huaweiOxygenSwitch;
    private TextView sleepStartText, sleepEndText, autoIntoSleepText, heartRateStateText, paceBindText, paceUnbindText,
            sedentaryStateText, huaweiNameText, huaweiConnectText;
    private ImageView fitbandRadioBtn, paceRadioBtn, lsCheck, huaweiCheck;
    private ViewGroup fitbandActionLayout, paceActionLayout;
    private View fitbandActionDivider, autoSleepLayout, lsEndLine;
    private RelativeLayout paceLayout;
    /**
     * pendingAction holds "sleep" or "heartrate", the command onServicesDiscovered sends once a
     * fitband link is ready; sleepTimeParam keeps the last slptime argument built by
     * updateSleepTime.
     */
    private String sleepTimeParam = "", pendingAction = "";
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothDevice connectedDevice;
    private static long lastClickTime;
    /**
     * scanTimeoutTask fires this many milliseconds after a scan starts and reports "not found" if
     * the scan is still running.
     */
    private static final long SCAN_TIMEOUT_MS = 10000;
    private FitbandBluetoothOperation bandConnection;
    private FitbandScanner bleScanner;
    /**
     * searching is true from service discovery until a disconnect or a new bind, so it marks a
     * usable fitband link, not an active scan. sleepEnabled false marks the power-off flow, in
     * which the sleep command becomes OFF and auto-sleep replies are dropped. scanning records
     * whether startOrStopScan last started a scan.
     */
    private boolean sleepEnabled = true, searching = false, scanning;
    /**
     * Collects auto-sleep reply fragments until one ends with CR LF, then is parsed and cleared.
     */
    private String receivedData = "";
    private Runnable scanTimeoutTask;
    private String goalSetting;
    private ClingBandManager clingBandManager;
    private TimePickerView timePicker;
    private LinearLayout lsActionLayout, huaweiActionLayout;
    /**
     * MAC taken from the LS_ZIVA_MAC preference; every LS band command and both remind requests
     * address the band by it.
     */
    private String lsMac;
    private PedometerSyncManager lsManager;
    private RxPermissions rxPermissions;

    /**
     * Last LS switch pressed: 1 call, 2 SMS, 3 MessageType.WECHAT messages, 4 24-hour heart rate.
     * settingListener reads it only when the band answers, to pick the server field or the switch
     * to revert.
     */
    private int settingType = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.kyun_activity_binding_device;
    }

    /**
     * connectedDevice is overwritten by every scan result. A connect (message 2) is queued when
     * the result matches the saved fitband address, ignoring case, or when no address is saved;
     * any other result queues nothing. The handler stops the scan on message 2.
     */
    private ScanCallback2 scanCallback = new ScanCallback2() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            Logger.d("onLeScan:" + device.getName() + "\tAddress:" + device.getAddress());
            connectedDevice = device;
            if (!TextUtils.isEmpty(app.getFitbandAddress()) && app.getFitbandAddress().equalsIgnoreCase(connectedDevice.getAddress())) {
                handler.sendEmptyMessage(2);
            } else if (TextUtils.isEmpty(app.getFitbandAddress())) {
                handler.sendEmptyMessage(2);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // scan timed out
                    DialogUtil.dismissProgressDialog();
                    ToastUtil.showToast(KYBindingDeviceActivity.this, "未找到手环！");
                    break;
                case 2: // device found, connect to it
                    DialogUtil.dismissProgressDialog();
                    if (bleScanner != null) {
                        startOrStopScan(false);
                    }
                    if (connectedDevice != null) {
                        // The connect runs 3000 ms later and rechecks bandConnection and
                        // bandCallback, because a rebind press nulls bandConnection in between.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (bandConnection != null && bandCallback != null)
                                    bandConnection.connect(connectedDevice, bandCallback);
                            }
                        }, 3000);
                    }
                    // The dialog reappears right after the dismissal above to cover the connect
                    // phase; service discovery or message 3 dismisses it.
                    DialogUtil.showProgressDialog(KYBindingDeviceActivity.this, true, "正在连接手环...");

                    break;
                case 3: // connection failed
                    // With searching false, the sleep row goes back to its tap-to-connect text, so
                    // the next tap reruns the whole scan-and-connect flow.
                    searching = false;
                    autoSleepSwitch.setVisibility(View.INVISIBLE);
                    autoIntoSleepText.setVisibility(View.VISIBLE);
                    autoSleepLayout.setVisibility(View.GONE);
                    DialogUtil.dismissProgressDialog();
                    ToastUtil.showToast(KYBindingDeviceActivity.this, "连接失败！");
                    break;
            }
        }
    };

    /**
     * Receives the events of bandConnection.connect; only disconnect, service discovery,
     * auto-sleep and heartbeat replies change anything here.
     */
    private BandEventListener bandCallback = new BandEventListener() {
        @Override
        public void onDisconnected(Context context, Intent intent) {
            // A dropped or failed link goes through message 3, so the reset happens on the
            // handler's looper.
            handler.sendEmptyMessage(3);
        }

        @Override
        public void onServicesDiscovered(Context context, Intent intent) {
            DialogUtil.dismissProgressDialog();
            // Discovery marks the link as usable and swaps both tap-to-connect texts for the live
            // switches.
            searching = true;
            autoSleepSwitch.setVisibility(View.VISIBLE);
            heartRateSwitch.setVisibility(View.VISIBLE);
            heartRateStateText.setVisibility(View.INVISIBLE);
            autoIntoSleepText.setVisibility(View.INVISIBLE);
            // Waits 1000 ms after discovery before writing the pendingAction command. With
            // sleepEnabled false, which only the power-off dialog sets, the sleep branch sends OFF
            // instead of slptime.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (bandConnection != null) {
                        if ("sleep".equals(pendingAction)) {
                            if (sleepEnabled)
                                bandConnection.setAutoSleep("slptime");
                            else
                                bandConnection.sendLongCommand("OFF");
                        } else if ("heartrate".equals(pendingAction)) {
                            bandConnection.enableHeartbeat();
                        }
                    }
                }
            }, 1000);
            // This dialog stays up until the band's answer reaches onAutoSleepResult or
            // onHeartbeatResult.
            DialogUtil.showProgressDialog(KYBindingDeviceActivity.this, true, "获取状态...");
        }

        @Override
        public void onPaceResult(String data) {

        }

        @Override
        public void onBondResult(String data) {

        }

        @Override
        public void onAutoSleepResult(String data) {
            DialogUtil.dismissProgressDialog();
            // Replies are handled only when sleepEnabled is true; during the power-off flow they
            // are dropped without touching receivedData.
            if (sleepEnabled) {
                receivedData += data;
                // A reply may come in several pieces; only the piece ending in CR LF triggers
                // parsing of the joined text, with the line ending stripped first.
                if (data.endsWith("\r\n")) {
                    autoSleepSwitch.setVisibility(View.VISIBLE);
                    autoIntoSleepText.setVisibility(View.INVISIBLE);
                    Logger.d("data value:" + receivedData);
                    receivedData = receivedData.replace("\r\n", "");
                    if (receivedData.contains(":ERR")) {
                        autoSleepSwitch.setChecked(false);
                        ToastUtil.showToast(KYBindingDeviceActivity.this, "设置失败！");
                    } else {
                        autoSleepSwitch.setChecked(true);
                        ToastUtil.showToast(KYBindingDeviceActivity.this, "自动检测睡眠设置成功！");
                    }
                    // Example: a joined reply "X:1,2230,0630" splits on commas and colons into X,
                    // 1, 2230, 0630. Field 1 equal to "1" shows the sleep row with 22:30 and
                    // 06:30, and "0" hides it and restores the 22:30 to 06:30 defaults. Fields 2
                    // and 3 must have at least two characters for the substrings to work.
                    String[] command = receivedData.split(",|:");
                    if (command.length <= 1) {
                        return;
                    }
                    if (command[1].equals("0")) {
                        autoSleepSwitch.setChecked(false);
                        autoSleepLayout.setVisibility(View.GONE);
                        sleepStartText.setText("22:30");
                        sleepEndText.setText("06:30");
                    } else if (command[1].equals("1")) {
                        autoSleepLayout.setVisibility(View.VISIBLE);
                        sleepStartText.setText(command[2].substring(0, 2) + ":" + command[2].substring(2));
                        sleepEndText.setText(command[3].substring(0, 2) + ":" + command[3].substring(2));
                        autoSleepSwitch.setChecked(true);
                    }
                    receivedData = "";
                }
            }
        }

        @Override
        public void onVersionResult(String data) {

        }

        @Override
        public void onHeartbeatResult(String data) {
            Logger.e("on24HeartRate: " + data);
            DialogUtil.dismissProgressDialog();
            heartRateSwitch.setVisibility(View.VISIBLE);
            heartRateStateText.setVisibility(View.INVISIBLE);
            // The digit before CR LF is the state the reply refers to: "1" checks the switch and
            // "0" unchecks it. A ":ERR" anywhere in the reply flips it back the other way with a
            // failure toast. A reply ending in anything else only changes visibility.
            if (data.endsWith("1\r\n")) {
                heartRateSwitch.setChecked(true);
                if (data.contains(":ERR")) {
                    heartRateSwitch.setChecked(false);
                    ToastUtil.showToast(KYBindingDeviceActivity.this, "设置失败！");
                }
            } else if (data.endsWith("0\r\n")) {
                heartRateSwitch.setChecked(false);
                if (data.contains(":ERR")) {
                    heartRateSwitch.setChecked(true);
                    ToastUtil.showToast(KYBindingDeviceActivity.this, "设置失败！");
                }
            }
        }

        @Override
        public void onDestinationResult(String data) {

        }

        @Override
        public void onLongCommandResult(String data) {

        }

        @Override
        public void onBindDeviceResult(String data) {

        }

        @Override
        public void onConnected(Context context, Intent intent) {

        }
    };

    /**
     * Shared by every LS band setting call. On success it saves the changed remind to the server,
     * with the value read from the switch as it stands now. On failure it flips that switch back,
     * because the user's press had already moved it.
     */
    private OnSettingListener settingListener = new OnSettingListener() {
        @Override
        public void onSuccess(String mac) {
            PostFormBuilder builder = HttpRequestFactory
                    .postApiRequest("/device/editRemind")
                    .addParams("userId", app.getLoginId())
                    .addParams("deviceId", lsMac);
            // Each case adds only the field for the switch pressed, so the request carries userId,
            // deviceId and one value, "1" or "0".
            switch (settingType) {
                case 1:
                    builder.addParams("phone", callSwitch.isChecked() ? "1" : "0");
                    break;
                case 2:
                    builder.addParams("note", smsSwitch.isChecked() ? "1" : "0");
                    break;
                case 3:
                    builder.addParams("weixin", wechatSwitch.isChecked() ? "1" : "0");
                    break;
                case 4:
                    builder.addParams("heartRate", ls24HeartSwitch.isChecked() ? "1" : "0");
                    break;
            }
            builder.build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response, int id) {
                            Logger.d("b2手环设置信息: " + response);
                            if (!StringUtils.isEmpty(response)) {
                                BaseEntity baseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity>() {
                                }.getType());
                                // The server code is compared as the text "200"; an empty response
                                // shows no toast at all.
                                if (TextUtils.equals("200", baseEntity.getCode())) {
                                    ToastUtil.showToast(app, "设置成功");
                                } else {
                                    ToastUtil.showToast(app, "设置失败");
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtil.showToastResource(app, R.string.ky_toast_net_failed_again);
                        }
                    });
        }

        @Override
        public void onFailure(int errorCode) {
            ToastUtil.showToast(app, "设置失败");
            Logger.d("设置失败,errorCode=" + errorCode);
            switch (settingType) {
                case 1:
                    callSwitch.setChecked(!callSwitch.isChecked());
                    break;
                case 2:
                    smsSwitch.setChecked(!smsSwitch.isChecked());
                    break;
                case 3:
                    wechatSwitch.setChecked(!wechatSwitch.isChecked());
                    break;
                case 4:
                    ls24HeartSwitch.setChecked(!ls24HeartSwitch.isChecked());
                    break;
            }
        }
    };

    @Override
    protected void initVariables() {
        // Pairs with the unregister in onDestroy; without it handleEventBus would never receive
        // the band status events.
        EventBus.getDefault().register(this);
        app = KYunHealthApplication.getInstance();
        // Both the feature flag and an actual default sensor are required, so a device that
        // reports the feature but returns no sensor counts as having none.
        hasStepSensor = getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER)
                && ((SensorManager) getSystemService(SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null;
        bindedDeviceType = app.getDifferDeviceBindState();
        ActionBar actionbar = findViewById(R.id.actionbar);
        actionbar.setTitle(R.string.ky_str_more_binding_device_hint);
        actionbar.setBackAction(new ActionBar.Action() {
            @Override
            public void performAction(View view) {
                actionbar.settDisplayBackAsUpEnabled(false);
                finish();
            }

            @Override
            public int getDrawable() {
                return -1;
            }
        });
        // Forwarded to KYGoalEnterActivity only when it equals "sleepGoal"; any other value is
        // dropped on that path.
        goalSetting = getIntent().getStringExtra("goalSetting");
    }

    @Override
    protected void initListeners() {
        // Needs initViews to have assigned every view field first. Text rows route to onClick, and
        // switches route to onCheckedChanged.
        autoIntoSleepText.setOnClickListener(this);
        paceLayout.setOnClickListener(this);
        huaweiConnectText.setOnClickListener(this);
        sleepStartText.setOnClickListener(this);
        sleepEndText.setOnClickListener(this);
        heartRateStateText.setOnClickListener(this);
        paceUnbindText.setOnClickListener(this);
        paceBindText.setOnClickListener(this);
        callSwitch.setOnCheckedChangeListener(this);
        smsSwitch.setOnCheckedChangeListener(this);
        wechatSwitch.setOnCheckedChangeListener(this);
        ls24HeartSwitch.setOnCheckedChangeListener(this);
        phoneSwitch.setOnCheckedChangeListener(this);
        autoSleepSwitch.setOnCheckedChangeListener(this);
        heartRateSwitch.setOnCheckedChangeListener(this);
        huaweiHeartRateSwitch.setOnCheckedChangeListener(this);
        huaweiSedentarySwitch.setOnCheckedChangeListener(this);
        huaweiSleepSwitch.setOnCheckedChangeListener(this);
        huaweiOxygenSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData() {
        // getDefaultAdapter returns null on a device without Bluetooth; startFitbandBind checks
        // for that before any permission request.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Runs on the main thread because it changes views. Codes 3 to 6 carry an int where 1 means
     * on, one for each of the four band switches. Code 1 carries a link state: 2 shows the view
     * label, and any other value shows the connect label and unchecks all four switches. Code 2
     * asks for a full refresh. For codes 1 and 3 to 6, getObj must hold an Integer or the cast
     * throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(EventBusEvent eventBusEvent) {
        Logger.d("EventBusEvent:" + eventBusEvent.toString());
        switch (eventBusEvent.getCode()) {
            case 1:
                //华为手环连接状态更改通知
                if ((int) eventBusEvent.getObj() == 2) {
                    huaweiConnectText.setText("查看");
                } else {
                    huaweiConnectText.setText("去连接");

                    huaweiSedentarySwitch.setChecked(false);
                    huaweiSleepSwitch.setChecked(false);
                    huaweiHeartRateSwitch.setChecked(false);
                    huaweiOxygenSwitch.setChecked(false);
                }
                break;
            case 2:

                refreshBindState();
                break;
            case 3:
                //久坐提醒
                huaweiSedentarySwitch.setChecked((int) eventBusEvent.getObj() == 1);
                break;
            case 4:
                //自动睡眠检测
                huaweiSleepSwitch.setChecked((int) eventBusEvent.getObj() == 1);
                break;
            case 5:
                //实时心率
                huaweiHeartRateSwitch.setChecked((int) eventBusEvent.getObj() == 1);
                break;
            case 6:
                //血氧饱和度测量开关
                huaweiOxygenSwitch.setChecked((int) eventBusEvent.getObj() == 1);
                break;
            default:
                break;
        }
    }

    /**
     * Finds every view before calling refreshBindState, which uses them all. The phone row is made
     * visible only when hasStepSensor is true.
     */
    @Override
    protected void initViews() {
        findViewById(R.id.ky_binding_device_fitband_layout).setOnClickListener(this);
        findViewById(R.id.ky_binding_device_setting_goal_layout).setOnClickListener(this);
        fitbandActionLayout = findViewById(R.id.ky_binding_device_fitband_action_layout);
        fitbandActionDivider = findViewById(R.id.ky_binding_device_fitband_action_layout_divide);
        paceActionLayout = findViewById(R.id.ky_binding_device_pace_action_layout);
        findViewById(R.id.ky_binding_device_fitband_action_bind_layout).setOnClickListener(this);
        findViewById(R.id.ky_binding_device_fitband_action_power_off_layout).setOnClickListener(this);
        ViewGroup phoneLayout = findViewById(R.id.ky_binding_device_phone_layout);
        fitbandRadioBtn = findViewById(R.id.ky_binding_device_fitband_radio_btn);
        autoSleepSwitch = findViewById(R.id.binding_device_auto_slp_btn);
        sleepStartText = findViewById(R.id.sleep_start_time);
        sleepEndText = findViewById(R.id.sleep_end_time);
        autoSleepLayout = findViewById(R.id.ll_auto_sleep);
        heartRateStateText = findViewById(R.id.heart_rate_state);
        heartRateSwitch = findViewById(R.id.binding_device_heart_rate_btn);
        autoIntoSleepText = findViewById(R.id.auto_into_sleep_state);
        phoneSwitch = findViewById(R.id.ky_binding_device_phone_btn);
        paceBindText = findViewById(R.id.ky_binding_device_pace_action_bind_layout);
        paceUnbindText = findViewById(R.id.ky_binding_device_pace_action_unbind_layout);
        paceRadioBtn = findViewById(R.id.ky_binding_device_pace_radio_btn);
        paceLayout = findViewById(R.id.ky_binding_device_pace_layout);
        lsCheck = findViewById(R.id.ky_binding_device_ls_check);
        lsActionLayout = findViewById(R.id.ky_binding_device_ls_action_layout);
        lsEndLine = findViewById(R.id.line_bind_device_ls_end);
        sedentaryStateText = findViewById(R.id.tv_bind_device_ls_sedentary_state);
        callSwitch = findViewById(R.id.sb_bind_device_ls_call);
        smsSwitch = findViewById(R.id.sb_bind_device_ls_sms);
        wechatSwitch = findViewById(R.id.sb_bind_device_ls_wechat);
        ls24HeartSwitch = findViewById(R.id.sb_bind_device_ls_24_heart);
        huaweiSedentarySwitch = findViewById(R.id.sb_bind_device_huawei_sedentary);
        huaweiHeartRateSwitch = findViewById(R.id.sb_bind_device_huawei_heartRate);
        huaweiSleepSwitch = findViewById(R.id.sb_bind_device_huawei_sleep);
        huaweiOxygenSwitch = findViewById(R.id.sb_bind_device_huawei_oxygen);
        findViewById(R.id.ky_binding_device_ls_layout).setOnClickListener(this);
        findViewById(R.id.tv_binding_device_ls_action_bind).setOnClickListener(this);
        findViewById(R.id.tv_binding_device_ls_action_clock).setOnClickListener(this);
        findViewById(R.id.ll_bind_device_ls_sedentary).setOnClickListener(this);

        findViewById(R.id.ky_binding_device_huawei_layout).setOnClickListener(this);
        huaweiCheck = findViewById(R.id.ky_binding_device_huawei_check);
        huaweiNameText = findViewById(R.id.tv_binding_device_huawei_name);
        huaweiConnectText = findViewById(R.id.tv_binding_device_huawei_connect);
        huaweiActionLayout = findViewById(R.id.ll_binding_device_huawei_action);
        // Opens a fixed page in WebViewActivity, passed through the "url" bundle extra.
        findViewById(R.id.ll_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(KYBindingDeviceActivity.this, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", "http://www.vendor.example/pages/background/index.html");
                i.putExtras(bundle);
                startActivity(i);
            }
        });
        if (hasStepSensor) {
            phoneLayout.setVisibility(View.VISIBLE);
        }
        refreshBindState();
    }

    /**
     * Hides every device panel and unchecks the phone switch first, so only one device's controls
     * remain after the switch statement; an empty or unknown bind state leaves everything hidden.
     * These setChecked calls never reach the handlers, because onCheckedChanged ignores changes
     * not made by a press.
     */
    private void refreshBindState() {
        paceBindText.setVisibility(View.GONE);
        paceUnbindText.setVisibility(View.GONE);
        fitbandRadioBtn.setVisibility(View.INVISIBLE);
        paceRadioBtn.setVisibility(View.INVISIBLE);
        lsCheck.setVisibility(View.INVISIBLE);
        huaweiCheck.setVisibility(View.INVISIBLE);
        phoneSwitch.setChecked(false);
        lsActionLayout.setVisibility(View.GONE);
        huaweiActionLayout.setVisibility(View.GONE);
        lsEndLine.setVisibility(View.GONE);
        fitbandActionLayout.setVisibility(View.GONE);
        fitbandActionDivider.setVisibility(View.GONE);
        bindedDeviceType = app.getDifferDeviceBindState();
        lsMac = app.getStringValue("LS_ZIVA_MAC", "");

        Logger.d("differDeviceIsBind==" + bindedDeviceType);
        switch (bindedDeviceType) {
            case PEDOMETER_DEVICE:
                phoneSwitch.setChecked(true);
                break;
            case "FITBAND":
                fitbandRadioBtn.setVisibility(View.VISIBLE);
                fitbandActionLayout.setVisibility(View.VISIBLE);
                fitbandActionDivider.setVisibility(View.VISIBLE);
                break;
            case "CLING":
                paceRadioBtn.setVisibility(View.VISIBLE);
                paceActionLayout.setVisibility(View.VISIBLE);
                paceUnbindText.setVisibility(View.VISIBLE);
                // The CLING state also gives ClingBandManager the login id, for the bind and
                // unbind calls made later.
                clingBandManager = ClingBandManager.getInstance();
                clingBandManager.setUserId(app.getLoginId());
                break;
            case "LS_ZIVA":
                lsManager = PedometerSyncManager.getInstance();
                lsMac = app.getStringValue("LS_ZIVA_MAC", "");
                lsCheck.setVisibility(View.VISIBLE);
                lsActionLayout.setVisibility(View.VISIBLE);
                lsEndLine.setVisibility(View.VISIBLE);
                // lsStateListener closes the connect progress dialog once the band leaves
                // CONNECTING; the remind switches are then filled from the server.
                lsManager.setupTimer(null, lsStateListener);
                lsMac = app.getStringValue("LS_ZIVA_MAC", "");
                rxPermissions = new RxPermissions(this);
                loadRemindSettings();
                break;
            case "HUAWEI_HA580":
                huaweiCheck.setVisibility(View.VISIBLE);
                huaweiActionLayout.setVisibility(View.VISIBLE);

                String deviceName = app.getStringValue("HUAWEI_HA580_NAME", "HUAWEI Band HA580");
                huaweiNameText.setText(deviceName);
                // An empty PrefKeys.bleDeviceName counts as not connected. Otherwise the four
                // switches mirror HuaweiBandManager.switchStates, where index 0 is sedentary, 1
                // sleep, 2 heart rate and 3 oxygen, the same indexes setHuaweiSetting writes.
                if (TextUtils.isEmpty(PrefKeys.bleDeviceName)) {

                    huaweiConnectText.setText("去连接");
                } else {
                    huaweiConnectText.setText("查看");
                    int[] states = HuaweiBandManager.getInstance().switchStates;

                    huaweiSedentarySwitch.setChecked(states[0] == 1);
                    huaweiSleepSwitch.setChecked(states[1] == 1);
                    huaweiHeartRateSwitch.setChecked(states[2] == 1);
                    huaweiOxygenSwitch.setChecked(states[3] == 1);
                }
                break;
        }
    }

    /**
     * Sends the phone step-source choice to the server: PEDOMETER turns it on and an empty string
     * turns it off. Success refreshes the panels. Failure flips phoneSwitch back, because the
     * press had already moved it.
     */
    private void enablePedometer(String deviceType) {
        HashMap<String, String> scParams = new HashMap<>();
        scParams.put("brand", deviceType);
        scParams.put("model", "phone");
        HealthApiClient.getInstance().bindDevice(2, scParams, new HealthApiClient.ResultCallback2() {
            @Override
            public void onSuccess(Object a) {
                refreshBindState();
                ToastUtil.showToast(getApplicationContext(), "改变状态成功！");
                // Turning phone counting on clears the saved fitband address, so a later fitband
                // scan accepts any device. On Android 10 (Q) and later, step counting needs the
                // ACTIVITY_RECOGNITION runtime permission, so it starts only once that is granted.
                if (PEDOMETER_DEVICE.equals(deviceType)) {
                    app.setFitbandAddress("");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (rxPermissions == null)
                            rxPermissions = new RxPermissions(KYBindingDeviceActivity.this);
                        // When BrandUtil.isBrandHuawei() is true and the permission is still
                        // missing, a TipBar explaining its use is shown along with the system
                        // prompt.
                        if (BrandUtil.isBrandHuawei() && !rxPermissions.isGranted(Manifest.permission.ACTIVITY_RECOGNITION)) {
                            TipBar.make(findViewById(R.id.ll_binding_device), "健身运动权限使用说明:\n手机计步", 4, 2).show();
                        }
                        rxPermissions.request(Manifest.permission.ACTIVITY_RECOGNITION)
                                .subscribe(granted -> {
                                    if (granted) {
                                        StepCounterHelper.startCounting(getApplication());
                                    } else {
                                        ToastUtil.showToast(getApplicationContext(), "请开启健身运动权限,否则计步功能不能正常使用!");
                                    }
                                });
                    } else {
                        StepCounterHelper.startCounting(getApplication());
                    }
                }
            }

            @Override
            public void onFailure(Object a) {
                phoneSwitch.setChecked(!phoneSwitch.isChecked());
            }
        });
    }

    /**
     * Only RESULT_OK is handled. 7346 is shared by the three bind screens and triggers a refresh.
     * 4379 comes from the sedentary screen and needs extras carrying isOpen. 2873 follows
     * Bluetooth being enabled from the LS bind button and resumes that bind at the permission
     * step. Other codes, such as 0 and 4378, are not acted on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 7346) {
                refreshBindState();
            } else if (requestCode == 4379) {//久坐提醒回调
                if (data.getExtras().getBoolean("isOpen", false)) {
                    sedentaryStateText.setText("已开启");
                } else {
                    sedentaryStateText.setText("未开启");
                }
            } else if (requestCode == 2873) {//蓝牙已开启,申请绑定权限
                requestBindPermissions(TYPE_PEDOMETER);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only real presses pass. setChecked calls that sync or revert a switch would otherwise
        // re-enter here and send the change again.
        if (!buttonView.isPressed()) return;
        switch (buttonView.getId()) {
            case R.id.binding_device_auto_slp_btn:
                Logger.d("autoSlpBtn:" + isChecked + "\tisSlpBtnClickable:" + autoSleepSwitch.isEnabled());
                updateSleepTime(isChecked ? "1" : "0");
                break;
            case R.id.binding_device_heart_rate_btn:
                Logger.d("onCheckedChanged: " + heartRateSwitch.isEnabled() + "---" + isChecked);
                setMeasureEnabled(isChecked ? "1" : "0");
                break;
            case R.id.ky_binding_device_phone_btn:
                // A bound CLING band blocks phone counting, so the press is undone before any
                // server call.
                if (TextUtils.equals(app.getDifferDeviceBindState(), "CLING")) {
                    phoneSwitch.setChecked(false);
                    ToastUtil.showToast(this, "请先解绑示例Pace手环!");
                    return;
                }
                Logger.d("isChecked:" + isChecked);
                // init runs on every press, before the server call whose success may start
                // counting.
                StepCounterHelper.init(getApplicationContext());
                enablePedometer(isChecked ? PEDOMETER_DEVICE : "");
                break;
            case R.id.sb_bind_device_ls_call:
                // settingType is set before the call because settingListener reads it later, when
                // the band answers; the same holds for the three cases below.
                settingType = 1;
                updateLsSetting("", isChecked, callSwitch);
                break;
            case R.id.sb_bind_device_ls_sms:
                settingType = 2;
                updateLsSetting("", isChecked, smsSwitch);
                break;
            case R.id.sb_bind_device_ls_wechat:
                settingType = 3;
                updateLsSetting("", isChecked, wechatSwitch);
                break;
            case R.id.sb_bind_device_ls_24_heart:
                settingType = 4;
                updateLsSetting("", isChecked, ls24HeartSwitch);
                break;
            case R.id.sb_bind_device_huawei_sedentary:
                setHuaweiSetting(1, "", isChecked, huaweiSedentarySwitch);
                break;
            case R.id.sb_bind_device_huawei_heartRate:
                setHuaweiSetting(2, "", isChecked, huaweiHeartRateSwitch);

                break;
            case R.id.sb_bind_device_huawei_sleep:
                setHuaweiSetting(3, "", isChecked, huaweiSleepSwitch);
                break;
            case R.id.sb_bind_device_huawei_oxygen:
                setHuaweiSetting(4, "", isChecked, huaweiOxygenSwitch);
                break;
        }
    }

    //设置B2手环提醒状态
    private void updateLsSetting(String state, boolean isChecked, Switch s) {
        if (TextUtils.equals("LS_ZIVA", bindedDeviceType)) {
            if (lsManager.isDeviceConnected(lsMac)) {
                switch (settingType) {
                    case 1://来电
                        if (rxPermissions == null)
                            rxPermissions = new RxPermissions(this);
                        if (BrandUtil.isBrandHuawei() && (!rxPermissions.isGranted(Manifest.permission.READ_CONTACTS) || !rxPermissions.isGranted(Manifest.permission.READ_PHONE_STATE))) {
                            TipBar.make(findViewById(R.id.ll_binding_device), "读取通讯录,通话记录权限使用说明:\n手环显示来电提醒", 4, 2).show();
                        }
                        // The band is told only after the permission result; a denial reverts the
                        // switch in onCallPermissionResult.
                        rxPermissions.request(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG)
                                .subscribe(granted -> onCallPermissionResult(isChecked, s, granted));
                        break;
                    case 2://短信
                        if (rxPermissions == null)
                            rxPermissions = new RxPermissions(this);
                        if (BrandUtil.isBrandHuawei() && (!rxPermissions.isGranted(Manifest.permission.READ_CONTACTS) || !rxPermissions.isGranted(Manifest.permission.READ_SMS))) {
                            TipBar.make(findViewById(R.id.ll_binding_device), "读取通讯录,短信权限使用说明:\n手环显示来电提醒", 4, 2).show();
                        }
                        rxPermissions.request(Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS)
                                .subscribe(granted -> onSmsPermissionResult(isChecked, s, granted));
                        break;
                    case 3://微信
                        if (hasNotificationListener(this)) {
                            // Without notification access the switch goes back and the dialog
                            // offers the system settings screen.
                            PedometerSettings.setMessageRemind(lsMac, isChecked, MessageType.WECHAT, settingListener);
                        } else {
                            s.setChecked(!isChecked);
                            showConnectDialog(2, "请开启通知权限,以接收微信消息");
                        }
                        break;
                    case 4://24小时心率
                        // Heart-rate detection needs no runtime permission, so the band is updated
                        // at once.
                        LsBleManager.getInstance().updatePedometerHeartDetectionMode(lsMac, isChecked ? HeartRateDetectionMode.OPEN : HeartRateDetectionMode.CLOSE, settingListener);
                        break;
                }
            } else {
                s.setChecked(!isChecked);
                if (!LsBleManager.getInstance().isOpenBluetooth()) {
                    Intent mintent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // onActivityResult ignores request code 0, so after enabling Bluetooth the
                    // user has to toggle again.
                    startActivityForResult(mintent, 0);
                } else {
                    showConnectDialog(1, "连接" + getResources().getString(R.string.str_ky_wristband_b2));
                }
            }
        } else {
            s.setChecked(!isChecked);
            ToastUtil.showToast(this, "请绑定" + getResources().getString(R.string.str_ky_wristband_b2));
        }
    }

    /**
     * Opens the system notification-access screen. An exception, for example on a device without
     * that screen, is only printed, and the user stays on this page.
     */
    private void openNotificationSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * key picks the band setting (1 sedentary, 2 heart rate, 3 sleep, 4 oxygen). The band must be
     * the bound device and PrefKeys.bleDeviceName must be non-empty. On resultCode 0 the cached
     * switchStates entry is updated; otherwise the text from data, or a retry text when it is
     * null, is shown and the switch is flipped back.
     */
    private void setHuaweiSetting(int key, String value, boolean isChecked, Switch s) {
        if (TextUtils.equals("HUAWEI_HA580", bindedDeviceType)) {
            if (TextUtils.isEmpty(PrefKeys.bleDeviceName)) {
                s.setChecked(!isChecked);
                showConnectDialog(3, "连接" + getResources().getString(R.string.str_ky_wristband_huawei));
            } else {
                switch (key) {
                    case 1://久坐
                        HuaweiBandManager.getInstance().setSwitch(false, "activity_reminder_enable", isChecked ? 1 : 0, new ResultCallback() {
                            @Override
                            public void onResult(int resultCode, Object data) {
                                if (resultCode == 0) {
                                    HuaweiBandManager.getInstance().switchStates[0] = isChecked ? 1 : 0;
                                } else {
                                    if (data == null) {
                                        ToastUtil.showToast(getApplicationContext(), "设置失败,请重试");
                                    } else {
                                        ToastUtil.showToast(getApplicationContext(), String.valueOf(data));
                                    }
                                    s.setChecked(!isChecked);
                                }
                            }
                        });
                        break;
                    case 3://自动睡眠
                        // Key 3 writes index 1 and key 2 writes index 2, matching the order
                        // refreshBindState reads them in.
                        HuaweiBandManager.getInstance().setSwitch(false, "sleep", isChecked ? 1 : 0, new ResultCallback() {
                            @Override
                            public void onResult(int resultCode, Object data) {
                                if (resultCode == 0) {
                                    HuaweiBandManager.getInstance().switchStates[1] = isChecked ? 1 : 0;
                                } else {
                                    if (data == null) {
                                        ToastUtil.showToast(getApplicationContext(), "设置失败,请重试");
                                    } else {
                                        ToastUtil.showToast(getApplicationContext(), String.valueOf(data));
                                    }
                                    s.setChecked(!isChecked);
                                }
                            }
                        });
                        break;
                    case 2://实时心率
                        HuaweiBandManager.getInstance().setSwitch(false, "heart", isChecked ? 1 : 0, new ResultCallback() {
                            @Override
                            public void onResult(int resultCode, Object data) {
                                if (resultCode == 0) {
                                    HuaweiBandManager.getInstance().switchStates[2] = isChecked ? 1 : 0;
                                } else {
                                    if (data == null) {
                                        ToastUtil.showToast(getApplicationContext(), "设置失败,请重试");
                                    } else {
                                        ToastUtil.showToast(getApplicationContext(), String.valueOf(data));
                                    }
                                    s.setChecked(!isChecked);
                                }
                            }
                        });
                        break;
                    case 4://血氧饱和度
                        HuaweiBandManager.getInstance().setSwitch(false, "auto_spo2_measure_enable", isChecked ? 1 : 0, new ResultCallback() {
                            @Override
                            public void onResult(int resultCode, Object data) {
                                if (resultCode == 0) {
                                    HuaweiBandManager.getInstance().switchStates[3] = isChecked ? 1 : 0;
                                } else {
                                    if (data == null) {
                                        ToastUtil.showToast(getApplicationContext(), "设置失败,请重试");
                                    } else {
                                        ToastUtil.showToast(getApplicationContext(), String.valueOf(data));
                                    }
                                    s.setChecked(!isChecked);
                                }
                            }
                        });
                        break;
                }
            }
        } else {
            s.setChecked(!isChecked);
            ToastUtil.showToast(this, "请绑定" + getResources().getString(R.string.str_ky_wristband_huawei));
        }
    }

    /**
     * Confirm/cancel dialog whose confirm action depends on type. Type 1 searches for the LS band
     * through lsManager behind a progress dialog, 2 opens notification-access settings, and 3
     * opens the band app. Type 1 needs lsManager, which only refreshBindState sets, in the LS_ZIVA
     * case that updateLsSetting also requires.
     */
    private void showConnectDialog(int type, String content) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage(content);
        dialog.setCancelText(getString(R.string.ky_str_dialog_cancle));
        dialog.setConfirmText(getString(R.string.ky_str_dialog_confirm));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick(ConfirmDialog clickedDialog) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick(ConfirmDialog clickedDialog) {
                dialog.dismiss();
                if (type == 1) {
                    DialogUtil.showProgressDialog(KYBindingDeviceActivity.this, true, "正在连接手环...");
                    lsManager.startSearch(app, 2, new PedometerSyncManager.SearchStatusListener() {
                        @Override
                        public void onStatus(int status) {
                            // Every status passed to this listener is treated as Bluetooth being
                            // unavailable and closes the progress dialog.
                            DialogUtil.dismissProgressDialog();
                            ToastUtil.showToast(app, "当前蓝牙不可用");
                        }
                    });
                } else if (type == 2) {
                    openNotificationSettings();
                } else if (type == 3) {
                    HuaweiBandManager.getInstance().openBandApp(KYBindingDeviceActivity.this);
                }
            }
        });
        dialog.show();
    }

    /**
     * 权限回调
     */

    private void onBindPermissionResult(int type, Boolean granted) throws Throwable {
        if (!granted)
            return;
        switch (type) {
            case TYPE_PEDOMETER:
                openActivityForResult(BindLSWristbandActivity.class, 7346);
                break;
            case TYPE_FITBAND:
                startFitbandScan();
                break;
            case TYPE_CLING:
                openBindCling();
                break;
            case 5:
                unbindDevice();
                break;
            default:
                break;
        }
    }

    /**
     * Same dispatch as onBindPermissionResult, used for the location-only request on versions
     * below S.
     */
    private void onLocationPermissionResult(int type, Boolean granted) throws Throwable {
        if (!granted)
            return;
        switch (type) {
            case TYPE_PEDOMETER:
                openActivityForResult(BindLSWristbandActivity.class, 7346);
                break;
            case TYPE_FITBAND:
                startFitbandScan();
                break;
            case TYPE_CLING:
                openBindCling();
                break;
            case 5:
                unbindDevice();
                break;
            default:
                break;
        }
    }

    /**
     * Tells the band about the call remind only when all three requested permissions were granted;
     * otherwise the switch goes back.
     */
    private void onCallPermissionResult(boolean isChecked, Switch s, Boolean granted) throws Throwable {
        if (granted) {
            PedometerSettings.setCallRemind(lsMac, isChecked, settingListener);
        } else {
            s.setChecked(!isChecked);
        }
    }

    /**
     * SMS reminds need both READ_SMS and READ_CONTACTS; a partial grant counts as denied and
     * reverts the switch.
     */
    private void onSmsPermissionResult(boolean isChecked, Switch s, Boolean granted) throws Throwable {
        if (granted) {
            PedometerSettings.setMessageRemind(lsMac, isChecked, MessageType.SMS, settingListener);
        } else {
            s.setChecked(!isChecked);
        }
    }

    //请求权限
    @SuppressLint("CheckResult")
    private void requestBindPermissions(int type) {
        if (rxPermissions == null)
            rxPermissions = new RxPermissions(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (BrandUtil.isBrandHuawei() && (!rxPermissions.isGranted(Manifest.permission.BLUETOOTH_SCAN) || !rxPermissions.isGranted(Manifest.permission.BLUETOOTH_CONNECT))) {
                TipBar.make(findViewById(R.id.ll_binding_device), "蓝牙扫描和连接权限使用说明:\n连接手环", 4, 2).show();
            }
            rxPermissions.request(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .subscribe(granted -> onBindPermissionResult(type, granted));
        } else {
            if (BrandUtil.isBrandHuawei() && (!rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION) || !rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION))) {
                TipBar.make(findViewById(R.id.ll_binding_device), "定位权限使用说明:\n连接手环", 4, 2).show();
            }
            rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .subscribe(granted -> onLocationPermissionResult(type, granted));
        }
    }

    //选取时间
    private void showTimePicker(boolean isSleep, Calendar selectedDate) {
        timePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if (isSleep) {
                    sleepStartText.setText(DateUtils.formatTime(date));//设置睡眠开始时间
                } else {
                    sleepEndText.setText(DateUtils.formatTime(date));//设置睡眠结束时间
                }
                updateSleepTime("1");
            }
        }).isCenterLabel(true).setType(new boolean[]{false, false, false, true, true, false})
                .setSubmitColor(ContextCompat.getColor(this, R.color.text_color_555555))
                .setCancelColor(ContextCompat.getColor(this, R.color.text_color_555555))
                .setTitleColor(ContextCompat.getColor(this, R.color.ky_color_535353))
                .setLineSpacingMultiplier(2)
                .setTextColorCenter(ContextCompat.getColor(this, R.color.login_btn_color_normal))
                .isCyclic(false)
                .setOutSideCancelable(true)
                .setTitleText(isSleep ? "选择开始时间" : "选择结束时间")
                .setDate(selectedDate)
                .build();
        timePicker.show();
    }

    /**
     * 解除绑定
     */
    private void unbindDevice() {
        DialogUtil.dismissProgressDialog();
        DialogUtil.showProgressDialog(this, false, "正在解绑设备...");
        boolean initialized = ClingBandManager.initialized;
        if (!initialized) {
            ClingBandManager.getInstance().init(getApplicationContext());
        }
        ClingBandManager.getInstance().setBindListener(success -> {
            DialogUtil.dismissProgressDialog();
            refreshBindState();
            paceBindText.setVisibility(success ? View.VISIBLE : View.GONE);
        });
        ClingBandManager.getInstance().bindDevice(false);
    }

    private void openBindCling() {
        // Shares request code 7346, so a successful bind refreshes the panels in onActivityResult.
        openActivityForResult(KYBindClingActivity.class, 7346);
    }

    /**
     * B2手环提醒查询
     */
    private void loadRemindSettings() {
        Logger.d("获取B2手环设置信息:" + lsMac);
        HttpRequestFactory.getApiRequest("/device/remind")
                .addParams("userId", app.getLoginId())
                .addParams("deviceId", lsMac)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        Logger.d("b2手环设置信息: " + response);
                        if (!StringUtils.isEmpty(response)) {
                            BaseEntity<LsWristbandEntity> baseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity<LsWristbandEntity>>() {
                            }.getType());
                            if (TextUtils.equals("200", baseEntity.getCode())) {
                                LsWristbandEntity detail = baseEntity.getDetail();
                                smsSwitch.setChecked(TextUtils.equals("1", detail.getNote()));
                                callSwitch.setChecked(TextUtils.equals("1", detail.getPhone()));
                                ls24HeartSwitch.setChecked(TextUtils.equals("1", detail.getHeartRate()));
                                wechatSwitch.setChecked(TextUtils.equals("1", detail.getWeixin()));
                                sedentaryStateText.setText(TextUtils.equals("1", detail.getSit()) ? "已开启" : "未开启");
                            } else {
                                ToastUtil.showToast(app, baseEntity.getDescription());
                            }
                        } else {
                            ToastUtil.showToastResource(app, R.string.default_toast_net_request_failed);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToastResource(app, R.string.default_toast_net_request_failed);
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void startFitbandBind() {
        if (bluetoothAdapter == null) {
            ToastUtil.showToast(this, "设备无蓝牙驱动！");
            return;
        }
        requestBindPermissions(TYPE_FITBAND);
    }

    /**
     * Rows that expand a band's panel are refused while phone counting is the bound source on a
     * device with a step sensor.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ky_binding_device_fitband_layout:
                if (hasStepSensor && PEDOMETER_DEVICE.equals(bindedDeviceType)) {
                    ToastUtil.showToast(getApplicationContext(), "请先关闭手机计步！");
                    return;
                }
                fitbandActionLayout.setVisibility(fitbandActionLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;

            //以下为华为手环
            case R.id.tv_binding_device_huawei_connect:
                HuaweiBandManager.getInstance().openBandApp(this);
                break;
            case R.id.ky_binding_device_huawei_layout:
                if (hasStepSensor && PEDOMETER_DEVICE.equals(bindedDeviceType)) {
                    ToastUtil.showToast(getApplicationContext(), "请先关闭手机计步！");
                    return;
                }
                huaweiActionLayout.setVisibility(huaweiActionLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;

            // ls
            case R.id.ky_binding_device_ls_layout:
                // The LS row has no phone-counter check and toggles its panel and end line
                // together.
                lsActionLayout.setVisibility(lsActionLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                lsEndLine.setVisibility(lsEndLine.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.tv_binding_device_ls_action_bind:
                // With Bluetooth off, the enable request uses code 2873, so onActivityResult
                // resumes the bind at the permission step once the user turns it on.
                if (!LsBleManager.getInstance().isOpenBluetooth()) {
                    Intent mintent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(mintent, 2873);
                } else {
                    requestBindPermissions(TYPE_PEDOMETER);
                }
                break;
            case R.id.tv_binding_device_ls_action_clock: //跳转闹钟设置
                if (TextUtils.equals(bindedDeviceType, "LS_ZIVA"))
                    openActivityForResult(LSAlarmClockActivity.class, 4378);
                else
                    ToastUtil.showToast(getApplicationContext(), "请先绑定B2手环");
                break;
            case R.id.ll_bind_device_ls_sedentary: //跳转久坐提醒设置
                if (TextUtils.equals(bindedDeviceType, "LS_ZIVA"))
                    openActivityForResult(LSSedentaryActivity.class, 4379);
                else
                    ToastUtil.showToast(getApplicationContext(), "请先绑定B2手环");
                break;
            //cling
            case R.id.ky_binding_device_pace_layout:
                if (hasStepSensor && PEDOMETER_DEVICE.equals(bindedDeviceType)) {
                    ToastUtil.showToast(getApplicationContext(), "请先关闭手机计步！");
                    return;
                }
                paceActionLayout.setVisibility(paceActionLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                // The bind or unbind button is chosen from the application's current bind state,
                // not the cached field.
                if (TextUtils.equals(app.getDifferDeviceBindState(), "CLING")) {
                    paceBindText.setVisibility(View.GONE);
                    paceUnbindText.setVisibility(View.VISIBLE);
                } else {
                    paceBindText.setVisibility(View.VISIBLE);
                    paceUnbindText.setVisibility(View.GONE);
                }
                break;

            case R.id.ky_binding_device_pace_action_bind_layout:
                if (hasStepSensor && PEDOMETER_DEVICE.equals(bindedDeviceType)) {
                    ToastUtil.showToast(getApplicationContext(), "请先关闭手机计步！");
                    return;
                }
                requestBindPermissions(TYPE_CLING);
                break;
            // Unbinding is confirmed first, then runs through the permission request with type 5,
            // whose callback calls unbindDevice.
            case R.id.ky_binding_device_pace_action_unbind_layout:
                final ConfirmDialog unBindDialog = new ConfirmDialog(this);
                unBindDialog.setTitle("解除绑定");
                unBindDialog.setMessage("亲爱的用户，您确定需要与示例Pace断开吗？这将会使您的设备恢复到出厂设置，设备上的记录数据将被清空，但已同步至App上的数据仍会保留。");
                unBindDialog.setCancelText(getString(R.string.ky_str_dialog_cancle));
                unBindDialog.setConfirmText(getString(R.string.ky_str_dialog_confirm));
                unBindDialog.setCanceledOnTouchOutside(true);
                unBindDialog.setCancelListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        unBindDialog.dismiss();
                    }
                });
                unBindDialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
                    @SuppressLint("CheckResult")
                    @Override
                    public void onClick(ConfirmDialog dialog) {
                        unBindDialog.dismiss();
                        requestBindPermissions(5);
                    }
                });
                unBindDialog.show();
                break;

            case R.id.auto_into_sleep_state:
                // Both fitband rows need a saved address. The tap stores the wanted command and
                // starts scan-and-connect only when no link is up; the command is then sent after
                // discovery.
                if (TextUtils.isEmpty(app.getFitbandAddress())) {
                    ToastUtil.showToast(getApplicationContext(), "请先绑定新手环！");
                    return;
                }
                pendingAction = "sleep";
                if (!searching) {
                    sleepEnabled = true;
                    startFitbandBind();
                }
                break;
            case R.id.heart_rate_state:
                if (TextUtils.isEmpty(app.getFitbandAddress())) {
                    ToastUtil.showToast(getApplicationContext(), "请先绑定新手环！");
                    return;
                }
                pendingAction = "heartrate";
                if (!searching) {
                    startFitbandBind();
                }
                break;
            case R.id.ky_binding_device_fitband_action_bind_layout:
                if (hasStepSensor && PEDOMETER_DEVICE.equals(bindedDeviceType)) {
                    ToastUtil.showToast(getApplicationContext(), "请先关闭手机计步！");
                    return;
                }
                if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                    ToastUtil.showToast(getApplicationContext(), "Fitband手环要求蓝牙4.0及以上！");
                    return;
                }
                // Drops any current fitband link and queued handler work before leaving for
                // KYBindFitBandActivity, so no delayed connect or command reaches an old device.
                // The CLING check comes after this teardown, so the link is dropped even when the
                // bind is refused.
                searching = false;
                handler.removeCallbacksAndMessages(null);
                if (bandConnection != null) {
                    bandConnection.disconnect();
                    try {
                        bandConnection.close();
                    } catch (Exception ignored) {
                    }
                    bandConnection = null;
                }
                if (TextUtils.equals(app.getDifferDeviceBindState(), "CLING")) {
                    ToastUtil.showToast(getApplicationContext(), "请先解绑示例Pace手环！");
                    return;
                }
                // Stopping also removes the scan timeout, so it cannot report "not found" after
                // the bind screen opens.
                startOrStopScan(false);
                autoSleepSwitch.setVisibility(View.INVISIBLE);
                autoIntoSleepText.setVisibility(View.VISIBLE);
                autoSleepLayout.setVisibility(View.GONE);
                bandConnection = null;
                intent = new Intent();
                intent.setClass(getApplicationContext(), KYBindFitBandActivity.class);
                startActivityForResult(intent, 7346);
                break;
            case R.id.ky_binding_device_fitband_action_power_off_layout:
                if (TextUtils.isEmpty(app.getFitbandAddress())) {
                    ToastUtil.showToast(getApplicationContext(), "请先绑定新手环！");
                    return;
                }
                showPowerOffDialog();
                break;
            case R.id.sleep_start_time:
                // The label text must be "H:M" digits: "22:30" gives hour 22 and minute 30 for the
                // picker's starting value, and any other shape throws while parsing.
                String[] time1 = sleepStartText.getText().toString().split(":");
                Calendar startCal = Calendar.getInstance();
                startCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time1[0]));
                startCal.set(Calendar.MINUTE, Integer.parseInt(time1[1]));
                showTimePicker(true, startCal);
                break;
            case R.id.sleep_end_time:
                String[] time2 = sleepEndText.getText().toString().split(":");
                Calendar endCal = Calendar.getInstance();
                endCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time2[0]));
                endCal.set(Calendar.MINUTE, Integer.parseInt(time2[1]));
                showTimePicker(false, endCal);
                break;
            case R.id.ky_binding_device_setting_goal_layout:
                intent = new Intent();
                if ("sleepGoal".equals(goalSetting)) {
                    intent.putExtra("goalSetting", goalSetting);
                }
                intent.setClass(getApplicationContext(), KYGoalEnterActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 扫描手环
     */
    private void startOrStopScan(boolean enable) {
        if (enable) {
            handler.postDelayed(scanTimeoutTask, SCAN_TIMEOUT_MS);
            scanning = true;
            if (bleScanner != null) bleScanner.startScan(scanCallback);
        } else {
            scanning = false;
            handler.removeCallbacks(scanTimeoutTask);
            if (bleScanner != null) bleScanner.stopScan();
        }
    }

    /**
     * With Bluetooth off it asks to enable it using request code 0, which onActivityResult
     * ignores, and returns. The timeout task is created once, and scanner and connection are
     * created together when either is missing. connectedDevice is cleared so that only a result
     * from this scan can be connected.
     */
    private void startFitbandScan() {
        if (!bluetoothAdapter.isEnabled()) {
            Intent intent1 = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent1, 0);
            return;
        }
        FitbandSyncManager syncManager = FitbandSyncManager.getInstance();
        // Any link held by FitbandSyncManager is dropped before scanning.
        if (syncManager != null) syncManager.disconnect();
        if (scanTimeoutTask == null) {
            scanTimeoutTask = new Runnable() {
                @Override
                public void run() {
                    if (bleScanner != null && scanning) {
                        startOrStopScan(false);
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                }
            };
        }
        if (bandConnection == null || bleScanner == null) {
            bleScanner = new FitbandScanner(this);
            bandConnection = new FitbandBluetoothOperation(this);
        }
        connectedDevice = null;
        DialogUtil.showProgressDialog(this, true, "正在搜索手环");
        startOrStopScan(true);
    }

    /**
     * Power-off reuses the connect flow. With a link up, OFF is sent at once; otherwise
     * sleepEnabled false and pendingAction "sleep" make onServicesDiscovered send OFF after
     * connecting. sleepEnabled stays false until the sleep row is tapped again.
     */
    private void showPowerOffDialog() {
        final ConfirmDialog disconnectDialog = new ConfirmDialog(this);
        disconnectDialog.setTitle("您确定手环关机？");
        disconnectDialog.setCancelText(getString(R.string.ky_str_dialog_cancle));
        disconnectDialog.setConfirmText(getString(R.string.ky_str_dialog_confirm));
        disconnectDialog.setCanceledOnTouchOutside(true);

        disconnectDialog.setCancelListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick(ConfirmDialog dialog) {
                disconnectDialog.dismiss();
            }
        });

        disconnectDialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick(ConfirmDialog dialog) {
                disconnectDialog.dismiss();
                sleepEnabled = false;
                pendingAction = "sleep";
                if (!searching) {
                    startFitbandBind();
                } else {
                    if (bandConnection != null) {
                        bandConnection.sendLongCommand("OFF");
                    }
                }
            }
        });
        disconnectDialog.show();
    }

    /**
     * 判断是否是连续点击
     */
    public static boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        if (0 < timeD && timeD < 1500) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * 更新睡眠时间
     */
    private void updateSleepTime(String isEnabled) {
        if (bandConnection != null) {
            if ("1".equals(isEnabled)) {
                sleepTimeParam = isEnabled + "," + sleepStartText.getText().toString().replace(":", "") + "," + sleepEndText.getText().toString().replace(":", "");
            } else if ("0".equals(isEnabled)) {
                sleepTimeParam = isEnabled + ",2460,2460";
            }
            bandConnection.setAutoSleep("slptime=" + sleepTimeParam);
        }
    }

    /**
     * 开启或关闭手环心率监测
     */
    private void setMeasureEnabled(String isEnabled) {
        // Sends nothing without bandConnection; the band's answer comes back through
        // onHeartbeatResult.
        if (bandConnection != null) {
            if (TextUtils.equals("1", isEnabled)) {
                bandConnection.enableHeartbeat();
            } else {
                bandConnection.disableHeartbeat();
            }
        }
    }

    /**
     * Closes the connect progress dialog on any state other than CONNECTING.
     */
    private LsDeviceListener lsStateListener = new LsDeviceListener() {
        @Override
        public void onConnectStateChanged(DeviceConnectState connectState, String mMac) {
            if (!connectState.equals(DeviceConnectState.CONNECTING)) {
                DialogUtil.dismissProgressDialog();
            }
        }
    };

    /**
     * True when this app's package is among the enabled notification listeners.
     */
    private boolean hasNotificationListener(Context mContext) {
        Set<String> mPackageNames = NotificationManagerCompat.getEnabledListenerPackages(this);
        return mPackageNames.contains(mContext.getPackageName());
    }

    @Override
    protected void onDestroy() {
        // The unregister pairs with the register in initVariables.
        EventBus.getDefault().unregister(this);
        // Queued handler work is cleared before teardown so the delayed connect, command or
        // timeout runnables cannot run against a destroyed activity. The fitband link is then
        // closed, scanning stopped, the CLING listener detached, any LS search stopped and
        // lsManager released.
        handler.removeCallbacksAndMessages(null);
        if (bandConnection != null) {
            bandConnection.disconnect();
            try {
                bandConnection.close();
            } catch (Exception ignored) {
            }
        }
        startOrStopScan(false);
        ClingBandManager.getInstance().setBindListener(null);
        LsBleManager.getInstance().stopSearch();
        if (lsManager != null) {
            lsManager.release();
            lsManager = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the time picker is showing, returning false without calling super.onKeyDown keeps
        // the activity's default back handling from running, so the screen stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && timePicker != null) {
            if (timePicker.isShowing()) {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
