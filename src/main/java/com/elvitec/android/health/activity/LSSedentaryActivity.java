/*
 * Screen for editing a wristband's sedentary reminder: the on/off switch, the reminder interval in
 * hours, the start and end times and the repeat weekdays. initData fetches the saved settings from
 * "/device/sitData" and fills both the views and the shared fields (startTime, endTime,
 * intervalHours, repeatDays, selectedDaysText, sedentaryId). The pickers, the tag layout and the
 * interval popup then change those same fields. Saving first writes them to the connected device
 * through LsBleManager, and only after the device reports success posts them to
 * "/device/sitRemind", returns "isOpen" as the result and closes. tagAdapter (built in initViews)
 * and bleHelper (set in initListeners) must exist before the server response arrives and before
 * the save action is tapped.
 */
package com.elvitec.android.health.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.ArraySet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.LsWristbandEntity;
import com.elvitec.android.health.calrovia.PedometerSyncManager;
import com.elvitec.android.health.utils.DateUtils;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.view.VibrateSelectPopup;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;
import com.calrovia.ble.LsBleManager;
import com.calrovia.ble.OnSettingListener;
import com.calrovia.ble.bean.PedometerSedentaryInfo;
import com.calrovia.ble.bean.constant.VibrationMode;
import com.calrovia.ble.bean.constant.WeekDay;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

import okhttp3.Call;

/**
 * android.util.ArraySet, used for selectedDays, is only available from API 23 (M), hence the
 * annotation.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class LSSedentaryActivity extends BaseActivity {

    @BindView(R.id.action_bar)
    ActionBar actionBar;
    @BindView(R.id.tfl_ls_sedentary)
    TagFlowLayout tfl_Sedentary;
    @BindView(R.id.sb_ls_sedentary_off_on)
    Switch sb_OffOn;
    @BindView(R.id.tv_ls_sedentary_frequency)
    TextView tv_Frequency;
    @BindView(R.id.tv_ls_sedentary_start_time)
    TextView tv_StartTime;
    @BindView(R.id.tv_ls_sedentary_end_time)
    TextView tv_EndTime;
    private VibrateSelectPopup frequencyPopup;
    private List<String> frequencyOptions = new ArrayList<>();

    /**
     * Tag positions 0..6 map to Monday..Sunday, in this order, in both initData and onSelected.
     */
    private String[] weekLabels = new String[]{"一", "二", "三", "四", "五", "六", "日"};
    private TagAdapter<String> tagAdapter;
    /**
     * Tag positions currently selected. initData uses it only to restore the highlighted tags from
     * the server.
     */
    private Set<Integer> selectedDays = new ArraySet<>();
    private String startTime = "8:00", endTime = "18:00";
    /**
     * Comma-separated positions sent as "days", for example "0, 2, 4" from a set printing as "[0,
     * 2, 4]". initData fills it from the server days, and onSelected replaces it.
     */
    private String selectedDaysText = "";
    /**
     * Server record id, sent back as "id" on save; stays empty until sitData returns a detail.
     */
    private String sedentaryId = "";
    /**
     * Read from the application's stored values under "LS_ZIVA_MAC", empty when nothing was
     * stored; used both as the BLE address and as the server "deviceId".
     */
    private String deviceMac;
    private KYunHealthApplication application;
    /**
     * Only seeds the switch in initViews; the loaded status then overwrites the switch directly,
     * not this field.
     */
    private boolean isEnabled = false;
    /**
     * Hours between reminders (1, 2 or 4 from the popup, or the server's quantity); sent to the
     * device in minutes.
     */
    private int intervalHours = 1;
    private PedometerSyncManager bleHelper;
    /**
     * Device-side repeat days, rebuilt from tag positions and passed to
     * PedometerSedentaryInfo.setRepeatDay.
     */
    private List<WeekDay> repeatDays = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lssedentary;
    }

    @Override
    protected void initVariables() {
        // Binding must come first, since actionBar and the other views are null until ButterKnife
        // injects them.
        ButterKnife.bind(this);
        application = KYunHealthApplication.getInstance();
        deviceMac = application.getStringValue("LS_ZIVA_MAC", "");
        actionBar.setTitle(getString(R.string.str_alarm_sedentary));
        actionBar.setBackAction(new ActionBar.Action() {
            @Override
            public void performAction(View v) {
                finish();
            }

            @Override
            public int getDrawable() {
                return -1;
            }
        });
        actionBar.setViewPlusAction(new ActionBar.Action() {
            @Override
            public void performAction(View v) {
                // Saving needs a live BLE connection to deviceMac; bleHelper is assigned in
                // initListeners.
                if (bleHelper.isDeviceConnected(deviceMac)) {
                    // The fields start as "8:00"/"18:00", but values loaded from the server may be
                    // empty.
                    if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
                        ToastUtil.showToast(application, "请选择开始和结束时间");
                        return;
                    }
                    // The progress dialog is closed by the device failure callback or by the later
                    // server callbacks.
                    DialogUtil.showProgressDialog(LSSedentaryActivity.this, true, "正在设置...");
                    pushSedentarySettings();
                } else {
                    // Not connected: offer to search for the wristband instead of saving.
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
    protected void initListeners() {
        bleHelper = PedometerSyncManager.getInstance();
    }

    @Override
    protected void initData() {
        // Loads the stored reminder for this user and device; a failed request only shows a toast
        // and keeps the defaults.
        HttpRequestFactory.getApiRequest("/device/sitData")
                .addParams("userId", application.getLoginId())
                .addParams("deviceId", deviceMac)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToastResource(application, R.string.ky_toast_net_failed_again);
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.d("b2手环久坐信息: " + response);
                if (StringUtils.isEmpty(response)) {
                    ToastUtil.showToastResource(application, R.string.ky_toast_net_failed_again);
                    return;
                }

                // The response code is compared as the string "200"; any other code shows the
                // server's description.
                BaseEntity<LsWristbandEntity> entity = new Gson().fromJson(response, new TypeToken<BaseEntity<LsWristbandEntity>>(){}.getType());
                if ("200".equals(entity.getCode())) {
                    // Both day collections are cleared before refilling, so days from an earlier
                    // load do not linger.
                    repeatDays.clear();
                    selectedDays.clear();
                    LsWristbandEntity detail = entity.getDetail();
                    // With no detail the cleared day lists stay empty and the views keep their
                    // current values.
                    if (detail == null) return;
                    sedentaryId = detail.getId();
                    // Status "1" means enabled; anything else unchecks the switch.
                    sb_OffOn.setChecked(TextUtils.equals("1", detail.getStatus()));
                    // quantity must be a plain integer string such as "2"; a non-numeric value
                    // throws NumberFormatException here.
                    intervalHours = Integer.parseInt(detail.getQuantity());
                    tv_Frequency.setText(intervalHours + "小时");

                    startTime = detail.getStartTime();
                    tv_StartTime.setText(startTime);

                    endTime = detail.getEndTime();
                    tv_EndTime.setText(endTime);

                    // repeat
                    String days = detail.getDays();
                    // Each day is matched by its digit appearing anywhere in the string, e.g. "0,
                    // 2, 4" gives Monday, Wednesday, Friday and positions 0, 2, 4.
                    if (days.contains("0")) {
                        repeatDays.add(WeekDay.MONDAY);
                        selectedDays.add(0);
                    }
                    if (days.contains("1")) {
                        repeatDays.add(WeekDay.TUESDAY);
                        selectedDays.add(1);
                    }
                    if (days.contains("2")) {
                        repeatDays.add(WeekDay.WEDNESDAY);
                        selectedDays.add(2);
                    }
                    if (days.contains("3")) {
                        repeatDays.add(WeekDay.THURSDAY);
                        selectedDays.add(3);
                    }
                    if (days.contains("4")) {
                        repeatDays.add(WeekDay.FRIDAY);
                        selectedDays.add(4);
                    }
                    if (days.contains("5")) {
                        repeatDays.add(WeekDay.SATURDAY);
                        selectedDays.add(5);
                    }
                    if (days.contains("6")) {
                        repeatDays.add(WeekDay.SUNDAY);
                        selectedDays.add(6);
                    }
                    // Kept verbatim so that saving without touching the tags sends the same days
                    // text back.
                    selectedDaysText = days;
                    tagAdapter.setSelectedList(selectedDays);
                } else {
                    ToastUtil.showToast(application, entity.getDescription());
                }
            }
        });
    }

    @Override
    protected void initViews() {
        // One tag per weekday label, each inflated from item_max_select.
        tagAdapter = new TagAdapter<String>(Arrays.asList(weekLabels)) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView textView = (TextView) LayoutInflater.from(LSSedentaryActivity.this)
                        .inflate(R.layout.item_max_select, tfl_Sedentary, false);
                textView.setText(s);
                return textView;
            }
        };
        tfl_Sedentary.setAdapter(tagAdapter);
        tfl_Sedentary.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Set.toString gives e.g. "[0, 2, 4]", which becomes "0, 2, 4"; an empty selection
                // gives "". The order follows the set's iteration order.
                selectedDaysText = selectPosSet.toString().replace("[", "").replace("]", "");
                Logger.d("已选中:" + selectedDaysText);
                // Rebuilt from scratch on every change, always in Monday..Sunday order, whatever
                // order the tags were tapped in.
                repeatDays.clear();
                if (selectPosSet.contains(0)) {
                    repeatDays.add(WeekDay.MONDAY);
                }
                if (selectPosSet.contains(1)) {
                    repeatDays.add(WeekDay.TUESDAY);
                }
                if (selectPosSet.contains(2)) {
                    repeatDays.add(WeekDay.WEDNESDAY);
                }
                if (selectPosSet.contains(3)) {
                    repeatDays.add(WeekDay.THURSDAY);
                }
                if (selectPosSet.contains(4)) {
                    repeatDays.add(WeekDay.FRIDAY);
                }
                if (selectPosSet.contains(5)) {
                    repeatDays.add(WeekDay.SATURDAY);
                }
                if (selectPosSet.contains(6)) {
                    repeatDays.add(WeekDay.SUNDAY);
                }
            }
        });

        // Starts unchecked, because isEnabled is false, until the server status is applied.
        sb_OffOn.setChecked(isEnabled);
    }

    @OnClick({R.id.ll_ls_sedentary_frequency, R.id.ll_ls_sedentary_start_time, R.id.ll_ls_sedentary_end_time})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_ls_sedentary_frequency:
                // The options are added only on the first tap, so repeated taps do not duplicate
                // them.
                if(frequencyOptions.size() == 0){
                    frequencyOptions.add("1小时");
                    frequencyOptions.add("2小时");
                    frequencyOptions.add("4小时");
                }
                // The popup is created once and reused; its listener writes straight into
                // tv_Frequency and intervalHours.
                if (frequencyPopup == null) {
                    frequencyPopup = new VibrateSelectPopup(this, frequencyOptions, new VibrateSelectPopup.VibrateSelectListener() {
                        @Override
                        public void onSelect(String selectTitle, int selectPos) {
                            tv_Frequency.setText(selectTitle);
                            // Only the first character is parsed, e.g. "4小时" gives 4. This relies
                            // on every option starting with a single digit.
                            intervalHours = Integer.parseInt(selectTitle.substring(0,1));
                            frequencyPopup.dismiss();
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
                }
                // Shown at the bottom centre of the ll_ls_sedentary root view.
                frequencyPopup.showAtLocation((View) findViewById(R.id.ll_ls_sedentary), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.ll_ls_sedentary_start_time:
                showTimePicker(true);
                break;
            case R.id.ll_ls_sedentary_end_time:
                showTimePicker(false);
                break;
        }
    }

    /**
     * Clicks on the three setting rows are handled by onViewClicked, so nothing is done here.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * Back first closes an open time picker, and only leaves the screen when none is showing.
     */
    @Override
    public void onBackPressed() {
        if (timePicker != null && timePicker.isShowing()) {
            timePicker.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Holds the most recently built picker; showTimePicker replaces it on each call.
     */
    private TimePickerView timePicker;

    /**
     * Parses an "HH:mm" string such as "18:00" into a Calendar with hour 18 and minute 0 for the
     * picker. If the string cannot be parsed, the current time is used instead.
     */
    private Calendar toCalendar(String dateStr) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        try {
            Date date = simpleDateFormat.parse(dateStr);
            calendar.setTime(date);
        } catch (ParseException e) {
            calendar.setTime(new Date());
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * isStart chooses which field is edited, and which field the new value is checked against.
     */
    private void showTimePicker(final boolean isStart) {
        TimePickerBuilder builder = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Logger.d("isStart==" + isStart + ">>>频次:"+intervalHours);
                if (isStart) {
                    String servi = DateUtils.formatTime(date);
                    // A new start time is accepted only when DateUtils.exceedsHours approves it
                    // against the current end time and interval. Otherwise the old value stays and
                    // a toast is shown.
                    if(DateUtils.exceedsHours(intervalHours,servi, endTime)){
                        startTime = servi;
                        tv_StartTime.setText(startTime);
                    }else{
                        ToastUtil.showToast(LSSedentaryActivity.this, "请确保开始时间比结束时间大一个频次");
                    }
                } else {
                    String servi = DateUtils.formatTime(date);
                    // The same check for the end time, made against the current start time.
                    if(DateUtils.exceedsHours(intervalHours,startTime, servi)){
                        endTime = servi;
                        tv_EndTime.setText(endTime);
                    }else{
                        ToastUtil.showToast(LSSedentaryActivity.this, "请确保开始时间比结束时间大一个频次");
                    }
                }
            }
        });
        builder.setTitleText(isStart?"开始时间":"结束时间")
                .isCenterLabel(false)
                .setType(new boolean[]{false, false, false, true, true, false})
                .setSubmitColor(ContextCompat.getColor(this, R.color.text_color_555555))
                .setCancelColor(ContextCompat.getColor(this, R.color.text_color_555555))
                .setLineSpacingMultiplier(3.0f)
                .setDate(toCalendar(isStart ? startTime : endTime))
                .setLabel("","", "", "", "", "")
                .setTextColorCenter(ContextCompat.getColor(this, R.color.login_btn_color_normal))
                .isCyclic(false)
                .setOutSideCancelable(true);
        // A fresh picker is built on each call, so the title and the preselected time match
        // isStart.
        timePicker = builder.build();
        timePicker.show();
    }

    private void showConnectDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("连接" + getResources().getString(R.string.str_ky_wristband_b2));
        dialog.setCancelText(getString(R.string.ky_str_dialog_cancle));
        dialog.setConfirmText(getString(R.string.ky_str_dialog_confirm));
        dialog.setCancelable(true);
        dialog.setCancelListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick(ConfirmDialog ConfirmDialog) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick(ConfirmDialog ConfirmDialog) {
                dialog.dismiss();

                DialogUtil.showProgressDialog(LSSedentaryActivity.this, true, "正在连接手环...");
                // Any status reported to this listener closes the progress dialog and shows the
                // Bluetooth-unavailable toast.
                bleHelper.startSearch(application, 2, new PedometerSyncManager.SearchStatusListener() {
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

    private void pushSedentarySettings() {
        // The switch state is captured once, so the device call and the server post both send the
        // value it had when save was tapped.
        final boolean enabled = sb_OffOn.isChecked();
        PedometerSedentaryInfo sedentaryInfo = new PedometerSedentaryInfo();
        // The entry itself is always enabled; on/off is sent separately as the enabled argument of
        // updatePedometerSedentary.
        sedentaryInfo.setEnableSedentaryReminder(true);
        sedentaryInfo.setReminderStartTime(startTime);
        sedentaryInfo.setReminderEndTime(endTime);
        // The device takes the interval in minutes, e.g. 2 hours gives 120.
        sedentaryInfo.setEnableSedentaryTime(intervalHours * 60);
        // These vibration settings are fixed values and cannot be edited on this screen.
        sedentaryInfo.setVibrationDuration(15);
        sedentaryInfo.setVibrationMode(VibrationMode.INTERMITTENT_VIBRATION2);
        sedentaryInfo.setVibrationIntensity2(7);
        sedentaryInfo.setVibrationIntensity1(5);
        sedentaryInfo.setRepeatDay(repeatDays);

        // The device call takes a list; here it always holds exactly one reminder entry.
        List<PedometerSedentaryInfo> infoList = new ArrayList<>();
        infoList.add(sedentaryInfo);

        // The device is written first, and the server is only updated from onSuccess, so a device
        // failure leaves the server record untouched.
        LsBleManager.getInstance().updatePedometerSedentary(deviceMac, enabled, infoList, new OnSettingListener() {
            @Override
            public void onFailure(int errorCode) {
                DialogUtil.dismissProgressDialog();
                ToastUtil.showToast(LSSedentaryActivity.this, "久坐提醒设置失败" + errorCode);
            }

            @Override
            public void onSuccess(String s) {
                // The form fields mirror the sitData fields: days as text, status as "1"/"0" and
                // quantity in hours.
                HttpRequestFactory.postApiRequest("/device/sitRemind")
                        .addParams("userId", application.getLoginId())
                        .addParams("id", sedentaryId)
                        .addParams("deviceId", deviceMac)
                        .addParams("days", selectedDaysText)
                        .addParams("status", enabled ? "1" : "0")
                        .addParams("quantity", intervalHours + "")
                        .addParams("startTime", startTime)
                        .addParams("endTime", endTime)
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToastResource(application, R.string.default_toast_net_request_failed);
                        DialogUtil.dismissProgressDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        DialogUtil.dismissProgressDialog();
                        // The raw BaseEntity is parsed only for its code; an empty body yields
                        // null and the server-error toast.
                        BaseEntity entity = new Gson().fromJson(response, BaseEntity.class);
                        if (entity == null) {
                            ToastUtil.showToastResource(application, R.string.default_toast_server_back_error);
                        } else {
                            // A non-"200" code closes the dialog and keeps the screen open without
                            // any message.
                            if ("200".equals(entity.getCode())) {
                                ToastUtil.showToast(LSSedentaryActivity.this, "久坐提醒设置成功");
                                Intent intent = new Intent();
                                // The caller receives whether the reminder is now on, read from
                                // the switch again at this point.
                                intent.putExtra("isOpen", sb_OffOn.isChecked());
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        }
                    }
                });
            }

            @Override
            public void onConfigInfo(Object o) {
                // Configuration info from the device is only logged.
                Logger.d("久坐提醒设置:" + o.toString());
            }
        });

    }
}
