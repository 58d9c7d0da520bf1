/*
 * Lets the user add or edit one wristband alarm. Two cyclic wheels pick the hour and minute, a
 * separate screen picks the repeat days, and a popup picks the vibration length. Shared fields
 * hold the alarm's state: they are filled from a passed ClockEntity or from the current time, and
 * each picker writes back into them. Saving first writes the alarm to the connected device through
 * PedometerSettings, and only after the device reports success posts the same fields to the
 * server, then returns RESULT_OK and closes. If the device is not connected, saving instead offers
 * to start a search for it.
 */
package com.elvitec.android.health.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.contrarywind.view.WheelView;
import com.google.gson.Gson;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.ClockEntity;
import com.elvitec.android.health.calrovia.ByteUtils;
import com.elvitec.android.health.calrovia.LsDeviceListener;
import com.elvitec.android.health.calrovia.PedometerSettings;
import com.elvitec.android.health.calrovia.PedometerSyncManager;
import com.elvitec.android.health.utils.DateUtils;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.view.VibrateSelectPopup;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;
import com.calrovia.ble.LsBleManager;
import com.calrovia.ble.OnSettingListener;
import com.calrovia.ble.bean.PedometerEventReminder;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.WeekDay;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import androidx.annotation.Nullable;
import okhttp3.Call;

import com.contrarywind.listener.OnItemSelectedListener;

/*
    设置闹钟页面
 */
public class AddAlarmClockActivity extends BaseActivity {

    @BindView(R.id.actionBar)
    ActionBar actionBar;
    @BindView(R.id.wheel_add_clock_h)
    WheelView wheelAddClockH;
    @BindView(R.id.wheel_add_clock_m)
    WheelView wheelAddClockM;
    @BindView(R.id.tv_add_clock_repeat)
    TextView tvAddClockRepeat;
    @BindView(R.id.tv_add_clock_vibrate)
    TextView tvAddClockVibrate;
    @BindView(R.id.btn_clock_delete)
    Button btnDelete;
    private KYunHealthApplication application;

    private String title;

    //设备mac地址
    private String deviceMac;

    private VibrateSelectPopup vibrateSelectPopup;
    private List<String> vibrateOptions = new ArrayList<>();

    /**
     * Set only when an existing alarm is being edited; null means a new alarm, and initViews picks
     * its path on this.
     */
    private ClockEntity clockEntity;
    //振动时间
    private int vibrateSeconds = 15;
    //闹钟重复类型  type 1: 自定义,2:工作日,3:周末,4:每天
    private int repeatType = 0;
    /**
     * Day list sent to the device, rebuilt from repeatDayIds by parseRepeatDays whenever the ids
     * change; it is empty when repeatType is 0.
     */
    private List<WeekDay> repeatDays = new ArrayList<>();
    //闹钟索引
    private String clockIndex = "1";
    /**
     * Posted as the id parameter; stays empty unless an existing alarm supplied one.
     */
    private String clockId = "";
    /**
     * Day ids as single digits, read by parseRepeatDays with 0 as Monday through 6 as Sunday;
     * empty when the alarm does not repeat.
     */
    private String repeatDayIds = "";
    private String repeatName = "不重复";
    /**
     * The wheel listener writes this as a two-digit hour, a colon and a two-digit minute;
     * ByteUtils reads the hour and minute back from it when the wheels are set and when the device
     * reminder is built.
     */
    private String clockTime = "";
    // 1表示已开启
    private String clockStatus = "1";

    /**
     * Turns repeatDayIds into WeekDay values by checking whether each digit 0 to 6 occurs anywhere
     * in the string, in Monday-to-Sunday order. With isWhole true it only builds the list. With
     * false it also counts weekdays and weekend days and may rewrite repeatType and repeatName,
     * which is how a custom pick from the repeat screen becomes a named preset.
     */
    private List<WeekDay> parseRepeatDays(boolean isWhole) {
        List<WeekDay> weekDays = new ArrayList<>();
        // No repeat type means no days, even when repeatDayIds is not empty.
        if (repeatType == 0) return weekDays;
        if (isWhole) {
            if (repeatDayIds.contains("0")) {
                weekDays.add(WeekDay.MONDAY);
            }
            if (repeatDayIds.contains("1")) {
                weekDays.add(WeekDay.TUESDAY);
            }
            if (repeatDayIds.contains("2")) {
                weekDays.add(WeekDay.WEDNESDAY);
            }
            if (repeatDayIds.contains("3")) {
                weekDays.add(WeekDay.THURSDAY);
            }
            if (repeatDayIds.contains("4")) {
                weekDays.add(WeekDay.FRIDAY);
            }
            if (repeatDayIds.contains("5")) {
                weekDays.add(WeekDay.SATURDAY);
            }
            if (repeatDayIds.contains("6")) {
                weekDays.add(WeekDay.SUNDAY);
            }
        } else {
            int weekdays = 0;
            int weekend = 0;
            if (repeatDayIds.contains("0")) {
                weekDays.add(WeekDay.MONDAY);
                weekdays++;
            }
            if (repeatDayIds.contains("1")) {
                weekDays.add(WeekDay.TUESDAY);
                weekdays++;
            }
            if (repeatDayIds.contains("2")) {
                weekDays.add(WeekDay.WEDNESDAY);
                weekdays++;
            }
            if (repeatDayIds.contains("3")) {
                weekDays.add(WeekDay.THURSDAY);
                weekdays++;
            }
            if (repeatDayIds.contains("4")) {
                weekDays.add(WeekDay.FRIDAY);
                weekdays++;
            }
            if (repeatDayIds.contains("5")) {
                weekDays.add(WeekDay.SATURDAY);
                weekend++;
            }
            if (repeatDayIds.contains("6")) {
                weekDays.add(WeekDay.SUNDAY);
                weekend++;
            }
            // All seven days gives type 4. Only both weekend days gives 3. Only the five
            // weekdays gives 2. Any other set keeps the type the caller set, 1 or 0.
            if (weekend == 2 && weekdays == 5) {
                repeatType = 4;
                repeatName = "每天";
            } else if (weekend == 2 && weekdays == 0) {
                repeatName = "周末";
                repeatType = 3;
            } else if (weekdays == 5 && weekend == 0) {
                repeatName = "工作日";
                repeatType = 2;
            }
        }
        return weekDays;
    }

    @Override
    protected void initVariables() {
        ButterKnife.bind(this);
        application = KYunHealthApplication.getInstance();
        // Defaults to an empty string when no MAC is stored.
        deviceMac = application.getStringValue("LS_ZIVA_MAC", "");
        Bundle bundle = getIntent().getExtras();
        // Each extra falls back to a default when the activity starts without extras, so a plain
        // start opens a new alarm with index 1.
        title = bundle != null ? bundle.getString("title", "添加闹钟") : "添加闹钟";
        clockIndex = bundle != null ? bundle.getString("index", "1") : "1";
        clockEntity = bundle != null ? (ClockEntity) bundle.getSerializable("clock") : null;
        actionBar.setTitle(title);
        actionBar.setBackAction(new ActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.actionbar_item_action_2btn_selector;
            }
        });
        // The save action checks the connection first. It reads lsDeviceManager only when tapped,
        // so it relies on initListeners having assigned it by then.
        actionBar.setViewPlusAction(new ActionBar.Action() {
            @Override
            public void performAction(View view) {
                if (lsDeviceManager.isDeviceConnected(deviceMac)) {
                    // An empty time is refused before any device write.
                    if (TextUtils.isEmpty(clockTime)) {
                        ToastUtil.showToast(application, "请设置闹钟时间");
                        return;
                    }
                    setClock();
                } else {
                    showConnectDialog();
                }
            }

            @Override
            public int getDrawable() {
                return R.drawable.personal_info_ok_save_selector;
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        lsDeviceManager = PedometerSyncManager.getInstance();
        // Registers connectListener with the shared sync manager, which onDestroy releases again.
        lsDeviceManager.setupTimer(null, connectListener);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_alarm_clock;
    }

    @Override
    protected void initViews() {
        if (clockEntity == null) {
            // A new alarm starts at the current time of day.
            Calendar mCalendar = Calendar.getInstance();
            Date date = mCalendar.getTime();
            clockTime = DateUtils.formatTime(date);
        } else {
            clockId = clockEntity.getId();
            clockTime = clockEntity.getClockTime();
            clockIndex = TextUtils.isEmpty(clockEntity.getClockIndex()) ? "1" : clockEntity.getClockIndex();
            repeatName = clockEntity.getTypeName();
            repeatDayIds = clockEntity.getDays();
            // type and space must be numeric strings; otherwise Integer.parseInt throws
            // NumberFormatException here.
            repeatType = Integer.parseInt(clockEntity.getType());
            vibrateSeconds = Integer.parseInt(clockEntity.getSpace());
            clockStatus = clockEntity.getStatus();
            // true keeps the stored repeatType and repeatName instead of deriving a preset from
            // the days.
            repeatDays = parseRepeatDays(true);
        }
        // Cyclic wheels wrap from the last value back to the first.
        wheelAddClockH.setCyclic(true);
        wheelAddClockM.setCyclic(true);
        wheelAddClockH.setAdapter(new wheel.adapter.RangeWheelAdapter(0, 23));
        wheelAddClockH.setCurrentItem(ByteUtils.getHour(clockTime));
        wheelAddClockM.setAdapter(new wheel.adapter.RangeWheelAdapter(0, 59));
        wheelAddClockM.setCurrentItem(ByteUtils.getMinute(clockTime));
        wheelAddClockH.setLineSpacingMultiplier(2);
        wheelAddClockM.setLineSpacingMultiplier(2);
        // Both wheels share one listener body, so turning either wheel rebuilds clockTime from
        // both.
        bindWheelListener(wheelAddClockH);
        bindWheelListener(wheelAddClockM);
        tvAddClockRepeat.setText(repeatName);
        tvAddClockVibrate.setText(vibrateSeconds + "秒");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Matches the request code passed when opening SetClockRepeatActivity in
            // onViewClicked.
            case 5454:
                if (resultCode == RESULT_OK) {
                    // data is read without a null check, so a RESULT_OK reply is expected to carry
                    // an Intent.
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String res = bundle.getString("result");
                        repeatDays.clear();
                        // An empty result or the text no means the user chose no repeat, which
                        // resets all three repeat fields.
                        if (TextUtils.isEmpty(res) || TextUtils.equals("no", res)) {
                            repeatName = "不重复";
                            repeatType = 0;
                            repeatDayIds = "";
                        } else {
                            // A chosen set starts as custom type 1 with the returned label.
                            // parseRepeatDays(false) then turns it into type 2, 3 or 4 when the
                            // days form a preset; for example, all seven ids give type 4.
                            repeatType = 1;
                            repeatName = res;
                            repeatDayIds = bundle.getString("resultIds");
                        }
                        repeatDays = parseRepeatDays(false);
                        tvAddClockRepeat.setText(repeatName);
                    }
                }
                break;
        }
    }

    // 连接监听器
    private LsDeviceListener connectListener = new LsDeviceListener() {
        @Override
        public void onConnectStateChanged(DeviceConnectState currentState, String mac) {
            Logger.d("手环连接状态:" + currentState.toString());
            // CONNECTING is an intermediate state, so the progress dialog stays up; any other
            // state ends it, whether the device connected or not.
            if (currentState.equals(DeviceConnectState.CONNECTING)) {
                return;
            }
            DialogUtil.dismissProgressDialog();
        }
    };
    private PedometerSyncManager lsDeviceManager;

    private void bindWheelListener(WheelView wheelView) {
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Reads both wheels rather than using index, because either wheel fires this. For
                // hour 7 and minute 5, the padding below gives 07:05.
                String hour = wheelAddClockH.getAdapter().getItem(wheelAddClockH.getCurrentItem()).toString(),
                        minute = wheelAddClockM.getAdapter().getItem(wheelAddClockM.getCurrentItem()).toString();
                String hourR = hour.length() == 1 ? "0" + hour : hour,
                        minuteR = minute.length() == 1 ? "0" + minute : minute;
                clockTime = hourR + ":" + minuteR;
            }
        });
    }

    @OnClick({R.id.ll_add_clock_repeat, R.id.ll_add_clock_vibrate, R.id.btn_clock_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_add_clock_repeat:
                Bundle bundle = new Bundle();
                // Passes the current day ids and type so the repeat screen can show the existing
                // choice; the result arrives in onActivityResult.
                bundle.putString("repeatDayId", repeatDayIds);
                bundle.putInt("mRepeat", repeatType);
                openActivityForResult(SetClockRepeatActivity.class, 5454, bundle);
                break;
            case R.id.ll_add_clock_vibrate:
                // The options are added once, and the popup is created once and reused on later
                // taps.
                if (vibrateOptions.size() == 0) {
                    vibrateOptions.add("15秒");
                    vibrateOptions.add("30秒");
                    vibrateOptions.add("60秒");
                }
                if (vibrateSelectPopup == null) {
                    vibrateSelectPopup = new VibrateSelectPopup(this, vibrateOptions, new VibrateSelectPopup.VibrateSelectListener() {
                        @Override
                        public void onSelect(String option, int index) {
                            tvAddClockVibrate.setText(option);
                            //去除秒钟单位
                            vibrateSeconds = Integer.parseInt(option.substring(0, option.length() - 1));
                            vibrateSelectPopup.dismiss();
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
                }
                vibrateSelectPopup.showAtLocation((View) findViewById(R.id.ll_add_clock), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.btn_clock_delete:
                break;
        }
    }

    //设置闹钟
    private void setClock() {
        // The progress dialog stays up through both the device write and the server post, and each
        // ending path dismisses it.
        DialogUtil.showProgressDialog(this, true, "正在设置闹钟...");
        PedometerEventReminder reminder = new PedometerEventReminder();
        // clockIndex must be a numeric string, or parseInt throws here.
        reminder.setIndex(Integer.parseInt(clockIndex));
        // Only the status 1 enables the alarm on the device.
        reminder.setEnable(TextUtils.equals("1", clockStatus));
        reminder.setTime(ByteUtils.getHour(clockTime), ByteUtils.getMinute(clockTime));
        reminder.setRepeatDay(repeatDays);
        reminder.setVibrationDuration(vibrateSeconds);
        // onConfigInfo is ignored, onSuccess continues to the server post, and onFailure shows the
        // device error code.
        PedometerSettings.setEventReminder(deviceMac, reminder, new OnSettingListener() {
            @Override
            public void onConfigInfo(Object info) {
            }

            @Override
            public void onSuccess(String macAddress) {
                // The server is updated only after the device accepts the reminder, so a device
                // failure sends nothing to the server.
                HttpRequestFactory.postApiRequest("/device/clock")
                        .addParams("id", clockId)
                        .addParams("deviceId", deviceMac)
                        .addParams("clockIndex", clockIndex)
                        .addParams("userId", application.getLoginId())
                        .addParams("days", repeatDayIds)
                        .addParams("status", clockStatus)
                        .addParams("type", repeatType + "")
                        .addParams("typeName", repeatName)
                        .addParams("space", vibrateSeconds + "")
                        .addParams("clockTime", clockTime)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onResponse(String response, int id) {
                                DialogUtil.dismissProgressDialog();
                                // A 200 code closes the screen with RESULT_OK; a null parse shows
                                // the server error toast.
                                BaseEntity result = new Gson().fromJson(response, BaseEntity.class);
                                if (result == null) {
                                    ToastUtil.showToastResource(application, R.string.default_toast_server_back_error);
                                } else {
                                    if ("200".equals(result.getCode())) {
                                        ToastUtil.showToast(application, "闹钟设置成功");
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtil.showToastResource(application, R.string.default_toast_net_request_failed);
                                DialogUtil.dismissProgressDialog();
                            }
                        });
            }

            @Override
            public void onFailure(int errorCode) {
                DialogUtil.dismissProgressDialog();
                ToastUtil.showToast(application, "闹钟设置失败" + errorCode);
            }
        });
    }

    /**
     * 弹出手环连接对话框
     */
    private void showConnectDialog() {
        // The cancel button only closes the dialog; confirm closes it and starts a connection
        // attempt behind a progress dialog.
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("连接" + getResources().getString(R.string.str_ky_wristband_b2));
        dialog.setCancelText(getString(R.string.ky_str_dialog_cancle));
        dialog.setConfirmText(getString(R.string.ky_str_dialog_confirm));
        dialog.setCancelable(true);
        dialog.setCancelListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick(ConfirmDialog dia) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick(ConfirmDialog dialog2) {
                dialog.dismiss();
                DialogUtil.showProgressDialog(AddAlarmClockActivity.this, true, "正在连接手环...");
                // The status listener's only action is to dismiss the progress dialog and show a
                // bluetooth-unavailable toast.
                lsDeviceManager.startSearch(application, 2, new PedometerSyncManager.SearchStatusListener() {
                    @Override
                    public void onStatus(int status) {
                        DialogUtil.dismissProgressDialog();
                        ToastUtil.showToast(application, "当前蓝牙不可用");
                    }
                });
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Stops any search begun from the connect dialog and releases the sync manager before the
        // base class tears down.
        LsBleManager.getInstance().stopSearch();
        if (connectListener != null) {
            connectListener = null;
        }
        lsDeviceManager.release();
        super.onDestroy();
    }
}
