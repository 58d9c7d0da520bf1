/*
 * Runs an ECG screen in one of two modes, chosen by the "result" intent extra. In live mode it
 * connects to a device and draws its samples; in replay mode it parses a stored ECG file and feeds
 * the samples to the same drawing view. One main-thread Handler is the hub: the drawing view and
 * EcgPathConfig are given it, and worker threads post to it, so status, battery, gain and
 * heart-rate updates reach the views through its message codes. The drawing thread starts once in
 * onResume, pauses in onPause and at the end of a measurement, and resumes on live-data messages.
 * After a usable result the user may upload the recorded file with a multipart POST.
 */
package com.elvitec.android.health.ecg.ecgdemo;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.Toast;

import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.WebViewActivity;
import com.elvitec.android.health.activity.history.EcgHisRecordsActivity;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.ecg.bluetooth.ConnectActivity;
import com.elvitec.android.health.ecg.draw.BackGround;
import com.elvitec.android.health.ecg.draw.DrawThreadPC80B;
import com.elvitec.android.health.ecg.recvdata.EcgPathConfig;
import com.elvitec.android.health.ecg.recvdata.ReceiveService;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.view.ColorCircleRingProgressView;
import com.elvitec.android.health.widget.TipBar;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.List;

import ecgparser.EcgFileParser;
import okhttp3.Call;
import okhttp3.Request;

/**
 * Clicks on the connect and replay buttons are routed to onClick below.
 */
public class EcgActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Posted by the pulse worker thread about 50 ms after message 527, which hides the pulse icon
     * again. The constant is public, so it can be referenced outside this class.
     */
    public static final int MSG_PULSE_STOP = 0x115;
    /**
     * A message that reposts itself to blink the icon. updateBattery checks hasMessages before
     * starting it, so at most one chain is pending.
     */
    private static final int MSG_BATTERY_BLINK = 0x302;
    private static final int MSG_NO_ECG_FILE = 0x02e;
    /**
     * Holds the samples most recently parsed by loadEcgFile. It is static, so it is shared by
     * every instance of this activity and outlives any one of them.
     */
    public static List<Integer> ecgValues;
    ColorCircleRingProgressView numRingView;
    ColorCircleRingProgressView noColorRingView;
    private TextView gainView;
    private TextView heartRateView;
    private TextView messageView;
    private ImageView batteryView;
    private ImageView smoothView;
    private ImageView pulseView;
    private TextView connectButton;
    private TextView replayButton;
    private TextView pc80bMsgView;
    private TextView resultMsgView;
    private LinearLayout bottomLayout;
    private RelativeLayout startLayout;
    private LinearLayout leftBottomLayout;
    private ImageView introduceView;
    private ActionBar actionBar;
    private DrawThreadPC80B drawView;
    private BackGround backGround;
    private RxPermissions permissionRequester;
    private TextView deviceCommentView;
    private String recordResult;
    private Animation loadingAnimation;
    private Thread thread;
    private boolean connected;
    private String currentMsg = "";
    /**
     * Result texts from the ecg_measureres array, indexed by the nResult value of the
     * end-of-measurement message. An nResult outside the array's range throws.
     */
    private String[] measureResults;
    /**
     * Icons for battery levels 0 to 3; updateBattery uses the level directly as the index.
     */
    private int[] batteryIcons = new int[]{R.drawable.battery_0, R.drawable.battery_1, R.drawable.battery_2, R.drawable.battery_3};
    /**
     * Registered for the "disconnect" action in init and unregistered in onDestroy.
     */
    private BroadcastReceiver disconnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction().equals("disconnect");
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int ch;
            switch (msg.what) {
                // Posted from loadEcgFile's worker thread, so the Toast is shown from the main
                // thread.
                case MSG_NO_ECG_FILE:
                    Toast.makeText(EcgActivity.this, "there is not ecg file", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_PULSE_STOP:
                    startPulse(false);
                    break;
                // Each 527 flashes the pulse icon: startPulse shows it and schedules
                // MSG_PULSE_STOP about 50 ms later.
                case 527:
                    startPulse(true);
                    break;
                // arg1 is the battery level, used as the index into batteryIcons.
                case 526:
                    updateBattery(msg.arg1);
                    break;
                // Sends the same "disconnect" action that toggleConnection and onDestroy send.
                case 530:
                    sendBroadcast(new Intent("disconnect"));
                    break;
                // The view toggles and this message reposts itself every 500 ms. The icon keeps
                // blinking until updateBattery or onDestroy removes the pending message.
                case MSG_BATTERY_BLINK:
                    if (batteryView.isShown()) {
                        batteryView.setVisibility(View.INVISIBLE);
                    } else {
                        batteryView.setVisibility(View.VISIBLE);
                    }
                    uiHandler.sendEmptyMessageDelayed(MSG_BATTERY_BLINK, 500);
                    break;
                // 测量状态变化
                case 521:
                    Bundle data = null;
                    // Sub-states 0, 1 and 3 only replace the status message. Sub-states 4 and 5
                    // are live-data updates, 6 ends a measurement, and 7 reports a state change
                    // carried in msg.obj.
                    switch (msg.arg1) {
                        case 0:
                            setMessage(getResources().getString(R.string.measure_ecg_file_ing));
                            break;
                        case 0x01:
                            setMessage(getResources().getString(R.string.measure_ecg_file_end));
                            break;
                        case 0x03:
                            String err = getResources().getString(R.string.measure_ecg_time_err);
                            setMessage(err);
                            break;
                        case 4:
                            // A live-data update restarts drawing that was paused by the
                            // end-of-measurement message or by onPause. The Bundle must hold
                            // bLeadoff and nGain. A single space is passed instead of "" because
                            // setTextOrNoData ignores empty strings, so only the space replaces an
                            // old lead-off text.
                            if (drawView.isPaused())
                                drawView.resume();
                            deviceCommentView.setText("正在测量中...");
                            data = msg.getData();
                            if (data.getBoolean("bLeadoff")) {
                                String lead = getResources().getString(R.string.measure_lead_off);
                                setMessage(lead);
                            } else {
                                setMessage(" ");
                            }

                            updateGain(data.getInt("nGain"));
                            break;
                        case 5:
                            if (drawView.isPaused())
                                drawView.resume();
                            deviceCommentView.setText("正在测量中...");
                            data = msg.getData();
                            if (data.getBoolean("bLeadoff")) {
                                String lead = getResources().getString(R.string.measure_lead_off);
                                setMessage(lead);
                            } else {
                                setMessage(" ");
                            }

                            data.getInt("nTransMode");

                            // This does the same as sub-state 4 but also shows the heart rate. An
                            // nHR of 0 is shown as "HR=--".
                            updateHeartRate(data.getInt("nHR"));


                            updateGain(data.getInt("nGain"));
                            break;

                        case 6:
                            data = msg.getData();
                            // nTransMode is stored in measureState. A result text is chosen only
                            // when it is 2 and a time string is present. For example, nTransMode 2
                            // with nResult 1 shows measureResults[1].
                            measureState = data.getInt("nTransMode");
                            String time = data.getString("time");
                            if (measureState == 0x02 && time != null) {
                                setMessage(measureResults[data.getInt("nResult")]);
                                currentMsg = measureResults[data.getInt("nResult")];
                            } else {
                                setMessage("");
                                currentMsg = "";
                            }

                            // Freezes the trace until the next live-data message. updateGain(0)
                            // falls back to the default, so the label reads "x2".
                            drawView.pause();

                            updateGain(0);
                            updateHeartRate(data.getInt("nHR"));

                            setSmoothVisible(false);
                            // A result containing the retry marker text resets the rings to the
                            // idle state and returns before the upload dialog. Any other result,
                            // including "", leads to showUploadDialog with nHR and that text.
                            if (currentMsg.contains("重新测量")) {
                                deviceCommentView.setText("请重新测量！");
                                numRingView.clearAnimation();
                                numRingView.setVisibility(View.GONE);
                                noColorRingView.setVisibility(View.VISIBLE);
                                return;
                            }
                            showUploadDialog(data.getInt("nHR"), currentMsg);
                            break;

                        case 7:
                            ch = msg.arg2;
                            // msg.obj must be an Integer here, or the cast throws. In state 0 the
                            // smooth icon is shown only when arg2 is exactly 128.
                            measureState = (Integer) msg.obj;
                            if (measureState == 1) {
                                setMessage(getResources().getString(R.string.measure_ecg_file_ing));
                            } else if (measureState == 0) {
                                setMessage("");
                                setSmoothVisible(ch == 128);
                            }
                            break;

                        // 528 is compared with arg1, not msg.what, so it applies only as a
                        // sub-state of message 521.
                        case 528:
                            setMessage(getResources().getString(R.string.measure_ecg_time_out));
                            break;
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * The last transfer state taken from sub-states 6 and 7. Only the handler reads it.
     */
    private int measureState = 0;

    /**
     * Subscriber for the Android 12+ request. RxPermissions emits true only when every requested
     * permission is granted, and a refusal leaves the connection state untouched.
     */
    private void onBluetoothPermission(Boolean result) throws Throwable {
        if (result) {
            toggleConnection();
        }
    }

    /**
     * Handles the location-only request on older releases in the same way.
     */
    private void onLocationPermission(Boolean result) throws Throwable {

        if (result) {
            toggleConnection();
        }

    }

    /**
     * Flips connected first, so successive calls alternate between the two branches. Connecting
     * shows the spinning ring and opens ConnectActivity with request code 256, which
     * onActivityResult matches. Disconnecting restores the idle ring and broadcasts "disconnect".
     */
    private void toggleConnection() {
        pc80bMsgView.setVisibility(View.GONE);
        connected = !connected;
        if (connected) {
            connectButton.setText(getString(R.string.main_bt_disconnect));
            numRingView.setVisibility(View.VISIBLE);
            noColorRingView.setVisibility(View.GONE);
            numRingView.startAnimation(loadingAnimation);
            Intent intent = new Intent(EcgActivity.this, ConnectActivity.class);
            intent.putExtra("device", 3);
            startActivityForResult(intent, 256);
        } else {
            connectButton.setText(getString(R.string.connect_connect));
            numRingView.clearAnimation();
            numRingView.setVisibility(View.GONE);
            noColorRingView.setVisibility(View.VISIBLE);
            sendBroadcast(new Intent("disconnect"));
        }
    }

    /**
     * Parsing and feeding run on a new thread. A missing 2.ECG in EcgPathConfig.ecgFileDir is
     * reported through MSG_NO_ECG_FILE because view work belongs on the main thread.
     */
    private void loadEcgFile() {
        new Thread() {
            @Override
            public void run() {
                String ecg_backup_file = EcgPathConfig.ecgFileDir + "/2.ECG";
                if (!new File(ecg_backup_file).exists()) {
                    uiHandler.sendEmptyMessage(MSG_NO_ECG_FILE);
                    return;
                }

                ecgValues = EcgFileParser.parse(ecg_backup_file);
                // drawn as the device's live samples are, whatever the live trace's pause (no device resumes a replay)
                drawView.resume();
                // Each parsed value goes to DrawThreadPC80B's static addData in file order.
                // Pressing replay again starts another thread that feeds the samples again.
                ecgValues.forEach(DrawThreadPC80B::addData);
            }
        }.start();
    }

    /**
     * Levels 0 to 3 pick an icon. Any other level throws ArrayIndexOutOfBoundsException, which is
     * caught and logged, and the visibility logic below still runs. For example, level 0 starts
     * the blink chain, while level 2 shows the icon steadily and cancels any pending blink.
     */
    private void updateBattery(int batteryIndex) {
        try {
            setImage(batteryView, batteryIcons[batteryIndex]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (batteryIndex == 0) {
            // Without this check, repeated level-0 reports would start parallel chains that toggle
            // the icon more than once per 500 ms period.
            if (!uiHandler.hasMessages(MSG_BATTERY_BLINK)) {
                uiHandler.sendEmptyMessage(MSG_BATTERY_BLINK);
            }
        } else {
            batteryView.setVisibility(View.VISIBLE);
            uiHandler.removeMessages(MSG_BATTERY_BLINK);
        }
    }

    /**
     * A gain of zero or less, as sent at the end of a measurement, becomes 2. The same value goes
     * to the label, the trace and the grid so they scale together; for example, gain 4 shows "x4".
     */
    private void updateGain(int gain) {
        if (gain <= 0) {
            gain = 2;
        }
        setTextOrNoData(gainView, "x" + gain);
        drawView.setGain(gain);
        backGround.setGain(gain);
    }

    private void updateHeartRate(int heartRate) {
        if (heartRate != 0) {
            setTextOrNoData(heartRateView, "HR=" + heartRate);
        } else {
            setTextOrNoData(heartRateView, "HR=--");
        }

    }

    /**
     * Makes the view visible if it is not shown, then sets the drawable resource.
     */
    private void setImage(ImageView image, int src) {
        if (image.isShown() == false)
            image.setVisibility(View.VISIBLE);
        image.setImageResource(src);
    }

    /**
     * INVISIBLE, not GONE, keeps the icon's space in the layout, so the title row does not shift
     * when the icon toggles.
     */
    private void setViewVisible(ImageView view, boolean visible) {
        if (visible)
            view.setVisibility(View.VISIBLE);
        else
            view.setVisibility(View.INVISIBLE);

    }


    /**
     * Text containing the marker 疑似 gets the ecg_color colour; all other text gets
     * login_btn_color_pressed. The text itself goes through setTextOrNoData.
     */
    private void setMessage(String message) {

        if (message.contains("疑似")) {
            messageView.setTextColor(getResources().getColor(R.color.ecg_color));
            setTextOrNoData(messageView, message);
        } else {
            messageView.setTextColor(getResources().getColor(R.color.login_btn_color_pressed));
            setTextOrNoData(messageView, message);
        }
    }


    private void setSmoothVisible(boolean visible) {
        setViewVisible(smoothView, visible);
    }

    private void setPulseVisible(boolean visible) {
        if (visible)
            pulseView.setVisibility(View.VISIBLE);
        else
            pulseView.setVisibility(View.INVISIBLE);
    }

    /**
     * Binds the views, wires the click listeners and the back action, and shows any shared ECG
     * text kept by the application. It also gives uiHandler to the drawing view and registers the
     * disconnect receiver. initListeners and the handler use the views assigned here, so this must
     * run first.
     */
    private void init() {
        measureResults = getResources().getStringArray(R.array.ecg_measureres);

        messageView = findViewById(R.id.main_pc80B_MSG);
        gainView = findViewById(R.id.main_pc80B_title_gain);
        heartRateView = findViewById(R.id.main_pc80B_title_hr);
        introduceView = findViewById(R.id.ky_ecg_device_introduce_info);
        introduceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(EcgActivity.this, WebViewActivity.class);
                Bundle extras = new Bundle();
                extras.putString("url", "https://cms.health-app.example/front/help/article/15");
                extras.putString("title", "心电使用说明");
                extras.putString("useSelfTitle", "心电使用说明");
                mIntent.putExtras(extras);
                startActivity(mIntent);
            }
        });
        startLayout = findViewById(R.id.ky_ecg_enter_start_layout);
        bottomLayout = findViewById(R.id.ll_layout_bottom);
        resultMsgView = findViewById(R.id.tv_result_msg);
        deviceCommentView = findViewById(R.id.ky_ecg_bluetooth_device_comment);
        numRingView = findViewById(R.id.rb_ecg_num);
        noColorRingView = findViewById(R.id.rb_ecg_no_color);
        leftBottomLayout = findViewById(R.id.rl_left_bottom);
        leftBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EcgActivity.this, EcgHisRecordsActivity.class));
            }
        });
        actionBar = findViewById(R.id.actionBar);
        actionBar.setTitle("心电");
        actionBar.setBackAction(new ActionBar.Action() {

            @Override
            public int getDrawable() {
                return -1;
            }

            @Override
            public void performAction(View v) {
                actionBar.settDisplayBackAsUpEnabled(false);
                finish();
            }
        });
        batteryView = findViewById(R.id.main_pc80B_title_battery);
        smoothView = findViewById(R.id.main_pc80B_title_smooth);
        pulseView = findViewById(R.id.main_pc80B_title_pulse);
        pc80bMsgView = findViewById(R.id.tv_pc80B_MSG);
        connectButton = findViewById(R.id.btn_connect);
        replayButton = findViewById(R.id.btn_replay);
        connectButton.setOnClickListener(this);
        replayButton.setOnClickListener(this);

        String sharedEcg = KYunHealthApplication.getInstance().getSharedEcg();
        if (!TextUtils.isEmpty(sharedEcg)) {
            // Uses the same marker-based colour rule as setMessage.
            if (sharedEcg.contains("疑似")) {
                pc80bMsgView.setTextColor(getResources().getColor(R.color.ecg_color));
            } else {
                pc80bMsgView.setTextColor(getResources().getColor(R.color.login_btn_color_pressed));
            }
            pc80bMsgView.setText(sharedEcg);
        }
        drawView = findViewById(R.id.main_pc80B_view_draw);
        backGround = findViewById(R.id.main_pc80B_view_bg);

        // The drawing view gets the same handler as every other source of UI messages.
        drawView.setmHandler(uiHandler);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("disconnect");
        registerReceiver(disconnectReceiver, intentFilter);
        loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.ky_loading_animation);
    }


    /**
     * A null view is ignored. A null or empty value returns without touching the text, so the
     * previous text stays. The string "0" shows the no-data text, and any other value is set as it
     * is. For example, "x2" is shown, "0" becomes no-data, and " " blanks the label.
     */
    private void setTextOrNoData(TextView text, String value) {
        if (text != null) {
            if (text.isShown() == false)
                text.setVisibility(View.VISIBLE);
            if (value == null || value.equals(""))
                return;
            else if (value.equals("0"))
                text.setText(getResources().getString(R.string.const_data_nodata));
            else
                text.setText(value);
        }
    }


    /**
     * The icon stays visible about 50 ms. Hiding it is posted through uiHandler because the
     * sleeping worker thread must not touch views.
     */
    private void startPulse(boolean start) {

        if (start) {
            setPulseVisible(true);
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    uiHandler.sendEmptyMessage(MSG_PULSE_STOP);
                }
            }.start();

        } else
            setPulseVisible(false);

    }

    /**
     * Cancel only marks the measurement as finished. Confirm dismisses the dialog and uploads with
     * the heart rate and result from the end-of-measurement message.
     */
    private void showUploadDialog(int heartRate, String result) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitle("");
        confirmDialog.setMessage("要上传数据吗？");
        confirmDialog.setCancelText(getString(R.string.ky_str_dialog_cancle));
        confirmDialog.setConfirmText(getString(R.string.ky_str_dialog_confirm));
        confirmDialog.setCancelVisible(true);
        confirmDialog.setCancelListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick(ConfirmDialog dialog) {
                deviceCommentView.setText("测量完成！");
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick(ConfirmDialog dialog) {
                confirmDialog.dismiss();
                uploadEcg(heartRate, result);
            }
        }).show();
    }

    /**
     * Uploads the file at ecgFileDir/ecgFileName as the part "ecgFile", named 1.ECG. It also sends
     * the heart rate, the result text, the login id and a fixed source value. A missing file or no
     * network only shows a Toast and stops. onBefore shows the progress dialog; onResponse and
     * onError both dismiss it and reset the rings.
     */
    private void uploadEcg(int heartRate, String result) {
        Logger.e("HeartRate:" + heartRate + "--> result:" + result + "--> userId:" + KYunHealthApplication.getInstance().getLoginId());
        String filePath = EcgPathConfig.ecgFileDir + "/" + EcgPathConfig.ecgFileName;
        File file = new File(filePath);
        if (!file.exists()) {
            Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        if (NetworkUtils.isNetworkAvailable(this)) {
            HttpRequestFactory
                    .postApiRequest("/ecg/device")
                    .addFile("ecgFile", "1.ECG", file)
                    .addParams("heartRate", "" + heartRate)
                    .addParams("result", result)
                    .addParams("userId", KYunHealthApplication.getInstance().getLoginId())
                    .addParams("source", "50")
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onResponse(String response, int arg1) {
                            numRingView.clearAnimation();
                            numRingView.setVisibility(View.GONE);
                            noColorRingView.setVisibility(View.VISIBLE);
                            Toast.makeText(EcgActivity.this, "数据上传成功！", Toast.LENGTH_SHORT).show();
                            deviceCommentView.setText("上传完成！");
                            DialogUtil.dismissProgressDialog();
                            Logger.e("response:" + response);
                        }

                        @Override
                        public void inProgress(float progress, long total,
                                               int id) {
                            super.inProgress(progress, total, id);
                        }

                        @Override
                        public void onBefore(Request request, int id) {
                            super.onBefore(request, id);
                            DialogUtil.showProgressDialogWithOptions(EcgActivity.this, false,
                                    "正在上传中...", false);
                        }

                        @Override
                        public void onError(Call call, Exception e, int arg2) {
                            Logger.e("Exception:" + e.getMessage());
                            Toast.makeText(EcgActivity.this, "数据上传失败！", Toast.LENGTH_SHORT).show();
                            numRingView.clearAnimation();
                            numRingView.setVisibility(View.GONE);
                            noColorRingView.setVisibility(View.VISIBLE);
                            DialogUtil.dismissProgressDialog();
                        }
                    });
        } else {
            ToastUtil.showToastResource(this, R.string.ky_toast_net_failed_again);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_context_pc80b;
    }

    @Override
    protected void initVariables() {
        // The "result" extra picks the mode in initListeners; a null extra counts as replay.
        recordResult = getIntent().getStringExtra("result");
        // Started here and stopped in onDestroy.
        startService(new Intent(this, ReceiveService.class));
    }

    @Override
    protected void initListeners() {
        // Any value other than "first", null included, selects replay: the connect UI is hidden,
        // the extra is shown as the result text, and the stored file loads at once. With "first"
        // the live UI stays and only the replay button is hidden.
        if (!TextUtils.equals(recordResult, "first")) {
            startLayout.setVisibility(View.GONE);
            actionBar.setTitle("心电回放");
            bottomLayout.setVisibility(View.GONE);
            pc80bMsgView.setVisibility(View.GONE);
            resultMsgView.setVisibility(View.VISIBLE);
            resultMsgView.setText(recordResult);
            loadEcgFile();
        } else {
            replayButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {
        init();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code from toggleConnection. The handler is registered whatever the
        // resultCode, including when the user backs out of ConnectActivity.
        if (requestCode == 256) {
            EcgPathConfig.setHandler(uiHandler);
        }
    }

    @Override
    @SuppressLint("CheckResult")
    public void onClick(View v) {
        if (v.getId() == R.id.btn_connect) {
            if (permissionRequester == null) {
                permissionRequester = new RxPermissions(this);
            }
            // From API 31, Bluetooth scan and connect are runtime permissions, so they are
            // requested together with location; older releases request only location. A tip bar is
            // shown first on one device brand when the permission is not yet granted.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                if (BrandUtil.isBrandHuawei() && !permissionRequester.isGranted("android.permission.BLUETOOTH_SCAN")) {
                    TipBar.make(findViewById(R.id.ll_ecg), "蓝牙扫描和连接权限使用说明:\n连接心电设备同步数据"
                            , 4, 2).show();
                }

                // The "" + prefix concatenates to the same permission name.
                permissionRequester.request("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT", "" +
                                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
                        .subscribe(result -> onBluetoothPermission(result));
            } else {
                if (BrandUtil.isBrandHuawei() && !permissionRequester.isGranted("android.permission.ACCESS_FINE_LOCATION")) {
                    TipBar.make(findViewById(R.id.ll_ecg), "定位权限使用说明:\n连接心电设备同步数据"
                            , 4, 2).show();
                }
                permissionRequester.request("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"
                ).subscribe(result -> onLocationPermission(result));
            }
        } else if (v.getId() == R.id.btn_replay) {
            loadEcgFile();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends the same disconnect broadcast as toggleConnection, whatever the connected flag.
        sendBroadcast(new Intent("disconnect"));
        // Stops and releases the draw thread only if it is not already stopped.
        if (!drawView.isStopped()) {
            drawView.stop();
            drawView.release();
            drawView.destroyDrawingCache();
        }
        thread = null;
        // Removes the pending blink so the self-reposting chain stops touching batteryView after
        // destroy.
        uiHandler.removeMessages(MSG_BATTERY_BLINK);
        stopService(new Intent(this, ReceiveService.class));
        // Matches the registerReceiver call in init.
        unregisterReceiver(disconnectReceiver);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // thread is non-null only after onResume has started drawing; before that there is nothing
        // to pause.
        if (thread != null && !drawView.isPaused()) {
            drawView.pause();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The draw thread is created once per instance. Later resumes leave it paused until a
        // live-data message (sub-state 4 or 5) or a replay resumes it.
        if (thread == null) {
            thread = new Thread(drawView, "DrawPC80BThread");
            thread.start();
        }

    }


}
