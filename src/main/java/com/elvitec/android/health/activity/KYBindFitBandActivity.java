/*
 * Walks the user through pairing a fitness band over Bluetooth LE in three on-screen steps, then
 * registers the binding with the health server. Button clicks request runtime permissions; once
 * they are granted, either the replace-binding dialog or startScan starts a FitbandScanner scan
 * with a ten-second timeout. The scanner and connection callbacks do not update the UI themselves:
 * they post MSG_ codes to handler, which drives the sequence found device, delayed connect,
 * services discovered, delayed bond, bond OK, stored address, remote bind. boundDevice, scanning
 * and bindSuccess are shared across these steps, and bindSuccess decides whether finish reports
 * RESULT_OK.
 */
package com.elvitec.android.health.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.fitband.library.FitbandBluetoothOperation;
import com.elvitec.android.health.fitband.library.FitbandScanner;
import com.elvitec.android.health.fitband.util.FitbandSyncManager;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.HealthApiClient;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.widget.TipBar;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;

import app.bluetooth.callback.ScanCallback2;
import callbacks.BandEventListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 智能手环绑定界面
 */
public class KYBindFitBandActivity extends BaseActivity {

    private static final String BIND_DEVICE_PATH = "/more/bindDevice";

    private static final String BIND_DEVICE_ROUTE = "bindDevice";

    private static final String USER_ID_KEY = "userId";

    /**
     * Three step panels switched by visibility: step 2 is shown when service discovery starts
     * bonding and step 3 after a successful bond, while a failed remote bind returns to step 1.
     */
    private ViewGroup layoutStep1;

    private ViewGroup layoutStep2;

    private ViewGroup layoutStep3;

    private Button connectButton;

    private Button repeatButton;

    private Button finishButton;

    private KYunHealthApplication app;

    protected long lastClickTime = 0;

    /**
     * Connection client: startScan disconnects and closes it and replaces it with a new instance,
     * and onDestroy releases it.
     */
    private FitbandBluetoothOperation bandClient;

    private FitbandScanner bandScanner;

    /**
     * True between setScanning(true) and setScanning(false); the timeout task checks it so that it
     * reports "not found" only while a scan is still running.
     */
    private boolean scanning;

    /**
     * Delay before scanTimeoutTask fires after each setScanning(true), which is ten seconds.
     */
    private static final long SCAN_TIMEOUT_MS = 10000;

    private Runnable scanTimeoutTask;

    private BluetoothAdapter bluetoothAdapter;

    /**
     * Device from the latest scan result. It is the connect target, its address is saved when
     * bonding succeeds, and the replace dialog clears it.
     */
    private BluetoothDevice boundDevice;

    private static final int REQUEST_ENABLE_BLUETOOTH = 1;

    /**
     * Values of Message.what that the callbacks send to handler, which switches on them to move
     * between steps.
     */
    private static final int MSG_DEVICE_FOUND = 0;

    private static final int MSG_DEVICE_NOT_FOUND = 1;

    private static final int MSG_BOND_OK = 2;

    private static final int MSG_CONNECT_FAILED = 3;

    private static final int MSG_BINDING_START = 4;

    private static final int MSG_BIND_FAILED = 5;

    private static final int MSG_SYNC_TIME = 6;

    private static final int MSG_SYNC_DATE = 7;

    private RxPermissions rxPermissions;

    @Override
    protected int getLayoutId() {
        return R.layout.kyun_activity_bind_fitband;
    }

    /**
     * Sets up the action bar, the permission helper and the Bluetooth adapter. When there is no
     * adapter it shows a toast and returns, leaving bluetoothAdapter null; the permission
     * callbacks check for that before scanning. A disabled adapter brings up the system enable
     * prompt under REQUEST_ENABLE_BLUETOOTH, and the callbacks check again whether Bluetooth is
     * enabled.
     */
    @Override
    protected void initVariables() {
        ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);

        actionbar.setBackAction(new ActionBar.Action() {
            @Override
            public int getDrawable() {
                return -1;
            }

            @Override
            public void performAction(View view) {
                KYBindFitBandActivity.this.finish();
            }
        });
        actionbar.settDisplayBackAsUpEnabled(true);
        actionbar.setTitle("绑定青禾手环");

        rxPermissions = new RxPermissions(this);

        this.app = KYunHealthApplication.getInstance();

        // 检测蓝牙可用性
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            ToastUtil.showToast(KYBindFitBandActivity.this, "设备无蓝牙驱动！");
            return;
        }

        // 没开蓝牙则开启
        if (!bluetoothAdapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BLUETOOTH);
        }
    }

    /**
     * Returns RESULT_OK to the caller only when the server confirmed the binding. Otherwise the
     * activity's default result is left unchanged.
     */
    @Override
    public void finish() {
        if (bindSuccess) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    /**
     * Wires the three buttons to onClick, builds the scan timeout task, and creates the scanner
     * and the connection client that the other methods null-check.
     */
    @Override
    protected void initViews() {
        layoutStep1 = (ViewGroup) findViewById(R.id.ky_bind_fitband_layout_1);
        layoutStep2 = (ViewGroup) findViewById(R.id.ky_bind_fitband_layout_2);
        layoutStep3 = (ViewGroup) findViewById(R.id.ky_bind_fitband_layout_3);
        connectButton = (Button) findViewById(R.id.ky_bind_fitband_bt_connect);
        repeatButton = (Button) findViewById(R.id.ky_bind_fitband_bt_repeat);
        finishButton = (Button) findViewById(R.id.ky_bind_fitband_bt_finish);

        connectButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);

        // setScanning(true) posts this task and setScanning(false) removes it. If it fires while a
        // scan is still running, it stops the scan and posts MSG_DEVICE_NOT_FOUND.
        scanTimeoutTask = new Runnable() {
            @Override
            public void run() {
                // A run that arrives after the scan has ended does nothing, so "not found" is not
                // shown after a device was found.
                if (bandScanner == null || !scanning) {
                    return;
                }
                setScanning(false);

                Message message = handler.obtainMessage();
                message.what = MSG_DEVICE_NOT_FOUND;
                handler.sendMessage(message);

            }
        };

        this.bandScanner = new FitbandScanner(this);
        this.bandClient = new FitbandBluetoothOperation(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
    }


    /**
     * The repeat and connect buttons request the same permissions. On API S and above these are
     * Bluetooth scan and connect plus both location permissions; below S they are the two location
     * permissions only. A grant from the repeat button goes straight to startScan, and a grant
     * from the connect button goes through the replace-binding dialog.
     */
    @Override
    @SuppressLint("CheckResult")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ky_bind_fitband_bt_finish:
                finish();
                break;
            case R.id.ky_bind_fitband_bt_repeat:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // For the brand BrandUtil checks for, an explanatory TipBar appears before the
                    // request when the scan permission is not yet granted. Other brands go
                    // straight to the request.
                    if (BrandUtil.isBrandHuawei()){
                        if (!rxPermissions.isGranted(Manifest.permission.BLUETOOTH_SCAN)) { //重复
                            TipBar.make(findViewById(R.id.ll_bing_fitband),
                                    "蓝牙扫描和连接权限使用说明:\n连接手环", 4, 2).show();
                        }
                    }

                    // RxPermissions emits one Boolean, which is true only when every listed
                    // permission is granted. A denial leads to no action.
                    rxPermissions.request(
                            Manifest.permission.BLUETOOTH_SCAN
                            , Manifest.permission.BLUETOOTH_CONNECT
                            , Manifest.permission.ACCESS_COARSE_LOCATION
                            , Manifest.permission.ACCESS_FINE_LOCATION)
                            .subscribe(this::onRepeatPermissionResult);
                } else {
                    if (BrandUtil.isBrandHuawei()){
                        if (!rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) { //重复
                            TipBar.make(findViewById(R.id.ll_bing_fitband),
                                    "定位权限使用说明:\n连接手环", 4, 2).show();
                        }
                    }
                    rxPermissions.request(
                            Manifest.permission.ACCESS_COARSE_LOCATION
                            , Manifest.permission.ACCESS_FINE_LOCATION)
                            .subscribe(this::onRepeatLocationResult);
                }
                break;
            case R.id.ky_bind_fitband_bt_connect:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (BrandUtil.isBrandHuawei()){
                        if (!rxPermissions.isGranted(Manifest.permission.BLUETOOTH_SCAN)) { //连接
                            TipBar.make(findViewById(R.id.ll_bing_fitband),
                                    "蓝牙扫描和连接权限使用说明:\n连接手环", 4, 2).show();
                        }
                    }
                    rxPermissions.request(
                            Manifest.permission.BLUETOOTH_SCAN
                            , Manifest.permission.BLUETOOTH_CONNECT
                            , Manifest.permission.ACCESS_COARSE_LOCATION
                            , Manifest.permission.ACCESS_FINE_LOCATION)
                            .subscribe(this::onConnectPermissionResult);
                } else {
                    if (BrandUtil.isBrandHuawei()){
                        if (!rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) { //连接
                            TipBar.make(findViewById(R.id.ll_bing_fitband),
                                    "定位权限使用说明:\n连接手环", 4, 2).show();
                        }
                    }

                    rxPermissions.request(
                            Manifest.permission.ACCESS_COARSE_LOCATION
                            , Manifest.permission.ACCESS_FINE_LOCATION)
                            .subscribe(this::onLocationPermissionResult);
                }
                break;
        }
    }

    /**
     * Requires an adapter that is enabled, and shows a toast otherwise. Any existing
     * FitbandSyncManager instance is released before the user is asked to replace the binding.
     */
    private void onConnectPermissionResult(Boolean permissionGranted) throws Throwable {
        if (permissionGranted) {
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                FitbandSyncManager syncManager = FitbandSyncManager.getInstance();
                if (syncManager != null) {
                    syncManager.release();
                }
                this.showReplaceBindDialog();
            } else {
                ToastUtil.showToast(this, "请先开启蓝牙！");
            }
        }
    }

    /**
     * Same path as onConnectPermissionResult, reached from the location-only request used below
     * API S.
     */
    private void onLocationPermissionResult(Boolean permissionGranted) throws Throwable {
        if (permissionGranted) {
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                FitbandSyncManager syncManager = FitbandSyncManager.getInstance();
                if (syncManager != null) {
                    syncManager.release();
                }
                this.showReplaceBindDialog();
            } else {
                ToastUtil.showToast(this, "请先开启蓝牙！");
            }
        }
    }

    /**
     * Repeat path: it skips the Bluetooth-enabled check and the replace dialog and rescans
     * directly.
     */
    private void onRepeatPermissionResult(Boolean permissionGranted) throws Throwable {
        if (permissionGranted) {
            this.startScan();
        }
    }

    private void onRepeatLocationResult(Boolean permissionGranted) throws Throwable {
        if (permissionGranted) {
            this.startScan();
        }
    }

    /**
     * Receives connection events from FitbandBluetoothOperation. Only disconnects, service
     * discovery, long-command replies and bond replies post messages; every other event is
     * ignored.
     */
    private BandEventListener gattCallback = new BandEventListener() {

        @Override
        public void onConnected(Context context, Intent intent) {
        }

        @Override
        public void onDisconnected(Context context, Intent intent) {
            // Every disconnect, including one during bonding, is reported as a connection failure.
            Message message = handler.obtainMessage();
            message.what = MSG_CONNECT_FAILED;
            handler.sendMessage(message);
        }

        @Override
        public void onAutoSleepResult(String action) {

        }

        @Override
        public void onHeartbeatResult(String action) {

        }

        @Override
        public void onServicesDiscovered(Context context, Intent intent) { //绑定开始
            // Service discovery signals that the connection is usable, so the handler moves to
            // step 2 and schedules bond().
            Message message = handler.obtainMessage();
            message.what = MSG_BINDING_START;
            handler.sendMessage(message);
        }

        @Override
        public void onBindDeviceResult(String jsonObject) {

        }

        @Override
        public void onDestinationResult(String data) {

        }

        @Override
        public void onPaceResult(String data) {

        }

        @Override
        public void onVersionResult(String value) {
        }

        @Override
        public void onLongCommandResult(String value) {
            Logger.d("FitBand:onSimpleValue=======" + value);
            // An indexOf result of 0 means the reply starts with the prefix. An AT+ACT reply of
            // exactly 10 characters posts MSG_SYNC_TIME, and an AT+DT reply of exactly 20
            // characters posts MSG_SYNC_DATE. Any other length or prefix posts nothing.
            if (value.indexOf("AT+ACT") == 0) {
                if (value.length() == 10) {
                    Message message = handler.obtainMessage();
                    message.what = MSG_SYNC_TIME;
                    handler.sendMessage(message);
                }
            } else if (value.indexOf("AT+DT") == 0) {
                if (value.length() == 20) {
                    Message message = handler.obtainMessage();
                    message.what = MSG_SYNC_DATE;
                    handler.sendMessage(message);
                }
            }
        }

        @Override
        public void onBondResult(String value) { //绑定结果
            // CRLF is removed before the comparison, so "AT+BOND:OK" followed by CRLF still
            // matches. Any reply other than the OK and ERR forms posts nothing.
            if ("AT+BOND:OK".equals(value.replace("\r\n", ""))) {
                Message message = handler.obtainMessage();
                message.what = MSG_BOND_OK;
                handler.sendMessage(message);
            } else if ("AT+BOND:ERR".equals(value.replace("\r\n", ""))) {
                Message message = handler.obtainMessage();
                message.what = MSG_BIND_FAILED;
                handler.sendMessage(message);
            }
        }
    };

    private ScanCallback2 leScanCallback = new ScanCallback2() {

        // Each scan result overwrites boundDevice and posts MSG_DEVICE_FOUND; no filtering by name
        // or address happens here.
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            boundDevice = device;
            Message message = handler.obtainMessage();
            message.what = MSG_DEVICE_FOUND;
            handler.sendMessage(message);
        }
    };

    /**
     * Created during activity construction, so it runs on the main thread and all UI changes
     * caused by Bluetooth callbacks happen here. onDestroy clears its queue.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DEVICE_FOUND:
                    DialogUtil.dismissProgressDialog();
                    // Finding a device stops the scan and cancels the timeout at once.
                    if (bandScanner != null) {
                        setScanning(false);
                    }

                    if (boundDevice != null) {
                        // Connects 3 seconds after the scan stops. The progress dialog shown below
                        // stays up until a connect-failed or services-discovered message dismisses
                        // it.
                        handler.postDelayed(new Runnable() { //延时连接

                            @Override
                            public void run() {
                                if (bandClient != null && gattCallback != null) {
                                    bandClient.connect(boundDevice, gattCallback);
                                }
                            }
                        }, 3 * 1000L);
                    }
                    DialogUtil.showProgressDialog(KYBindFitBandActivity.this, true, "正在连接手环");
                    break;
                case MSG_DEVICE_NOT_FOUND:
                    DialogUtil.dismissProgressDialog();
                    ToastUtil.showToast(KYBindFitBandActivity.this, "未找到手环！");
                    break;
                case MSG_BOND_OK:
                    DialogUtil.dismissProgressDialog();
                    // Skipped when boundDevice has been cleared in the meantime, because
                    // onBondSuccess reads its address.
                    if (boundDevice != null) {
                        onBondSuccess();
                    }
                    break;
                case MSG_CONNECT_FAILED:
                    DialogUtil.dismissProgressDialog();
                    ToastUtil.showToast(KYBindFitBandActivity.this, "连接失败！");
                    break;
                case MSG_BINDING_START: { //绑定开始
                    DialogUtil.dismissProgressDialog();
                    layoutStep1.setVisibility(View.GONE);
                    layoutStep2.setVisibility(View.VISIBLE);

                    // bond() runs 3 seconds after step 2 appears, and its reply comes back through
                    // onBondResult.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (bandClient != null) {
                                bandClient.bond();
                            }
                        }
                    }, 3 * 1000L);
                    DialogUtil.showProgressDialog(KYBindFitBandActivity.this, true, "绑定手环...");
                }
                break;
                case MSG_BIND_FAILED:
                    DialogUtil.dismissProgressDialog();
                    ToastUtil.showToast(KYBindFitBandActivity.this, "绑定失败！");
                    break;
                // Triggered by a 10-character AT+ACT reply from the band.
                case MSG_SYNC_TIME:
                    Logger.i("FitBand:同步时间");
                    syncTime();
                    break;
            }
        }
    };

    /**
     * Set only by the server's success callback and read by finish.
     */
    private boolean bindSuccess = false;

    /**
     * Cancel only closes the dialog. Confirm clears the stored band address and boundDevice, then
     * starts a new scan with the existing client.
     */
    private void showReplaceBindDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(KYBindFitBandActivity.this);
        confirmDialog.setTitle("手环绑定");
        confirmDialog.setMessage("是否替换已绑定手环？");
        confirmDialog.setCancelText(getString(R.string.ky_str_dialog_cancle));
        confirmDialog.setConfirmText(getString(R.string.ky_str_dialog_confirm));
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.setCancelListener(new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void onClick(ConfirmDialog dialog) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void onClick(ConfirmDialog dialog) {
                app.setFitbandAddress("");
                boundDevice = null; //清空
                // Stopping first removes any queued timeout, so the setScanning(true) that follows
                // leaves exactly one pending.
                setScanning(false);

                DialogUtil.showProgressDialog(KYBindFitBandActivity.this, true, "正在搜索手环");
                setScanning(true);
                confirmDialog.dismiss();

            }
        });
        confirmDialog.show();
    }


    /**
     * Stops any running scan, disconnects and closes the old client, and creates a new client for
     * the next connect before scanning again with the timeout.
     */
    private void startScan() {
        if (bandClient != null) {
            setScanning(false);
            bandClient.disconnect();
            bandClient.close();
        }
        this.bandClient = new FitbandBluetoothOperation(this);

        DialogUtil.showProgressDialog(KYBindFitBandActivity.this, true, "正在搜索手环");
        setScanning(true);
    }

    /**
     * Formats the current local time as 12 digits, from year down to minute, sent after "DT=".
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");

    private void syncTime() { //同步时间
        // Uses whichever bandClient is current; it is called only from the MSG_SYNC_TIME case.
        bandClient.sendLongCommand("DT=" + dateFormat.format(new Date()));
    }

    /**
     * Called from the MSG_BOND_OK case with a non-null boundDevice. It saves the address in the
     * application, switches to step 3, sends ACT=1 to the band and then registers with the server.
     * bindSuccess stays false until the server answers.
     */
    private void onBondSuccess() { //绑定成功
        app.setFitbandAddress(boundDevice.getAddress());

        layoutStep2.setVisibility(View.GONE);
        layoutStep3.setVisibility(View.VISIBLE);

        bandClient.sendLongCommand("ACT=1");
        //同步绑定结果到远程服务器
        this.bindDeviceRemote();
    }

    private void bindDeviceRemote() {
        HashMap<String, String> map = new HashMap<String, String>();
        // The brand, the model and the type passed to bindDevice are fixed values for this band.
        map.put("brand", "FITBAND");
        map.put("model", "desay");

        // On failure bindSuccess stays false, an error is shown and the screen returns to step 1.
        HealthApiClient.getInstance().bindDevice(2, map, new HealthApiClient.ResultCallback2() {

            @Override
            public void onSuccess(Object message) {
                // finish reads this flag to return RESULT_OK.
                bindSuccess = true;
                ToastUtil.showToastResource(KYBindFitBandActivity.this, R.string.ky_toast_bind_done);
            }

            @Override
            public void onFailure(Object message) {
                ToastUtil.showToast(KYBindFitBandActivity.this, "绑定失败！");
                layoutStep3.setVisibility(View.GONE);
                layoutStep1.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The single place where scanning starts and stops. Starting posts the ten-second timeout and
     * then starts the scanner; stopping clears the flag, removes the timeout and stops the
     * scanner. bandScanner is null-checked in both branches.
     */
    private void setScanning(boolean isScan) {

        if (isScan) {
            handler.postDelayed(scanTimeoutTask, SCAN_TIMEOUT_MS);
            scanning = true;
            if (bandScanner != null) {
                bandScanner.startScan(leScanCallback);
            }
        } else {
            scanning = false;
            handler.removeCallbacks(scanTimeoutTask);
            if (bandScanner != null) {
                bandScanner.stopScan();
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Drops the pending delayed connect and bond runnables and the timeout, so none of them
        // runs after destruction.
        handler.removeCallbacksAndMessages(null);
        if (bandClient != null) {
            setScanning(false);
            bandClient.disconnect();
            bandClient.close();
        }
        super.onDestroy();
    }
}
