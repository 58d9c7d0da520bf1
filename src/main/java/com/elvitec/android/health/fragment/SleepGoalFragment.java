/*
 * Lets the user pick a sleep duration in hours and minutes and submit it to the server as a minute
 * count, inside KYGoalEnterActivity. The duration lives as text like "07时30分" in sleepTimeText.
 * initViews formats the stored minute goal into that label, and the time picker writes back into
 * it. onClick parses the label again, both to start the picker at the current value and to compute
 * the value sent. Only a "200" reply stores the new goal in the application object and sets its
 * daily refresh flag.
 */
package com.elvitec.android.health.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.KYGoalEnterActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.utils.AppUtils2;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import okhttp3.Call;

/**
 * 睡眠目标Fragment
 */
public class SleepGoalFragment extends Fragment implements View.OnClickListener {
  private View rootView = null; //该Fragment的主view

  private KYGoalEnterActivity enterActivity = null;

  private ActionBar actionBar = null;
  private Button submitButton = null; //提交按钮
  /**
   * Whole minutes computed at submit as hours * 60 + minutes, for example "07时30分" gives 450;
   * submitSleepGoal sends this value.
   */
  private int sleepGoalMinutes;//睡眠时间值，分钟为单位，传给服务器
  private InputMethodManager inputMethodManager = null; //输入法管理类
  private TimePickerView pickerView;
  /**
   * The builder is kept across taps so it is configured once; each showing builds a new picker
   * view with the current duration.
   */
  private TimePickerBuilder timePicker; //时间(小时、分)选择器
  private TextView sleepTimeText = null;

  private KYunHealthApplication app = null;

  /**
   * The stored goal as minute text; it is replaced by the submitted minute count before sending
   * and saved to the application on success.
   */
  private String sleepText = ""; //目标值

  private boolean created = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    created = true;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.kyun_activity_sleep_enter_hand, container, false);
    initViews();
    return rootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd(getClass().getSimpleName());
  }

  @Override
  public void onResume() {
    super.onResume();
    MobclickAgent.onPageStart(getClass().getSimpleName());
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
  }

  /** 初始化View */
  private void initViews() {
    enterActivity = (KYGoalEnterActivity) getActivity();
    actionBar = enterActivity.actionBar;
    app = KYunHealthApplication.getInstance();
    inputMethodManager = (InputMethodManager) enterActivity
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    sleepTimeText = (TextView) rootView.findViewById(R.id.ky_sleep_enter_sleep_time_edit);

    RelativeLayout sleepTimeLayout = (RelativeLayout) rootView
        .findViewById(R.id.ky_sleep_enter_sleep_time_layout);
    sleepTimeLayout.setOnClickListener(this);
    submitButton = (Button) rootView.findViewById(R.id.ky_sleep_enter_submit_btn);
    submitButton.setOnClickListener(this);
    sleepText = app.getGoalSleep();
    // Turns stored minutes into the label: 450 gives hour 450 / 60 = 7, padded to "07", and minute
    // 450 % 3600 % 60 = 30, so the label reads "07时30分".
    int min = AppUtils2.parseIntSafe(sleepText);
    String hour = String.valueOf((min / 60));
    // Zero padding keeps the hour in characters 0-1 and the minute in characters 3-4, which the
    // substring parsing in onClick relies on. An hour of 100 or more would shift that layout.
    hour = hour.length() <= 1 ? ("0" + hour) : hour;
    String minute = String.valueOf((min % 3600) % 60);
    minute = minute.length() <= 1 ? ("0" + minute) : minute;
    String min_1 = hour + "时" + minute + "分";
    sleepTimeText.setText(min_1);
  }

  /** 隐藏键盘 */
  private void hideKeyboard() {
    inputMethodManager.hideSoftInputFromWindow(
        rootView.getApplicationWindowToken(),
        InputMethodManager.HIDE_NOT_ALWAYS);
  }

  /** 自定义一个的时间(小时、分钟)选择器对话框 */
  private void showTimePicker(Calendar initialDate) {
    if (timePicker == null) {
      timePicker = new TimePickerBuilder(getActivity(),
          new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
              // The chosen time is formatted with the same "HH时mm分" pattern, so the fixed
              // character positions still hold.
              SimpleDateFormat dateFormat=new SimpleDateFormat("HH时mm分");
              sleepTimeText.setText(dateFormat.format(date));
            }
          })
          .setTitleText("选择睡眠时长")
          .isCenterLabel(true)
          .setType(new boolean[]{false, false, false, true, true, false})
          .setSubmitColor(ContextCompat.getColor(getActivity(), R.color.text_color_555555))
          .setCancelColor(ContextCompat.getColor(getActivity(), R.color.text_color_555555))
          .setTitleColor(ContextCompat.getColor(getActivity(), R.color.ky_color_535353))
          .setLineSpacingMultiplier(2.0F)
          .setLabel("年", "月", "日", "时", "分", "秒")
          .setTextColorCenter(ContextCompat.getColor(getActivity(), R.color.login_btn_color_normal))
          .isCyclic(true)
          .setOutSideCancelable(true);
    }
    // The initial date is set before each build, so the wheels open on the duration now shown.
    pickerView = timePicker.setDate(initialDate).build();
    pickerView.show();
  }

  /** 提交睡眠目标到服务器 */
  private void submitSleepGoal(String loginId) {
    // Sends the minute count and user id asynchronously; both callbacks hide the progress bar
    // again.
    HttpRequestFactory.postApiRequest("/sleep/goal").addParams("sleepGoal", String.valueOf(sleepGoalMinutes)).addParams("userId", loginId).build().execute(new StringCallback() {
      @Override
      public void onError(Call call, Exception e, int id) {
        actionBar.setProgressBarVisibility(false);
        ToastUtil.showToastResource(enterActivity, R.string.default_toast_net_request_failed);
      }

      @Override
      public void onResponse(String response, int id) {
        actionBar.setProgressBarVisibility(false);
        BaseEntity<Object> baseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity<Object>>() {
        }.getType());
        if (baseEntity == null) {
          ToastUtil.showToastResource(enterActivity, R.string.default_toast_server_back_error);
        } else {
          if("200".equals(baseEntity.getCode())) {
            ToastUtil.showToastResource(enterActivity, R.string.ky_toast_enter_done);//录入成功
            app.setRefreshEveryDay(true);
            // sleepText was set to the submitted minute count in onClick, so the stored goal
            // matches what the server accepted.
            app.setGoalSleep(sleepText);
          } else {
            ToastUtil.showToast(enterActivity, baseEntity.getDescription());
          }
        }
      }
    });
  }

  /** {@inheritDoc} */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ky_sleep_enter_sleep_time_layout:
        hideKeyboard();
        // Today's calendar with the hour and minute taken from the label's fixed positions, so the
        // picker starts at the current duration.
        Calendar date = Calendar.getInstance();
        date.set(Calendar.HOUR_OF_DAY,
            AppUtils2.parseIntSafe(sleepTimeText.getText().toString().substring(0, 2)));
        date.set(Calendar.MINUTE,
            AppUtils2.parseIntSafe(sleepTimeText.getText().toString().substring(3, 5)));
        showTimePicker(date);
        break;

      case R.id.ky_sleep_enter_submit_btn:
        if ("00时00分".equals(sleepTimeText.getText())) {
          ToastUtil.showToastResource(enterActivity, R.string.ky_toast_enter_sleep_time);
        } else {
          int hour = AppUtils2.parseIntSafe(sleepTimeText.getText().toString().substring(0, 2));
          int minuteT = AppUtils2.parseIntSafe(sleepTimeText.getText().toString().substring(3, 5));
          // For example, "08时15分" gives 8 * 60 + 15 = 495 minutes.
          sleepGoalMinutes = (hour) * 60 + (minuteT);
          sleepText = sleepGoalMinutes + "";
          String loginId = app.getLoginId();
          if (NetworkUtils.isNetworkAvailable(enterActivity)) {
            submitSleepGoal(loginId);
            // The progress bar is shown after the asynchronous request starts and is hidden again
            // in its callbacks.
            actionBar.setProgressBarVisibility(true);
          } else {
            ToastUtil.showToast(enterActivity, "网络不通，请开启网络连接!");
          }
        }
        break;

      default:
        break;
    }
  }
}
