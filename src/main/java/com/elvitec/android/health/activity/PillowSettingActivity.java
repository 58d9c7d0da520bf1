/*
 * Settings screen for a Bluetooth pillow device that talks to a separate connection component only
 * through app broadcasts, and reads its connection and sync state from static fields on
 * PillowActivity. When connected, it requests a status reply, which fills sensitivityLevel,
 * nightLightParam and colorHex and then sets the seek bar and radio buttons to match. User changes
 * to sensitivity, light mode or colour are sent as broadcasts carrying those fields, and the
 * outcome returns as broadcasts to statusReceiver. The update link compares stored firmware
 * version strings, asks for confirmation and storage permission, and downloads the file; progress
 * broadcasts then drive a progress dialog. statusReceiver is registered in initListeners and
 * unregistered in onDestroy.
 */
package com.elvitec.android.health.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Build;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvitec.android.health.ApiConfig;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.health.utils.UpdateUtils;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.widget.TipBar;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;

import java.util.Arrays;

/**
 * One onCheckedChanged handler serves all seven radio buttons, and one onClick handler serves the
 * update link.
 */
public class PillowSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.actionbar)
    ActionBar actionbar;
    @BindView(R.id.rb_pillow_set_always)
    RadioButton rb_Always;
    @BindView(R.id.rb_pillow_set_always_off)
    RadioButton rb_Always_off;
    @BindView(R.id.rb_pillow_set_breath)
    RadioButton rb_Breath;
    @BindView(R.id.rb_pillow_set_yellow)
    RadioButton rb_Yellow;
    @BindView(R.id.rb_pillow_set_white)
    RadioButton rb_White;
    @BindView(R.id.rb_pillow_set_blue)
    RadioButton rb_Blue;
    @BindView(R.id.rb_pillow_set_green)
    RadioButton rb_Green;
    @BindView(R.id.tv_pillow_set_update)
    TextView tv_updete;
    @BindView(R.id.seek_bar)
    SeekBar seekBar;
    /**
     * Set in initViews only when the system returns a BluetoothManager; connectDevice dereferences
     * it.
     */
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Overwritten from byte 9 of each status reply and copied into nightLightParam[0].
     */
    private byte nightLightMode = 0x03;         //(0x01:常亮 0x02:常灭 0x03:呼吸)
    /**
     * Six lowercase hex digits in red, green, blue order. byteToHex produces lowercase because
     * Integer.toHexString does, so a device reply matches the literal case labels in
     * updateColorRadio.
     */
    private String colorHex = "ffffff";
    /**
     * Created lazily in the firmware confirm listener, on the first confirm.
     */
    private RxPermissions permissions;


    /**
     * 固件更新进度框
     */
    private ProgressDialog progressDialog;

    /**
     * On confirm, requests both storage permissions and then downloads a file named after the
     * stored latest version plus ".bin". For example, a stored "1.2.3" gives "1.2.3.bin"; with
     * nothing stored, the default gives "1.0.0.bin". Cancel only dismisses the dialog.
     */
    private void showFirmwareUpdateDialog(final Context context) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle("提示");
        dialog.setMessage("有新的固件版本，您确定更新吗？");
        dialog.setCancelText(context.getString(R.string.ky_str_dialog_cancle));
        dialog.setConfirmText("确定");
        dialog.setCancelable(true);
        dialog.setCancelListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick(ConfirmDialog dialog2) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onClick(ConfirmDialog dialog2) {
                dialog.dismiss();
                if (permissions == null) {
                    permissions = new RxPermissions(PillowSettingActivity.this);
                }
                // On the brand BrandUtil checks for, an explanatory tip bar appears before the
                // system prompt, and only when either permission is still missing.
                if (BrandUtil.isBrandHuawei()) {
                    if (!permissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) || !permissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        TipBar.make(PillowSettingActivity.this.findViewById(R.id.sv_pillow_setting), "读写存储权限使用说明:\n升级止鼾枕固件", 4, 2).show();
                    }
                }
                // The request runs on every brand. Its Boolean is true only when both permissions
                // are granted.
                permissions
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(granted -> {
                            if (granted) {
                                UpdateUtils.downloadFirmware(context, KYunHealthApplication.getInstance().getStringValue("pillow_firmware_version_latest", "1.0.0") + ".bin", ApiConfig.kBaseUrl + "/alcohol/data/downloadother");
                            } else {
                                ToastUtil.showToast(context, "下载最新固件版本需要使用存储权限!");
                            }
                        });
            }
        });
        dialog.show();
    }


    // 夜灯模式单选按钮引用
    private RadioButton lightModeButton;
    // 颜色单选按钮引用
    private RadioButton colorButton;

    // 夜灯参数: 模式, 红, 绿, 蓝
    private byte[] nightLightParam = new byte[4];

    // 记录灵敏度进度
    private int sensitivityProgress = 0;

    //  灵敏度参数
    private byte sensitivityLevel;

    // 记录传递过来的设备实例
    private BluetoothDevice bluetoothDevice;


    private static final int REQUEST_ENABLE_BT = 11569;

    /**
     * 判断设备是否连接上
     */
    private boolean isDeviceMode() {
        // A connectState of 2 is what this screen treats as connected; any other value routes
        // actions to connectDevice.
        return (PillowActivity.connectState == 2 ? true : false);
    }

    /**
     * 发送关闭连接广播
     */
    private void sendCloseConnect() {
        Intent intent = new Intent();
        intent.setAction("action_close_connect");
        sendBroadcast(intent);
    }

    @Override
    protected void initVariables() {
        // Binding must happen before any method touches the annotated view fields.
        ButterKnife.bind(this);
        actionbar.setTitle("止鼾枕设置");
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
        // getParcelableExtra returns null when the starting intent has no "device" extra. That
        // null is what sendConnectBle would later broadcast.
        bluetoothDevice = getIntent().getParcelableExtra("device");
    }

    /**
     * 请求设备状态信息
     */
    private void requestStatusInfo() {
        // While a sync is running, this returns without showing a progress dialog;
        // canOperateDevice shows the toast.
        if (!canOperateDevice()) {
            return;
        }
        // The dialog shown here is closed by the first broadcast statusReceiver gets, whatever its
        // action.
        DialogUtil.showProgressDialog(this, true, "初始化设备状态...");
        Intent intent = new Intent();
        intent.setAction("action_status_info");
        sendBroadcast(intent);
    }

    /**
     * 注册设备状态接收器
     */
    private void registerStatusReceiver() {
        // Every action added here must have a case in statusReceiver. Unlisted actions never reach
        // it.
        IntentFilter intent = new IntentFilter();
        intent.addAction("action_gatt_connecting");
        intent.addAction("action_gatt_connected");
        intent.addAction("action_gatt_disconnected");
        // 接收历史数据失败
        intent.addAction("action_receive_history_data_failed");
        // 接收历史数据完成
        intent.addAction("action_receive_history_data_finish");
        // 接收历史数据超时
        intent.addAction("action_receive_history_data_time_out");
        // 接收设备状态信息成功
        intent.addAction("action_status_info_success");
        // 接收设备状态信息超时
        intent.addAction("action_status_info_time_out");
        // 接收设备状态信息失败
        intent.addAction("action_status_info_failed");
        // 接收夜灯设置成功
        intent.addAction("action_night_light_success");
        // 接收夜灯设置失败
        intent.addAction("action_night_light_failed");
        // 接收夜灯设置超时
        intent.addAction("action_night_light_time_out");
        // 接收灵敏度设置成功
        intent.addAction("action_sensitivity_success");
        // 接收灵敏度设置超时
        intent.addAction("action_sensitivity_time_out");
        // 接收灵敏度设置失败
        intent.addAction("action_sensitivity_failed");
        // 接收设备更新进度
        intent.addAction("action_update_firmware_progress");
        // 接收设备更新成功
        intent.addAction("action_update_firmware_success");
        // 接收设备更新超时
        intent.addAction("action_update_firmware_timeout");
        // 接收设备更新失败
        intent.addAction("action_update_firmware_failed");
        // From Android 13 the export flag is required. NOT_EXPORTED keeps broadcasts from other
        // apps out of this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(statusReceiver, intent, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(statusReceiver, intent);
        }
    }

    // 设备状态接收器
    BroadcastReceiver statusReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Dismissing first, for every action including progress ticks, is how the progress
            // dialogs shown by requestStatusInfo, sendSensitivity and sendNightLight get closed.
            DialogUtil.dismissProgressDialog();
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case "action_gatt_connecting":
                    break;
                case "action_gatt_connected":
                    // Re-shows a dialog right after the dismiss above; the next broadcast that
                    // arrives closes it.
                    DialogUtil.showProgressDialog(PillowSettingActivity.this, true, "设备已连接,正在同步数据...");
                    break;
                case "action_gatt_disconnected":
                    ToastUtil.showToast(PillowSettingActivity.this, "设备连接已断开");
                    break;
                // Each outcome of a history sync (failed, finished or timed out) leads to a fresh
                // status request, so the settings reflect the device once syncing ends.
                case "action_receive_history_data_failed":
                    requestStatusInfo();
                    break;
                case "action_receive_history_data_finish":
                    requestStatusInfo();
                    break;
                case "action_receive_history_data_time_out":
                    requestStatusInfo();
                    break;
                case "action_status_info_success":
                    // Byte 8 is read as the sensitivity level, byte 9 as the light mode, and bytes
                    // 10 to 12 as red, green and blue, so the reply needs at least 13 bytes. For
                    // example, bytes 0x00, 0x30, 0xFF give colorHex "0030ff", which checks the
                    // blue radio.
                    byte[] back = intent.getByteArrayExtra("device_back_data_result");
                    Logger.d("设备状态信息:" + Arrays.toString(back));
                    sensitivityLevel = back[8];
                    nightLightMode = back[9];
                    colorHex = byteToHex(back[10]) + byteToHex(back[11]) + byteToHex(back[12]);
                    nightLightParam[0] = nightLightMode;
                    // Converts colorHex back to raw bytes. The (byte) cast turns 0xFF (255) into
                    // -1, which keeps the same bit pattern the device sent.
                    nightLightParam[1] = (byte) Integer.parseInt(colorHex.substring(0, 2), 16);
                    nightLightParam[2] = (byte) Integer.parseInt(colorHex.substring(2, 4), 16);
                    nightLightParam[3] = (byte) Integer.parseInt(colorHex.substring(4, 6), 16);
                    updateSensitivityProgress();
                    updateModeRadio();
                    updateColorRadio();
                    break;
                case "action_status_info_time_out":
                    DialogUtil.dismissProgressDialog();
                    ToastUtil.showToast(context, "获取设备状态信息超时");
                    break;
                case "action_status_info_failed":
                    DialogUtil.dismissProgressDialog();
                    ToastUtil.showToast(context, "获取设备状态信息失败");
                    break;
                case "action_night_light_success":
                    ToastUtil.showToast(context, "夜灯设置成功");
                    break;
                case "action_night_light_failed":
                    ToastUtil.showToast(context, "夜灯设置失败");
                    break;
                case "action_night_light_time_out":
                    ToastUtil.showToast(context, "夜灯设置超时");
                    break;
                case "action_sensitivity_success":
                    ToastUtil.showToast(context, "灵敏度设置成功");
                    break;
                case "action_sensitivity_time_out":
                    ToastUtil.showToast(context, "灵敏度设置超时");
                    // Snaps the bar back to the last position confirmed by a status reply, undoing
                    // the user's drag.
                    seekBar.setProgress(sensitivityProgress);
                    break;
                case "action_sensitivity_failed":
                    ToastUtil.showToast(context, "灵敏度设置失败");
                    seekBar.setProgress(sensitivityProgress);
                    break;
                case "action_update_firmware_progress":
                    Bundle bundle = intent.getExtras();
                    // Values above 100 are clamped to the dialog maximum; values below 0 are
                    // passed through unchanged.
                    int i = bundle.getInt("progress");
                    // The dialog is built on the first progress tick and reused afterwards. The
                    // terminal cases dismiss it but keep the instance, so a later update shows it
                    // again.
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(PillowSettingActivity.this, R.style.MyDialog_update);
                        progressDialog.setTitle("正在更新固件,可能需要几分钟,请稍等...");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setMax(100);
                        progressDialog.setProgress(0);
                    }
                    if (i > 100) {
                        i = 100;
                    }
                    progressDialog.setProgress(i);
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    break;
                case "action_update_firmware_success":
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    showUpdateToast(context);
                    break;
                case "action_update_firmware_timeout":
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    ToastUtil.showToast(context, "固件升级超时");
                    break;
                case "action_update_firmware_failed":
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    ToastUtil.showToast(context, "固件升级失败!");
                    break;
            }
        }
    };

    @Override
    protected void initListeners() {
        // 注册接收器
        registerStatusReceiver();
        // Only the release of a drag acts; intermediate progress changes are ignored.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // When the device is not connected, the drag is undone and the connect prompt is
                // shown instead of sending anything.
                if (!isDeviceMode()) {
                    seekBar.setProgress(sensitivityProgress);
                    connectDevice();
                    return;
                }
                // Snaps the bar to one of three stops and sends the matching code. 0 to 32 gives 0
                // and 0x03, 33 to 66 gives 50 and 0x02, and 67 to 100 gives 100 and 0x01; for
                // example, a release at 40 becomes 50 and 0x02. sensitivityProgress is not changed
                // here, so a failure restores the last value reported by the device.
                if (seekBar.getProgress() >= 33 && seekBar.getProgress() <= 66) {
                    seekBar.setProgress(50);
                    sendSensitivity((byte) 0x02);
                } else if (seekBar.getProgress() < 33) {
                    seekBar.setProgress(0);
                    sendSensitivity((byte) 0x03);
                } else if (seekBar.getProgress() > 66) {
                    seekBar.setProgress(100);
                    sendSensitivity((byte) 0x01);
                }
            }
        });
        rb_Always.setOnCheckedChangeListener(this);
        rb_Always_off.setOnCheckedChangeListener(this);
        rb_Breath.setOnCheckedChangeListener(this);
        rb_Yellow.setOnCheckedChangeListener(this);
        rb_White.setOnCheckedChangeListener(this);
        rb_Blue.setOnCheckedChangeListener(this);
        rb_Green.setOnCheckedChangeListener(this);
        // Handled by onClick below.
        tv_updete.setOnClickListener(this);
    }

    // 设置灵敏度
    private void sendSensitivity(byte mode) {
        if (!canOperateDevice()) {
            return;
        }
        DialogUtil.showProgressDialog(this, true, "正在设置灵敏度...");
        Intent intent = new Intent();
        intent.setAction("action_sensitivity");
        // Sent as a single-byte extra, one of the three codes chosen in onStopTrackingTouch.
        intent.putExtra("sensitivity_param", mode);
        sendBroadcast(intent);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pillow_setting;
    }

    @Override
    protected void initViews() {
// 硬件初始化, 通过BluetoothManager类去获取BluetoothAdapter实例
        final BluetoothManager bluetoothManager = (BluetoothManager) getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        // If the service is unavailable, bluetoothAdapter stays null.
        if (bluetoothManager != null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        // Connected: fetch the current settings. Otherwise, prompt the user to connect.
        if (isDeviceMode()) {
            // 请求设备状态信息
            requestStatusInfo();
        } else {
            connectDevice();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                // A successful enable only shows a toast; the user has to trigger the action again
                // to reach the connect dialog.
                if (resultCode == Activity.RESULT_OK) {
                    ToastUtil.showToast(this, "已打开蓝牙");
                }
                break;
        }
    }

    // 连接设备
    private void connectDevice() {

        // When Bluetooth is off, this asks the system to enable it and stops, without showing the
        // connect dialog.
        if (!bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            return;
        }

        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle("连接止鼾枕");
        dialog.setMessage("设备未连接,请连接");
        dialog.setCancelText(getString(R.string.ky_str_dialog_cancle));
        dialog.setConfirmText("连接");
        dialog.setCancelable(true);
        dialog.setCancelListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick(ConfirmDialog dialog2) {
                dialog.dismiss();
            }
        });

        dialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick(ConfirmDialog dialog2) {
                // The close broadcast goes out before the connect broadcast, so the connection
                // component drops any old link before connecting to the device passed in the
                // intent.
                dialog.dismiss();
                DialogUtil.showProgressDialog(PillowSettingActivity.this, true,
                        "正在连接设备...");

                // 断开当前连接
                sendCloseConnect();
                // 发起新的连接
                sendConnectBle(bluetoothDevice);
            }
        });
        dialog.show();
    }

    /**
     * 发送连接blue广播
     */
    private void sendConnectBle(BluetoothDevice device) {
        // The receiving side reads the device under the "ble_devices" key.
        Intent intent = new Intent();
        intent.setAction("action_connect_ble");
        Bundle bundle = new Bundle();
        bundle.putParcelable("ble_devices", device);
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    /**
     * 当前是否可以操作设备(发送小夜灯设置，颜色设置，灵敏度设置等指令)
     */
    public boolean canOperateDevice() {
        // Gate shared by every command sender: while PillowActivity reports syncing, commands are
        // refused with a toast.
        if (PillowActivity.syncing) {
            ToastUtil.showToast(PillowSettingActivity.this, "正在同步数据，暂时不能操作设备！");
            return false;
        }
        return true;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 判断是选中状态
        if (!isChecked) {
            return;
        }
        // 只针对点击
        if (!buttonView.isPressed()) {
            return;
        }
        if (!isDeviceMode()) {
            // 单选组处理完这次点选后再还原为设备当前的选择
            buttonView.post(() -> {
                ((RadioGroup) buttonView.getParent()).clearCheck();
                if (colorButton != null) {
                    colorButton.setChecked(true);
                }
                if (lightModeButton != null) {
                    lightModeButton.setChecked(true);
                }
            });
            connectDevice();
            return;
        }
        switch (buttonView.getId()) {
            case R.id.rb_pillow_set_always:
                // Mode cases change only byte 0. The colour bytes keep their last values and are
                // sent along unchanged.
                nightLightParam[0] = 0x01;
                sendNightLight("正在设置夜灯模式...");
                break;
            case R.id.rb_pillow_set_always_off:
                nightLightParam[0] = 0x02;
                sendNightLight("正在设置夜灯模式...");
                break;
            case R.id.rb_pillow_set_breath:
                nightLightParam[0] = 0x03;
                sendNightLight("正在设置夜灯模式...");
                break;
            case R.id.rb_pillow_set_blue:
                // Colour cases set colorHex and let setNightLightColor fill bytes 1 to 3, keeping
                // the current mode byte.
                colorHex = "0030ff";
                setNightLightColor();
                break;
            case R.id.rb_pillow_set_white:
                colorHex = "ffffff";
                setNightLightColor();
                break;
            case R.id.rb_pillow_set_yellow:
                colorHex = "ffff00";
                setNightLightColor();
                break;
            case R.id.rb_pillow_set_green:
                colorHex = "73f83e";
                setNightLightColor();
                break;
        }
    }

    // 设置夜灯颜色
    private void setNightLightColor() {
        // For example, "73f83e" gives 0x73 = 115, 0xf8 = 248, stored as byte -8, and 0x3e = 62.
        nightLightParam[1] = (byte) Integer.parseInt(colorHex.substring(0, 2), 16);
        nightLightParam[2] = (byte) Integer.parseInt(colorHex.substring(2, 4), 16);
        nightLightParam[3] = (byte) Integer.parseInt(colorHex.substring(4, 6), 16);
        sendNightLight("正在设置夜灯颜色...");
    }

    // 发送夜灯指令
    private void sendNightLight(final String message) {
        if (!canOperateDevice()) {
            return;
        }
        DialogUtil.showProgressDialog(this, true, message);
        Intent intent = new Intent();
        intent.setAction("action_night_light");
        // The same array instance is mutated by later taps and status replies, so it holds the
        // latest mode and colour together.
        intent.putExtra("night_light_param", nightLightParam);
        sendBroadcast(intent);
    }

    // 更新灵敏度显示
    private void updateSensitivityProgress() {
        // Inverse of the mapping in onStopTrackingTouch: 1 gives 100, 2 gives 50, 3 gives 0. Any
        // other level leaves both the bar and sensitivityProgress unchanged.
        switch (sensitivityLevel) {
            case 1:
                sensitivityProgress = 100;
                seekBar.setProgress(100);
                break;
            case 2:
                sensitivityProgress = 50;
                seekBar.setProgress(50);
                break;
            case 3:
                sensitivityProgress = 0;
                seekBar.setProgress(0);
                break;
        }
    }

    // 更新夜灯模式选择
    private void updateModeRadio() {
        // Also records which button the revert in onCheckedChanged should re-check. A mode outside
        // 1 to 3 leaves the radios and lightModeButton as they were.
        switch (nightLightParam[0]) {
            case 1:
                rb_Always.setChecked(true);
                lightModeButton = rb_Always;
                break;
            case 2:
                rb_Always_off.setChecked(true);
                lightModeButton = rb_Always_off;
                break;
            case 3:
                rb_Breath.setChecked(true);
                lightModeButton = rb_Breath;
                break;
        }
    }

    // 更新颜色选择
    private void updateColorRadio() {
        // Only these four exact lowercase strings match. Any other device colour leaves the colour
        // radios and colorButton unchanged.
        switch (colorHex) {
            case "ffff00":
                rb_Yellow.setChecked(true);
                colorButton = rb_Yellow;
                break;
            case "ffffff":
                rb_White.setChecked(true);
                colorButton = rb_White;
                break;
            case "0030ff":
                rb_Blue.setChecked(true);
                colorButton = rb_Blue;
                break;
            case "73f83e":
                rb_Green.setChecked(true);
                colorButton = rb_Green;
                break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_pillow_set_update://点击更新
                // With neither value stored, both default to "1.0.0", they compare equal, and no
                // update is offered.
                String versionLatest = KYunHealthApplication.getInstance().getStringValue("pillow_firmware_version_latest", "1.0.0");
                String versionLocal = KYunHealthApplication.getInstance().getStringValue("pillow_firmware_version_local", "1.0.0");
                try {
                    // A result of 0 or more means the local version is not older than the latest
                    // one.
                    if (compareVersion(versionLocal, versionLatest) >= 0) {
                        Toast toast = Toast.makeText(PillowSettingActivity.this, "当前固件无需更新!", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        if (isDeviceMode()) {
                            showFirmwareUpdateDialog(PillowSettingActivity.this);
                        } else {
                            connectDevice();
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(getApplicationContext(), "当前固件无需更新!");
                }
                break;
        }
    }

    /**
     * 显示自定义布局的toast, 显示在屏幕中央
     */
    private void showUpdateToast(Context context) {

        // Uses an inflated layout instead of plain text, centred on screen; only the firmware
        // success case calls it.
        Toast toast = new Toast(getApplicationContext());
        View view = LayoutInflater.from(context).inflate(R.layout.layout_firmware_update_toast, null);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    // 按点分段逐段比较版本号
    private int compareVersion(String a, String b) {
        // Splits on literal dots and compares segments as integers, treating a missing segment as
        // 0. For example, "1.2" vs "1.10" gives -1 because 2 < 10, and "1.0" vs "1.0.0" gives 0.
        // An empty or non-numeric segment throws NumberFormatException.
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
            int y = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private String byteToHex(byte b) {
        // Masking with 0xFF maps a negative byte to 0..255. For example, (byte) 0xF8, which is -8,
        // becomes "f8", and 0x05 is padded to "05", so each byte yields exactly two digits.
        String str = Integer.toHexString(b & 0xFF);
        if (str.length() == 1) {
            str = "0" + str;
        }
        return str;
    }

    @Override
    protected void onDestroy() {
        if (statusReceiver != null) {
            // Matches the registration made in registerStatusReceiver.
            unregisterReceiver(statusReceiver);
        }
        super.onDestroy();
    }
}
