/*
 * Runs a blood-lipid measurement screen. After the needed Bluetooth or location permissions are
 * granted, it scans for the meter through SinoUtil and connects through CardioBluetoothManager.
 * The meter's data becomes four values, which are shown and posted to the server; the reply sets
 * the category icons and may open points and advice dialogs. Bluetooth, SDK and Timer callbacks
 * send message codes to handler, which updates the status line, button and rings. The flags
 * scanning, connected and canStart, together with rawBuffer, are shared between those callbacks
 * and the handler, and stopMeasuring tears everything down in onDestroy.
 */
package com.elvitec.android.health.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.history.BloodLipidHistoryActivity;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.callback.SimpleHttpCallback;
import com.elvitec.android.health.cardiocheck.CardioBluetoothManager;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.BloodLipidEntity;
import com.elvitec.android.health.entity.EveryDayEntity;
import com.elvitec.android.health.dortano.service.BluetoothService;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.ScreenshotUtils;
import com.elvitec.android.health.utils.ShareUtils;
import com.elvitec.android.health.utils.SinoUtil;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.view.ColorCircleRingProgressView;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.umeng.socialize.UMShareAPI;
import com.zhy.http.okhttp.callback.StringCallback;

import androidx.annotation.RequiresApi;
import listener.CardioDeviceListener;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class BloodLipidMeasureActivity extends BaseActivity {

    /**
     * Request code for the system enable-Bluetooth dialog; onActivityResult starts a search when
     * this request returns RESULT_OK and the adapter reports enabled.
     */
    private final int REQUEST_CODE_BLUETOOTH = 100;


    /**
     * Created in initBluetooth with bluetoothCallback attached; it connects to the device that
     * SinoUtil's scan hands back and reports link events and raw data through that listener.
     */
    private CardioBluetoothManager bluetoothHelper;

    private TextView startButton;
    private ColorCircleRingProgressView progressRing;
    private ColorCircleRingProgressView idleRing;
    private Animation loadingAnimation;
    private TextView statusText;
    private RelativeLayout rootLayout;

    private TextView tcText;
    private ImageView tcIcon;
    private TextView tgText;
    private ImageView tgIcon;
    private TextView ldlText;
    private ImageView ldlIcon;
    private TextView hdlText;
    private ImageView hdlIcon;
    private RelativeLayout indexIntroLayout;
    private TextView indexStandardText;
    private ImageView indexImage;

    /**
     * Null when the phone has no Bluetooth adapter; checkBluetoothAndStart shows a toast in that
     * case instead of scanning.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * True while a SinoUtil scan runs; the SEARCH_TIMEOUT_MS check in searchDevice reports "not
     * found" only if it is still true, and onFailure status 2000 or searchDevice(false) clears it.
     */
    private boolean scanning;
    /**
     * Set in SinoUtil's onComplete when it returns a BluetoothDevice; the MSG_CONNECTING case
     * connects to it.
     */
    private BluetoothDevice selectedDevice;
    private static final long SEARCH_TIMEOUT_MS = 10000L;

    /**
     * Keeps a tap from starting a second search: checkBluetoothAndStart clears it when a search
     * begins, and MSG_DISCONNECTED, MSG_RESULT and a successful upload set it again.
     */
    private boolean canStart = true;
    private KYunHealthApplication app;
    private RxPermissions permissions;

    @Override
    protected int getLayoutId() {
        return com.elvitec.android.health.R.layout.activity_blood_lipid_measure;
    }

    /**
     * Message codes for handler. Callbacks on other threads send these so the view changes run on
     * the main thread that built the handler.
     */
    private final int
            MSG_CONNECTING = 1,
            MSG_CONNECTED = 2,
            MSG_UNIT_ERROR = 6,
            MSG_SEARCHING = 7,
            MSG_RESULT = 8,
            MSG_DISCONNECTED = 9,
            MSG_ADVICE = 10;


    @Override
    protected void initVariables() {


        // The share action captures this layout as the screenshot to share.
        final LinearLayout share = findViewById(com.elvitec.android.health.R.id.share);
        ActionBar actionBar = findViewById(com.elvitec.android.health.R.id.actionbar);
        actionBar.setTitle("血脂");
        actionBar.setBackAction(new ActionBar.Action() {
            @Override
            public int getDrawable() {
                // -1 means no custom icon for the back action, which only closes the screen.
                return -1;
            }

            @Override
            public void performAction(View v) {
                finish();
            }
        });

        actionBar.setViewPlusAction(new ActionBar.Action() {
            @Override
            public int getDrawable() {
                return com.elvitec.android.health.R.drawable.share_iv_seletor;
            }

            @Override
            public void performAction(View v) {
                // On Huawei devices a tip about the storage permission is shown when either
                // storage permission is missing; the share runs right after whether or not it is
                // granted.
                if (BrandUtil.isBrandHuawei()) {
                    if (!permissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) || !permissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        com.elvitec.android.health.widget.TipBar.make(rootLayout, "读写存储权限使用说明:\n使用分享功能", 4, 2).show();
                    }
                }
                ScreenshotUtils.loadAndShare(BloodLipidMeasureActivity.this, share, "健康饮食，平衡血脂", "3", new ScreenshotUtils.ShotCallback() {
                    @Override
                    public void onComplete() {

                    }
                });
            }
        });

    }

    @Override
    protected void initListeners() {
        // RxPermissions is built here because onClick and the share action use it; the spinner
        // animation is loaded once and reused by every startProgressAnimation call.
        permissions = new RxPermissions(this);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.ky_loading_animation);
        // initBluetooth passes rootLayout, which initViews assigns, so the view lookups must
        // already have run.
        initBluetooth();
    }

    @Override
    protected void initData() {
        this.app = KYunHealthApplication.getInstance();
        // A BloodLipidBean passed under the "lipid" extra pre-fills the four values and their
        // icons; without it the fields keep their layout defaults.
        EveryDayEntity.BloodLipidBean tempBean = (EveryDayEntity.BloodLipidBean) getIntent().getSerializableExtra("lipid");
        if (tempBean != null) {
            showLipidBean(tempBean);
        }
    }

    @Override
    protected void initViews() {

        findViewById(com.elvitec.android.health.R.id.ky_physique_device_introduce_info).setOnClickListener(this);
        startButton = findViewById(com.elvitec.android.health.R.id.tv_completeness);
        startButton.setOnClickListener(this);
        progressRing = findViewById(com.elvitec.android.health.R.id.rb_press_num);
        idleRing = findViewById(com.elvitec.android.health.R.id.rb_press_num_no_color);
        statusText = findViewById(com.elvitec.android.health.R.id.ky_physique_bluetooth_device_comment);
        rootLayout = findViewById(com.elvitec.android.health.R.id.rl_blood_lipid_activity);
        // The four result rows reuse ids named after another screen: weight holds TC, bmi holds
        // TG, age holds LDL and fat holds HDL.
        tcText = findViewById(com.elvitec.android.health.R.id.weight_num);
        tcIcon = findViewById(com.elvitec.android.health.R.id.weight_type);
        tgText = findViewById(com.elvitec.android.health.R.id.bmi_num);
        tgIcon = findViewById(com.elvitec.android.health.R.id.bmi_type);
        ldlText = findViewById(com.elvitec.android.health.R.id.age_num);
        ldlIcon = findViewById(com.elvitec.android.health.R.id.age_type);
        hdlText = findViewById(com.elvitec.android.health.R.id.fat_num);
        hdlIcon = findViewById(com.elvitec.android.health.R.id.fat_type);

        findViewById(com.elvitec.android.health.R.id.history_weight).setOnClickListener(this);
        findViewById(com.elvitec.android.health.R.id.data_line_weight).setOnClickListener(this);
        findViewById(com.elvitec.android.health.R.id.weight_write_data).setOnClickListener(this);
        findViewById(com.elvitec.android.health.R.id.ky_physique_device_introduce_info).setOnClickListener(this);
        // Each explain image opens the shared hint overlay with its own picture through
        // showIndexHint; tapping the overlay hides it again.
        findViewById(com.elvitec.android.health.R.id.ky_physique_weight_explain_image).setOnClickListener(this);
        findViewById(com.elvitec.android.health.R.id.ky_physique_bmi_explain_image).setOnClickListener(this);
        findViewById(com.elvitec.android.health.R.id.ky_physique_body_age_explain_image).setOnClickListener(this);
        findViewById(com.elvitec.android.health.R.id.ky_physique_fat_rate_explain_image).setOnClickListener(this);
        indexIntroLayout = findViewById(com.elvitec.android.health.R.id.ky_blood_lipid_each_index_introduce);
        indexStandardText = findViewById(com.elvitec.android.health.R.id.ky_physique_each_index_standard);
        indexImage = findViewById(com.elvitec.android.health.R.id.ky_physique_each_index);
        indexIntroLayout.setOnClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the share SDK receives results of the screens it opened.
        UMShareAPI.get(BloodLipidMeasureActivity.this).onActivityResult(requestCode, resultCode, data);
        // Only the enable-Bluetooth request starts a search here; posting startSearchTask with a
        // 10 ms delay runs it after this callback has returned.
        if (requestCode == REQUEST_CODE_BLUETOOTH) {
            if (resultCode == Activity.RESULT_OK) {
                ToastUtil.showToast(this, "蓝牙开启");
                if (bluetoothAdapter.isEnabled()) {
                    handler.postDelayed(startSearchTask, 10);
                }
            }
        }

        // Any screen that returns result code 101 must put a BloodLipidBean under "lipid", which
        // is shown at once.
        if (resultCode == 101) {
            EveryDayEntity.BloodLipidBean tempBean = (EveryDayEntity.BloodLipidBean) data.getSerializableExtra("lipid");
            showLipidBean(tempBean);
        }


    }

    @Override
    @SuppressLint({"MissingPermission", "CheckResult"})
    public void onClick(View v) {
        Bundle b;
        Intent i;
        switch (v.getId()) {
            case R.id.tv_completeness:
                // From Android 12 (S) the scan and connect permissions are requested together with
                // location; below that only location is asked for. Both paths reach
                // checkBluetoothAndStart only when RxPermissions reports every requested
                // permission granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                    // On Huawei devices a usage tip is shown before the system dialog when the key
                    // permission is still missing.
                    if (BrandUtil.isBrandHuawei()) {
                        if (!permissions.isGranted(Manifest.permission.BLUETOOTH_SCAN)) {
                            com.elvitec.android.health.widget.TipBar.make(rootLayout, "蓝牙扫描和连接权限使用说明:\n连接血脂仪设备同步数据", 4, 2).show();
                        }
                    }
                    permissions.request(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).subscribe((Boolean granted) -> onScanPermissionResult(granted));

                } else {
                    if (BrandUtil.isBrandHuawei()) {
                        if (!permissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            com.elvitec.android.health.widget.TipBar.make(rootLayout, "定位权限使用说明:\n连接血脂仪设备同步数据", 4, 2).show();
                        }
                    }
                    permissions.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).subscribe((Boolean granted) -> onLocationPermissionResult(granted));

                }
                break;
            case R.id.weight_write_data:
                // Manual entry; its result comes back through onActivityResult.
                startActivityForResult(new Intent(this, BloodLipidRecordActivity.class), 100);
                break;

            case R.id.data_line_weight:
                b = new Bundle();
                b.putInt("graph", 10);
                b.putString("title", "血脂数据统计");
                b.putString("sharePoint", "12");
                openActivity(GraphActivity.class, b);
                break;
            case R.id.history_weight:
                startActivity(new Intent(this, BloodLipidHistoryActivity.class));
                break;
            case R.id.ky_physique_weight_explain_image:
                showIndexHint(R.drawable.ky_toast_tc);
                break;
            case R.id.ky_physique_body_age_explain_image:
                showIndexHint(R.drawable.ky_toast_ldl);
                break;
            case R.id.ky_physique_bmi_explain_image:
                showIndexHint(R.drawable.ky_toast_tg);
                break;
            case R.id.ky_physique_fat_rate_explain_image:
                showIndexHint(R.drawable.ky_toast_hdl);
                break;
            case R.id.ky_physique_device_introduce_info:
                i = new Intent(this, WebViewActivity.class);
                b = new Bundle();
                b.putString("url", "https://cms.healthapp.example/front/help/article/3");
                b.putString("title", "血脂仪使用说明");
                b.putString("TAG", "0");
                b.putString("useSelfTitle", "血脂仪使用说明");
                i.putExtras(b);
                startActivity(i);
                break;
            case R.id.ky_blood_lipid_each_index_introduce:
                // Tapping the overlay closes it together with the standard text.
                indexIntroLayout.setVisibility(View.GONE);
                indexStandardText.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Both permission paths end here; a refusal does nothing, so the button just stays as it was.
     */
    private void onScanPermissionResult(Boolean granted) throws Throwable {
        if (granted) {
            checkBluetoothAndStart();
        }
    }

    private void onLocationPermissionResult(Boolean granted) throws Throwable {
        if (granted) {
            checkBluetoothAndStart();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Starts the connection and arms a 10 s watchdog. If MSG_CONNECTED has not set
                // connected by then, the scan is stopped, the link dropped and a fresh search
                // posted, unless the screen was destroyed in the meantime.
                case MSG_CONNECTING:
                    statusText.setText("正在连接设备...");
                    bluetoothHelper.connect(selectedDevice);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (destroyed) return;
                            if (!connected) {
                                searchDevice(false);
                                if (bluetoothHelper != null)
                                    bluetoothHelper.disconnect();
                                handler.postDelayed(startSearchTask, 10);
                            }
                        }
                    }, 10000);
                    break;
                case MSG_CONNECTED:
                    // A new connection discards any half-collected report and blanks the four
                    // values, so an old reading is not mistaken for the next one.
                    connected = true;
                    statusText.setText("已连接,请开始测量");
                    rawBuffer = "";
                    tcText.setText("");
                    tgText.setText("");
                    ldlText.setText("");
                    hdlText.setText("");

                    break;
                case MSG_SEARCHING:
                    // msg.obj carries the searching text from searchDevice; the button reads "开始"
                    // while the spinner runs.
                    startProgressAnimation();
                    startButton.setText("开始");
                    statusText.setText(msg.obj + "");
                    break;
                case MSG_DISCONNECTED:
                    // The button reverts to "连接" and canStart is set again so the next tap can
                    // search.
                    startButton.setText("连接");
                    showStatus("蓝牙连接已断开");
                    canStart = true;
                    connected = false;
                    break;
                case MSG_UNIT_ERROR:
                    // Only the status line changes; decodeLipidResponse skips the upload in this
                    // case.
                    statusText.setText("请把数据单位调整至mmol/L");
                    break;
                case MSG_RESULT:
                    // Ends a run, either from the scan timeout or an SDK success text: showStatus
                    // stops the spinner and another start is allowed.
                    canStart = true;
                    startButton.setText("开始");
                    showStatus(msg.obj + "");
                    break;
                case MSG_ADVICE:
                    // Sent 2 s after the points dialog so that the advice dialog follows it.
                    String temp = msg.obj.toString();
                    DialogUtil.showBloodLipidAlert(temp, BloodLipidMeasureActivity.this, app.getLoginId());
                    break;
            }
        }

    };

    /**
     * Set in onDestroy; the connect watchdog checks it so it never restarts a search on a finished
     * screen.
     */
    private boolean destroyed = false;
    /**
     * True from MSG_CONNECTED until MSG_DISCONNECTED or a scan timeout; while it is set
     * checkBluetoothAndStart shows the measure prompt instead of searching.
     */
    private boolean connected = false;
    /**
     * Last packet seen on the short-frame characteristic; an identical follow-up packet is dropped
     * so one reading is uploaded once.
     */
    private String lastRawData = "";

    /**
     * Receives CardioBluetoothManager events. Connect and disconnect are forwarded to handler,
     * while data is parsed here and may start an upload directly.
     */
    private CardioDeviceListener bluetoothCallback = new CardioDeviceListener() {
        @Override
        public void onDisconnected(Context context, Intent intent) {
            Message msg = new Message();
            msg.what = MSG_DISCONNECTED;
            handler.sendMessage(msg);
        }

        @Override
        public void onConnected(Context context, Intent intent) {
            Message msg = new Message();
            msg.what = MSG_CONNECTED;
            handler.sendMessage(msg);
        }

        @Override
        public void onDataReceived(String uuid, String data) {
            // Packets on CHARACTERISTIC_UUID_1002 are single frames of space-separated hex bytes;
            // packets from any other characteristic are treated as pieces of a longer text report.
            if (TextUtils.equals(uuid, BluetoothService.CHARACTERISTIC_UUID_1002.toString())) {
                //得到UUID内数据
                String[] bytes = data.split(" ");
                if (TextUtils.equals(lastRawData, data)) {
                    return;
                }
                lastRawData = data;

                // Only a frame of exactly 20 tokens is read; any other length is ignored. Tokens
                // 17 and 18 are added as two numbers, not combined as high and low byte.
                if (bytes.length == 20) {
                    int m = Integer.parseInt(bytes[17], 16);
                    int n = Integer.parseInt(bytes[18], 16);
                    int all = m + n;

                    double cholesterol;
                    // The value is used only when token 4 is "61"; otherwise a toast asks for the
                    // meter's cholesterol mode. Example: tokens "50" and "2A" give 80 + 42 = 122,
                    // and 122 / 38.66 = 3.1557..., which becomes "3.16".
                    if (TextUtils.equals("61", bytes[4])) {
                        cholesterol = all / 38.66;
                        String[] values = new String[4];
                        BigDecimal bd = new BigDecimal("" + cholesterol);
                        // Rounds half-up to two decimals; the other three slots get a single space
                        // so uploadLipidResult still finds four entries.
                        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                        values[0] = bd.toString();
                        values[1] = (" ");
                        values[2] = (" ");
                        values[3] = (" ");
                        uploadLipidResult(values);
                    } else {

                        ToastUtil.showToast(BloodLipidMeasureActivity.this, "请将设备调至胆固醇模式进行测试!");
                    }

                }


            } else {
                // collect the report until its end marker has arrived
                rawBuffer = rawBuffer + data.replace(" ", "");
                // Spaces are stripped so the buffer is one continuous hex string; once the end
                // marker appears anywhere in it the whole buffer is decoded and cleared for the
                // next report.
                if (rawBuffer.contains("20220A0A4E0A")) {
                    decodeLipidResponse(rawBuffer);
                    rawBuffer = "";
                }
            }


        }
    };
    /**
     * Hex text of the report gathered so far; cleared on connect, after decoding and at each
     * upload.
     */
    private String rawBuffer = "";

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)

    private void stopMeasuring() {
        // Drops every pending message and delayed runnable (connect watchdog, scan timeout, queued
        // search) so none of them runs after teardown.
        handler.removeCallbacksAndMessages(null);
        searchDevice(false);
        // The scan helper is released first; then this screen's listener is detached before the
        // manager disconnects and is released.
        SinoUtil.getInstance().release();
        if (null != bluetoothHelper) {
            bluetoothHelper.removeListener(bluetoothCallback);
            bluetoothHelper.disconnect();
            bluetoothHelper.release();
        }
        startButton.setText("开始");
        showStatus("点击开始,立即测量");
    }

    /**
     * Splits the hex report into lines at each "0A", takes the hex between the first and last "22"
     * of each line and files it into one of four slots by the hex tag the line contains.
     */
    private void decodeLipidResponse(String data) {
        Logger.i("血脂仪返回数据:" + data);
        boolean wrongUnit = false;
        String[] parts = data.split("0A");
        // A slot whose tagged line is missing from the report stays empty.
        String[] values = {"", "", "", ""};
        String curValue, unEnCode;
        for (int i = 0; i < parts.length; i++) {
            String curPart = parts[i];
            // the empty line and the "N" of the end marker hold no quoted value
            if (curPart.indexOf("22") == curPart.lastIndexOf("22")) {
                continue;
            }
            // The check above guarantees two distinct markers, so this span is well formed; a line
            // with none or one is skipped.
            curValue = curPart.substring(curPart.indexOf("22") + 2, curPart.lastIndexOf("22"));
            // The tag tests run in this order and the first match wins. Slots 0 to 3 are later
            // read by uploadLipidResult as tc, hdl, tg and ldl.
            if (curPart.contains("2243484F4C")) {
                // The value is turned into text, everything up to the first ":" is dropped and the
                // characters * - < > and space are removed; e.g. "x: <5.20 mmol/L" becomes
                // "5.20mmol/L". Without a ":" the whole text is kept, since indexOf gives -1 and
                // the cut starts at 0.
                unEnCode = new String(hexToBytes(curValue));
                unEnCode = unEnCode.substring(unEnCode.indexOf(":") + 1).replaceAll("[\\*\\-<> ]", "");
                values[0] = unEnCode;
            } else if (curPart.contains("2248444C2043484F4C")) {
                unEnCode = new String(hexToBytes(curValue));
                unEnCode = unEnCode.substring(unEnCode.indexOf(":") + 1).replaceAll("[\\*\\-<> ]", "");
                values[1] = unEnCode;
            } else if (curPart.contains("225452494720202020")) {
                unEnCode = new String(hexToBytes(curValue));
                unEnCode = unEnCode.substring(unEnCode.indexOf(":") + 1).replaceAll("[\\*\\-<> ]", "");
                values[2] = unEnCode;
            } else if (curPart.contains("2243414C43204C444C")) {
                unEnCode = new String(hexToBytes(curValue));
                unEnCode = unEnCode.substring(unEnCode.indexOf(":") + 1).replaceAll("[\\*\\-<> ]", "");
                values[3] = unEnCode;
            }
        }
        String[] mmValue = new String[4];
        // A slot in mg/dL or g/L stops the loop, sends MSG_UNIT_ERROR and cancels the upload;
        // otherwise "mmol/L" is stripped, e.g. "5.20mmol/L" becomes "5.20". A slot whose tag never
        // appeared is sent as an empty string.
        for (int i = 0; i < values.length; i++) {
            Logger.d("lipidValue[" + i + "]" + values[i]);
            if (values[i].contains("mg/dL") || values[i].contains("g/L")) {
                Message msg = new Message();
                msg.what = MSG_UNIT_ERROR;
                handler.sendMessage(msg);
                wrongUnit = true;
                break;
            } else {
                mmValue[i] = values[i].replace("mmol/L", "");
            }
        }
        if (!wrongUnit) {
            uploadLipidResult(mmValue);
        }


    }

    /**
     * Turns hex text into bytes two digits at a time, e.g. "4A" gives 4*16 + 10 = 74. Only
     * uppercase digits are found by indexOf, and an odd final digit is left out because the length
     * is halved with rounding down.
     */
    public static byte[] hexToBytes(String hexStr) {
        char[] hex = hexStr.toCharArray();
        byte[] rawData = new byte[hexStr.length() / 2];
        for (int i = 0; i < rawData.length; i++) {
            int index = i * 2;
            int v = "0123456789ABCDEF".indexOf(hex[index]) * 16 + "0123456789ABCDEF".indexOf(hex[index + 1]);
            rawData[i] = (byte) (v & 0xff);
        }
        return rawData;
    }

    @SuppressLint("CheckResult")
    private void initBluetooth() {
        SinoUtil.getInstance().requestBluetoothPermissions(this, rootLayout, "血脂仪");
        SinoUtil.getInstance().setCallback(new SimpleHttpCallback() {
            @Override
            public void onFailure(int status, String errorMessage) {
                super.onFailure(status, errorMessage);
                // Every failure shows its message first. Status 1 and 1001 stop there, 2 is
                // handled as a connection, 2000 only clears the scanning flag, and any other
                // status is handled as a disconnect.
                statusText.setText(errorMessage);
                switch (status) {
                    case 1:
                    case 1001:
                        break;
                    case 2:
                        Message msg = new Message();
                        msg.what = MSG_CONNECTED;
                        handler.sendMessage(msg);
                        break;
                    case 2000:
                        scanning = false;
                        break;
                    default:
                        Message disconnectedMsg = new Message();
                        disconnectedMsg.what = MSG_DISCONNECTED;
                        handler.sendMessage(disconnectedMsg);
                }
            }

            @Override
            public void onSuccess(String targetItem) {
                // A success text ends the run through MSG_RESULT, which stops the spinner and
                // shows it.
                super.onSuccess(targetItem);
                Message msg = new Message();
                msg.what = MSG_RESULT;
                msg.obj = targetItem;
                handler.sendMessage(msg);
            }

            @Override
            public void onComplete(Object object) {
                super.onComplete(object);
                // A BluetoothDevice starts the connect step; any other object is cast to String
                // and split at commas in tc, hdl, tg, ldl order for upload.
                if (object instanceof BluetoothDevice) {
                    selectedDevice = (BluetoothDevice) object;
                    Message msg = new Message();
                    msg.what = MSG_CONNECTING;
                    handler.sendMessage(msg);
                } else {
                    statusText.setText("上传数据中...");
                    String[] values = ((String) object).split(",");
                    uploadLipidResult(values);
                }


            }
        });
        bluetoothHelper = new CardioBluetoothManager(this);
        bluetoothHelper.addListener(bluetoothCallback);
    }

    /**
     * Fills the four values and maps each type code "0" to "3" onto one of four record icons; any
     * other code leaves that icon as it was. LDL and HDL icons are hidden when StringUtils.isEmpty
     * reports their type empty, while TC and TG icons are never hidden here.
     */
    private void showLipidBean(EveryDayEntity.BloodLipidBean tempBean) {

        tcText.setText(tempBean.getTc());
        tgText.setText(tempBean.getTg());
        hdlText.setText(tempBean.getHdl());
        ldlText.setText(tempBean.getLdl());
        if ("0".equals(tempBean.getTcType())) {
            tcIcon.setBackgroundResource(R.drawable.record_icon_small);
        } else if ("1".equals(tempBean.getTcType())) {
            tcIcon.setBackgroundResource(R.drawable.record_icon_normal);
        } else if ("2".equals(tempBean.getTcType())) {
            tcIcon.setBackgroundResource(R.drawable.record_icon_pian);
        } else if ("3".equals(tempBean.getTcType())) {
            tcIcon.setBackgroundResource(R.drawable.record_icon_big);
        }

        if ("0".equals(tempBean.getTgType())) {
            tgIcon.setBackgroundResource(R.drawable.record_icon_small);
        } else if ("1".equals(tempBean.getTgType())) {
            tgIcon.setBackgroundResource(R.drawable.record_icon_normal);
        } else if ("2".equals(tempBean.getTgType())) {
            tgIcon.setBackgroundResource(R.drawable.record_icon_pian);
        } else if ("3".equals(tempBean.getTgType())) {
            tgIcon.setBackgroundResource(R.drawable.record_icon_big);
        }

        if (StringUtils.isEmpty(tempBean.getLdlType())) {
            ldlIcon.setVisibility(View.INVISIBLE);
        } else {
            ldlIcon.setVisibility(View.VISIBLE);
            if ("0".equals(tempBean.getLdlType())) {
                ldlIcon.setBackgroundResource(R.drawable.record_icon_small);
            } else if ("1".equals(tempBean.getLdlType())) {
                ldlIcon.setBackgroundResource(R.drawable.record_icon_normal);
            } else if ("2".equals(tempBean.getLdlType())) {
                ldlIcon.setBackgroundResource(R.drawable.record_icon_pian);
            } else if ("3".equals(tempBean.getLdlType())) {
                ldlIcon.setBackgroundResource(R.drawable.record_icon_big);
            }
        }

        if (StringUtils.isEmpty(tempBean.getHdlType())) {
            hdlIcon.setVisibility(View.INVISIBLE);
        } else {
            hdlIcon.setVisibility(View.VISIBLE);
            if ("0".equals(tempBean.getHdlType())) {
                hdlIcon.setBackgroundResource(R.drawable.record_icon_small);
            } else if ("1".equals(tempBean.getHdlType())) {
                hdlIcon.setBackgroundResource(R.drawable.record_icon_normal);
            } else if ("2".equals(tempBean.getHdlType())) {
                hdlIcon.setBackgroundResource(R.drawable.record_icon_pian);
            } else if ("3".equals(tempBean.getHdlType())) {
                hdlIcon.setBackgroundResource(R.drawable.record_icon_big);
            }
        }


    }

    /**
     * Same icon mapping as showLipidBean, for the server's reply; the numbers are already on
     * screen from uploadLipidResult, so only the icons change.
     */
    private void showLipidEntity(BloodLipidEntity tempBean) {
        if ("0".equals(tempBean.getTcType())) {
            tcIcon.setBackgroundResource(R.drawable.record_icon_small);
        } else if ("1".equals(tempBean.getTcType())) {
            tcIcon.setBackgroundResource(R.drawable.record_icon_normal);
        } else if ("2".equals(tempBean.getTcType())) {
            tcIcon.setBackgroundResource(R.drawable.record_icon_pian);
        } else if ("3".equals(tempBean.getTcType())) {
            tcIcon.setBackgroundResource(R.drawable.record_icon_big);
        }

        if ("0".equals(tempBean.getTgType())) {
            tgIcon.setBackgroundResource(R.drawable.record_icon_small);
        } else if ("1".equals(tempBean.getTgType())) {
            tgIcon.setBackgroundResource(R.drawable.record_icon_normal);
        } else if ("2".equals(tempBean.getTgType())) {
            tgIcon.setBackgroundResource(R.drawable.record_icon_pian);
        } else if ("3".equals(tempBean.getTgType())) {
            tgIcon.setBackgroundResource(R.drawable.record_icon_big);
        }

        if (StringUtils.isEmpty(tempBean.getLdlType())) {
            ldlIcon.setVisibility(View.INVISIBLE);
        } else {
            ldlIcon.setVisibility(View.VISIBLE);
            if ("0".equals(tempBean.getLdlType())) {
                ldlIcon.setBackgroundResource(R.drawable.record_icon_small);
            } else if ("1".equals(tempBean.getLdlType())) {
                ldlIcon.setBackgroundResource(R.drawable.record_icon_normal);
            } else if ("2".equals(tempBean.getLdlType())) {
                ldlIcon.setBackgroundResource(R.drawable.record_icon_pian);
            } else if ("3".equals(tempBean.getLdlType())) {
                ldlIcon.setBackgroundResource(R.drawable.record_icon_big);
            }
        }

        if (StringUtils.isEmpty(tempBean.getHdlType())) {
            hdlIcon.setVisibility(View.INVISIBLE);
        } else {
            hdlIcon.setVisibility(View.VISIBLE);
            if ("0".equals(tempBean.getHdlType())) {
                hdlIcon.setBackgroundResource(R.drawable.record_icon_small);
            } else if ("1".equals(tempBean.getHdlType())) {
                hdlIcon.setBackgroundResource(R.drawable.record_icon_normal);
            } else if ("2".equals(tempBean.getHdlType())) {
                hdlIcon.setBackgroundResource(R.drawable.record_icon_pian);
            } else if ("3".equals(tempBean.getHdlType())) {
                hdlIcon.setBackgroundResource(R.drawable.record_icon_big);
            }
        }


    }

    /**
     * Shows the values at once, then posts them with the login id and source "50". It needs at
     * least four entries, ordered tc, hdl, tg, ldl.
     */
    private void uploadLipidResult(String[] values) {

        String tc = values[0];
        String hdl = values[1];
        String tg = values[2];
        String ldl = values[3];
        tcText.setText(tc);
        tgText.setText(tg);
        ldlText.setText(ldl);
        hdlText.setText(hdl);
        // Cleared so a partial report cannot merge into the next reading.
        rawBuffer = "";

        // Without a network nothing is sent; the status line asks the user to turn it on.
        if (NetworkUtils.isNetworkAvailable(this)) {
            statusText.setText("数据正在上传中...");
            HttpRequestFactory
                    .postApiRequest("/bloodLipid/device")
                    .addParams("tc", tc)
                    .addParams("tg", tg)
                    .addParams("ldl", ldl)
                    .addParams("hdl", hdl)
                    .addParams("userId", app.getLoginId())
                    .addParams("source", "50")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response, int id) {
                            Logger.d("血脂Response==" + response);
                            Gson gson = new Gson();
                            // The reply is parsed into BaseEntity<BloodLipidEntity>; only code
                            // "200" counts as success, and any other code shows its description as
                            // a toast and as the status.
                            BaseEntity<BloodLipidEntity> info = gson.fromJson(response, new TypeToken<BaseEntity<BloodLipidEntity>>() {
                            }.getType());
                            if ("200".equals(info.getCode())) {
                                BloodLipidEntity bloodLipidEntity = info.getDetail();
                                canStart = true;
                                String status = bloodLipidEntity.getType();
                                String pointId = bloodLipidEntity.getPoint();
                                // A point value other than "0" shows the points dialog first. The
                                // advice dialog then waits 2 s on a Timer, so it appears after
                                // that dialog. It is skipped while the screen is paused.
                                if (!"0".equals(pointId)) {
                                    DialogUtil.showPointsAlert(pointId, BloodLipidMeasureActivity.this);
                                }
                                // Type "0" is shown as a normal result; any other type shows the
                                // description and, when no points dialog was opened, the advice
                                // dialog at once.
                                if ("0".equals(status)) {
                                    showStatus("您的血脂：正常");
                                } else {
                                    showStatus("您可能患有：" + bloodLipidEntity.getDescription());
                                    if ("0".equals(pointId)) {
                                        DialogUtil.showBloodLipidAlert(bloodLipidEntity.getDescription(), BloodLipidMeasureActivity.this, app.getLoginId());
                                    } else {
                                        timer = new Timer();
                                        if (!paused) {
                                            timer.schedule(new TimerTask() {
                                                @Override
                                                public void run() {
                                                    Message msg = new Message();
                                                    msg.what = MSG_ADVICE;
                                                    msg.obj = bloodLipidEntity.getDescription();
                                                    handler.sendMessage(msg);
                                                }
                                            }, 2000);
                                        }
                                    }

                                }
                                // The icons come from the server's type codes, not from the values
                                // measured here.
                                showLipidEntity(bloodLipidEntity);

                            } else {
                                ToastUtil.showToast(BloodLipidMeasureActivity.this, info.getDescription());
                                showStatus(info.getDescription() + "");
                            }

                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A failed request sends the user to manual entry.
                            ToastUtil.showToastResource(BloodLipidMeasureActivity.this, R.string.default_toast_net_request_failed);
                            showStatus("结果上传失败,请手动录入!");
                        }
                    });

        } else {
            ToastUtil.showToastResource(BloodLipidMeasureActivity.this, R.string.connect_failuer_toast);
            showStatus("请开启网络连接");
        }

    }

    /**
     * Checks in order: adapter present, Bluetooth LE supported, Bluetooth switched on; then it
     * either reports the existing connection or starts a search.
     */
    private void checkBluetoothAndStart() {
        if (null == bluetoothAdapter) {
            ToastUtil.showToast(this, "本机没有找到蓝牙硬件或驱动！");
        } else {

            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {

                ToastUtil.showToastResource(this, R.string.ky_str_physique_nonsupport_bluetooth_4_toast);
            } else {
                if (!bluetoothAdapter.isEnabled()) {
                    Intent i = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // BLUETOOTH_CONNECT is a runtime permission only from Android 12 on
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // On Android 12 and later, without BLUETOOTH_CONNECT it returns silently,
                        // so the tap does nothing until that permission is granted.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }

                    }
                    // onActivityResult takes over and starts the search if the user switches
                    // Bluetooth on.
                    startActivityForResult(i, REQUEST_CODE_BLUETOOTH);
                } else {

                    if (connected) {
                        statusText.setText("设备已连接，请开始测量");
                        startProgressAnimation();
                    } else {
                        // When canStart is already false a search is running, so this tap is
                        // ignored.
                        if (canStart) {
                            canStart = false;
                            handler.post(startSearchTask);
                        }
                    }

                }

            }
        }
    }

    private void showIndexHint(int imageRes) {
        // The overlay stays open until the user taps it; the picture is swapped for each index.
        indexIntroLayout.setVisibility(View.VISIBLE);
        indexImage.setBackgroundResource(imageRes);
    }

    /**
     * Set between onPause and onResume; a reply that arrives meanwhile does not schedule the
     * delayed advice dialog.
     */
    private boolean paused = false;
    // The delayed advice dialog; cancelled at onDestroy.
    private Timer timer;

    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;

        // Any share progress dialog still showing is dismissed when the screen comes back.
        ShareUtils.dismissProgress();

    }

    @Override
    protected void onDestroy() {
        // destroyed is set before teardown so a connect watchdog that still fires does nothing;
        // the Timer is cancelled, then stopMeasuring clears handler work and releases Bluetooth.
        destroyed = true;
        if (timer != null) {
            timer.cancel();
        }
        stopMeasuring();
        super.onDestroy();

    }


    /**
     * Hides the static ring and spins the coloured one; showStatus reverses this.
     */
    private void startProgressAnimation() {
        progressRing.setVisibility(View.VISIBLE);
        idleRing.setVisibility(View.GONE);
        progressRing.startAnimation(loadingAnimation);
    }

    /**
     * Kept as a Runnable so a search can be posted with a delay, as after Bluetooth is enabled or
     * a connect attempt times out.
     */
    private Runnable startSearchTask = new Runnable() {
        @Override
        public void run() {
            searchDevice(true);
        }
    };

    /**
     * With true it posts the searching text, arms the SEARCH_TIMEOUT_MS check, sets scanning and
     * starts a SinoUtil scan for the lipid meter type; with false it clears scanning and stops the
     * scan.
     */
    private void searchDevice(final boolean state) {
        if (state) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_SEARCHING;
            msg.obj = getResources().getString(R.string.ky_weight_search_bluetooth);
            handler.sendMessage(msg);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If onFailure status 2000 or searchDevice(false) already cleared scanning,
                    // this timeout does nothing; otherwise it stops the scan and reports "not
                    // found" through MSG_RESULT.
                    if (scanning) {
                        SinoUtil.getInstance().stopScan();
                        Message msg = handler.obtainMessage();
                        msg.what = MSG_RESULT;
                        msg.obj = "未找到血脂仪，请重新搜索或手动录入！";
                        connected = false;
                        scanning = false;
                        handler.sendMessage(msg);
                    }
                }
            }, SEARCH_TIMEOUT_MS);
            scanning = true;
            SinoUtil.getInstance().startScan(true, SinoUtil.SinoDeviceType.BLOODLIPID);


        } else {
            scanning = false;
            SinoUtil.getInstance().stopScan();
        }
    }

    /**
     * Stops the spinner, shows the static ring and sets the status text; most paths that end a run
     * finish here.
     */
    private void showStatus(String info) {
        progressRing.clearAnimation();
        progressRing.setVisibility(View.GONE);
        idleRing.setVisibility(View.VISIBLE);
        statusText.setText(info);
    }


}
