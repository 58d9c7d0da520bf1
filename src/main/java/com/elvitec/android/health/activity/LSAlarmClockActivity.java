/*
 * Shows the alarm clocks stored on the server for the user's bound band and lets the user switch
 * them on or off, edit them or add new ones. The band MAC comes from application storage.
 * clockList mixes ClockEntity items with a trailing String "add" entry, and SlimAdapter chooses
 * the row layout by element type. Turning a switch on or off needs a connected band: the reminder
 * is written to the band first and is posted to the server only when the band accepts it. Editing
 * and adding open AddAlarmClockActivity with request code 9876, and an OK result reloads the list.
 * onDestroy stops the BLE search and releases the sync manager.
 */
package com.elvitec.android.health.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.ClockEntity;
import com.elvitec.android.health.calrovia.ByteUtils;
import com.elvitec.android.health.calrovia.LsDeviceListener;
import com.elvitec.android.health.calrovia.PedometerSettings;
import com.elvitec.android.health.calrovia.PedometerSyncManager;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;
import com.calrovia.ble.LsBleManager;
import com.calrovia.ble.OnSettingListener;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerEventReminder;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.WeekDay;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.callback.StringCallback;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class LSAlarmClockActivity extends BaseActivity {

  /**
   * ButterKnife fills the bound fields when bind runs in initVariables. They cannot be private
   * because the generated binding class assigns them directly.
   */
  @BindView(R.id.actionBar)
  ActionBar actionBar;

  @BindView(R.id.rv_clock)
  RecyclerView rvClock;

  private KYunHealthApplication app;

  /**
   * Read from application storage in initVariables. It is the empty string when no band MAC has
   * been stored.
   */
  private String macAddress;
  private SlimAdapter alarmAdapter;
  private PedometerSyncManager deviceManager;
  private LsDeviceInfo deviceInfo;
  /**
   * Holds ClockEntity rows followed, when there are fewer than five clocks, by one String row for
   * adding. The callbacks change this list and then call notifyDataSetChanged.
   */
  private ArrayList<Object> clockList = new ArrayList<>();
  private LsBleManager bleManager;

  private LsDeviceListener connectListener = new LsDeviceListener() {

    @Override
    public void onConnectStateChanged(DeviceConnectState state, String mac) {
      Logger.d("手环连接状态:" + state.toString());
      // Any state other than CONNECTING closes the progress dialog, so the dialog opened by
      // showConnectDialog closes whether the connection succeeds or ends another way.
      if(!state.equals(DeviceConnectState.CONNECTING)){
        DialogUtil.dismissProgressDialog();
      }
    }
  };

  @Override
  public void onClick(View v) {

  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_lsalarm_clock;
  }

  @Override
  protected void initVariables() {
    // Binding has to come before any use of actionBar or rvClock. initViews uses rvClock, so it
    // relies on this method having run first.
    ButterKnife.bind(this);
    actionBar.setTitle(R.string.str_set_alarm_clock);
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
    app = KYunHealthApplication.getInstance();
    macAddress = app.getStringValue("LS_ZIVA_MAC", "");
    Logger.d("绑定的乐心手环Mac:" + macAddress);
    bleManager = LsBleManager.getInstance();
    deviceManager = PedometerSyncManager.getInstance();
    // connectListener is handed to the sync manager here, which is how connection state changes
    // reach this activity.
    deviceManager.setupTimer(null, connectListener);

  }


  @Override
  protected void initListeners() {

  }

  @Override
  protected void initData() {
    // Both callbacks call notifyDataSetChanged on alarmAdapter, so initViews must have created the
    // adapter before the reply arrives.
    HttpRequestFactory.getApiRequest("/device/clockList").addParams("userId", app.getLoginId())
        .addParams("deviceId", macAddress)
        .build()
        .execute(new StringCallback() {
          @Override
          public void onError(Call call, Exception e, int id) {
            ToastUtil.showToastResource(app, R.string.default_toast_net_request_failed);
            // On a network error the list is left with only the add entry.
            clockList.clear();
            clockList.add("添加闹钟");
            alarmAdapter.notifyDataSetChanged();
          }

          @Override
          public void onResponse(String response, int id) {
            Logger.d("闹钟列表:" + response);
            clockList.clear();
            Gson gson = new Gson();
            BaseEntity<List<ClockEntity>> clockListBaseEntity = gson.fromJson(response,
                new TypeToken<BaseEntity<List<ClockEntity>>>() {
                }
                    .getType());
            if (clockListBaseEntity == null) {
              ToastUtil.showToastResource(app, R.string.default_toast_server_back_error);
            } else {
              // The code is compared as the string "200". Any other code shows the server
              // description and adds no clocks.
              if ("200".equals(clockListBaseEntity.getCode())) {
                clockList.addAll(clockListBaseEntity.getDetail());
              } else {
                ToastUtil.showToast(app, "" + clockListBaseEntity.getDescription());
              }
            }
            // The add row appears only while there are fewer than five clocks. For example, three
            // clocks give a list of size four ending in the add row, while five clocks give no add
            // row.
            if (clockList.size() < 5) {
              clockList.add("添加闹钟");
            }
            alarmAdapter.notifyDataSetChanged();
          }
        });
  }

  @Override
  protected void initViews() {
    rvClock.setLayoutManager(new LinearLayoutManager(this));
    alarmAdapter = SlimAdapter.create()
        .register(R.layout.item_clock, new SlimInjector<ClockEntity>() {

          @Override
          public void onInject(ClockEntity clock, IViewInjector injector) {
            Switch clockSwitch = (Switch) injector.findViewById(R.id.sb_item_clock);
            injector.text(R.id.tv_item_clock_repeat, clock.getTypeName())
                .text(R.id.tv_item_clock_time, clock.getClockTime())
                .clicked(R.id.rl_item_alarm_clock, new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("clock", clock);
                    bundle.putString("title", "编辑闹钟");
                    // Editing passes the whole clock as a Serializable, and 9876 is the request
                    // code that onActivityResult checks.
                    openActivityForResult(AddAlarmClockActivity.class, 9876, bundle);
                  }
                });
            // A status of "1" means the alarm is on. Any other value, including null, shows it as
            // off.
            if (TextUtils.equals("1", clock.getStatus())) {
              clockSwitch.setChecked(true);
            } else {
              clockSwitch.setChecked(false);
            }
            clockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
              @Override
              public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only changes made by the user's touch go on. This ignores setChecked calls made
                // in code, such as the rebind above on a recycled row or the resets on failure, so
                // those do not send requests again.
                if (!buttonView.isPressed()) {
                  return;
                }

                // Without a connection the switch is reset to its previous position and the connect
                // prompt is shown. Nothing is sent to the band or the server.
                if (!deviceManager.isDeviceConnected(macAddress)) {
                  clockSwitch.setChecked(!isChecked);
                  showConnectDialog();
                  return;
                }
                PedometerEventReminder reminder = new PedometerEventReminder();
                reminder.setEnable(isChecked);
                // An empty clock index falls back to index 1. Any other value must parse as an
                // integer.
                reminder.setIndex(TextUtils.isEmpty(clock.getClockIndex()) ? 1 : Integer.parseInt(clock.getClockIndex()));
                // The hour and the minute are both taken from the same clockTime string.
                reminder.setTime(ByteUtils.getHour(clock.getClockTime()), ByteUtils.getMinute(clock.getClockTime()));//闹钟触发时间
                reminder.setRepeatDay(parseRepeatDays(clock.getType(), clock.getDays()));
                // space is parsed as an integer and used as the vibration duration.
                reminder.setVibrationDuration(Integer.parseInt(clock.getSpace()));//设置震动时长
                // The server is updated only after the band accepts the reminder. If the band
                // rejects it, the switch is set back to its previous position.
                PedometerSettings
                    .setEventReminder(macAddress, reminder, new OnSettingListener() {
                      @Override
                      public void onSuccess(String mac) {
                        // The server gets every clock field again with only status changed, and
                        // this runs only after the band has accepted the reminder.
                        HttpRequestFactory.postApiRequest("/device/clock")
                            .addParams("id", clock.getId())
                            .addParams("deviceId", macAddress)
                            .addParams("clockIndex", clock.getClockIndex())
                            .addParams("userId", app.getLoginId())
                            .addParams("days", clock.getDays())
                            .addParams("status", isChecked ? "1" : "0")
                            .addParams("type", clock.getType())
                            .addParams("typeName", clock.getTypeName())
                            .addParams("space", clock.getSpace())
                            .addParams("clockTime", clock.getClockTime())
                            .build()
                            .execute(new StringCallback() {
                              @Override
                              public void onError(Call call, Exception e, int id) {
                                ToastUtil.showToastResource(app, R.string.default_toast_net_request_failed);
                              }

                              @Override
                              public void onResponse(String response, int id) {
                                Gson gson = new Gson();
                                BaseEntity baseEntity = gson.fromJson(response,
                                    BaseEntity.class);
                                if (baseEntity == null) {
                                  ToastUtil.showToastResource(app, R.string.default_toast_server_back_error);
                                } else {
                                  if ("200".equals(baseEntity.getCode())) {
                                    ToastUtil.showToast(app, "闹钟设置成功");
                                  } else {
                                    ToastUtil.showToast(app, baseEntity.getDescription());
                                  }
                                }
                              }
                            });
                      }

                      @Override
                      public void onFailure(int errorCode) {
                        // isPressed is false for this reset, so the switch listener ignores it and
                        // no new request is sent.
                        clockSwitch.setChecked(!isChecked);
                        ToastUtil.showToast(app, "设置失败");
                      }
                    });
              }
            });
          }
        })
        .register(R.layout.layout_add_alarm_clock, new SlimInjector<String>() {
          @Override
          public void onInject(String data, IViewInjector injector) {
            injector.clicked(R.id.ll_add_alarm_clock, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "添加闹钟");
                // The index sent is the full list size, including the add row. For example, two
                // clocks plus the add row give an index of "3".
                bundle.putString("index", clockList.size() + "");
                openActivityForResult(AddAlarmClockActivity.class, 9876, bundle);
              }
            });
          }
        })
        .attachTo(rvClock).updateData(clockList);
  }

  /**
   * A type of "0" gives an empty list. Any other type checks days for the digits 0 through 6,
   * which map to Monday through Sunday. Because contains is used, separators and repeated digits
   * make no difference, and the result is always in order from Monday to Sunday. For example
   * "4,0,2" gives MONDAY, WEDNESDAY, FRIDAY.
   */
  private List<WeekDay> parseRepeatDays(String type, String days) {
    List<WeekDay> repeatDays = new ArrayList<>();
    if (!TextUtils.equals("0", type)) {
      if (days.contains("0")) {
        repeatDays.add(WeekDay.MONDAY);
      }
      if (days.contains("1")) {
        repeatDays.add(WeekDay.TUESDAY);
      }
      if (days.contains("2")) {
        repeatDays.add(WeekDay.WEDNESDAY);
      }
      if (days.contains("3")) {
        repeatDays.add(WeekDay.THURSDAY);
      }
      if (days.contains("4")) {
        repeatDays.add(WeekDay.FRIDAY);
      }
      if (days.contains("5")) {
        repeatDays.add(WeekDay.SATURDAY);
      }
      if (days.contains("6")) {
        repeatDays.add(WeekDay.SUNDAY);
      }
    }
    return repeatDays;
  }

  /**
   * Asks the user whether to connect the band. Confirming opens a progress dialog and starts a
   * search, and cancelling only closes the dialog.
   */
  private void showConnectDialog(){
    ConfirmDialog dialog = new ConfirmDialog(LSAlarmClockActivity.this);
    dialog.setTitle("提示");
    dialog.setMessage("连接"+getResources().getString(R.string.str_ky_wristband_b2));
    dialog.setCancelText(getString(R.string.ky_str_dialog_cancle));
    dialog.setConfirmText(getString(R.string.ky_str_dialog_confirm));
    dialog.setCancelVisible(true);
    dialog.setCancelListener(new ConfirmDialog.ConfirmDialogListener() {
      @Override
      public void onClick(ConfirmDialog confirmDialog) {
        dialog.dismiss();
      }
    });
    dialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
      @Override
      public void onClick(ConfirmDialog confirmDialog) {
        dialog.dismiss();
        DialogUtil.showProgressDialog(LSAlarmClockActivity.this, true, "正在连接手环...");
        deviceManager.startSearch(app, 2,
                new PedometerSyncManager.SearchStatusListener() {
                  // Every status callback, whatever the status, closes the progress dialog and reports
                  // Bluetooth as unavailable.
                  @Override
                  public void onStatus(int status) {
                    DialogUtil.dismissProgressDialog();
                    ToastUtil.showToast(app,"当前蓝牙不可用");
                  }
                });
      }
    });
    dialog.show();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only an OK result for the 9876 request reloads the clocks from the server.
    if (resultCode == RESULT_OK && requestCode == 9876) {
      initData();
    }
  }

  @Override
  protected void onDestroy() {
    // The BLE search and the shared sync manager are both released before the activity is torn
    // down.
    LsBleManager.getInstance().stopSearch();
    PedometerSyncManager.getInstance().release();
    super.onDestroy();
  }
}
