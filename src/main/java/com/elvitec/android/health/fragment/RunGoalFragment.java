/*
 * Lets the user enter a daily step goal and submit it to the server, inside KYGoalEnterActivity,
 * whose action bar shows progress. initViews prefills the edit box with the goal stored in the
 * application object. It also strips leading zeros as the user types and opens the soft keyboard
 * shortly after the view is built. Tapping submit rejects empty input, checks the network and
 * posts the goal. Only a "200" reply updates the stored goal and sets the application's daily
 * refresh flag.
 */
package com.elvitec.android.health.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.KYGoalEnterActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * 运动目标Fragment
 */
public class RunGoalFragment extends Fragment implements View.OnClickListener {
  private View rootView = null; //该Fragment的主view

  /**
   * Host activity. The cast in initViews requires the fragment to be attached to
   * KYGoalEnterActivity, and otherwise throws ClassCastException.
   */
  private KYGoalEnterActivity goalEnterActivity = null;

  private ActionBar actionBar = null;
  private EditText goalEdit = null; //步数目标编辑框
  private View focusBg = null;

  private InputMethodManager inputMethodManager = null; //输入法管理类

  private KYunHealthApplication app = null;

  /**
   * Holds the stored goal at start and the trimmed edit text at submit; it is written back to the
   * application only after a successful reply.
   */
  private String goalText = ""; //目标值

  private boolean created = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    created = true;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.kyun_activity_run_enter_hand, container, false);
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
    goalEnterActivity = (KYGoalEnterActivity) getActivity();
    app = KYunHealthApplication.getInstance();
    goalText = app.getGoalRun();
    actionBar = goalEnterActivity.actionBar;
    focusBg=rootView.findViewById(R.id.view_username_focus_bg1);
    inputMethodManager = (InputMethodManager) goalEnterActivity
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    goalEdit = (EditText) rootView.findViewById(R.id.ky_sports_enter_run_goal_edit);
    goalEdit.setText(goalText);
    goalEdit.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Deleting the first character fires this callback again, so leading zeros are removed one
        // per pass. "007" becomes "07" and then "7", and a lone "0" becomes empty.
        String first = s.toString();
        if (s.length() >= 1) {
          if (first.substring(0, 1).equals("0")) {
            s.delete(0, 1);
          }
        }
      }
    });
    goalEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // Mirrors the edit box's focus in the background view's selected state.
        focusBg.setSelected(hasFocus);
      }
    });
    // A one-shot timer asks for the keyboard 200 ms later, then cancels itself so its thread ends.
    Timer timer = new Timer();
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        InputMethodManager inputManager = (InputMethodManager) goalEdit.getContext()
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(goalEdit, 0);
        timer.cancel();
      }
    }, 200);
    Button paceEnterBtn = (Button) rootView.findViewById(R.id.ky_run_enter_submit_btn);
    paceEnterBtn.setOnClickListener(this);
  }

  /** 隐藏键盘 */
  private void hideKeyboard() {
    // Uses the edit box's window token. HIDE_NOT_ALWAYS leaves the keyboard up if it was shown
    // with a forced request.
    inputMethodManager.hideSoftInputFromWindow(goalEdit.getApplicationWindowToken(),
        InputMethodManager.HIDE_NOT_ALWAYS);
  }

  /** {@inheritDoc} */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ky_run_enter_submit_btn:
        hideKeyboard();
        // Only the exact empty string is rejected here; the value later sent is the trimmed text.
        if ("".equals(goalEdit.getText().toString())) {
          ToastUtil.showToast(goalEnterActivity, "请输入目标步数！");
        } else {
          goalText = goalEdit.getText().toString().trim();
          String loginId = app.getLoginId();
          if (NetworkUtils.isNetworkAvailable(goalEnterActivity)) {
            submitGoal(loginId);
            // The request is asynchronous, so the progress bar is turned on after it starts and
            // turned off in both callbacks.
            actionBar.setProgressBarVisibility(true);
          } else {
            ToastUtil.showToast(goalEnterActivity, "网络不通，请开启网络连接!");
          }
        }
        break;

      default:
        break;
    }
  }

  /** 提交目标步数到服务器 */
  private void submitGoal(String loginId) {
    // The goal sent is read again from the edit box and trimmed, the same way goalText was set
    // just before.
    HttpRequestFactory.postApiRequest("/sport/goal")
        .addParams("sportGoal", goalEdit.getText().toString().trim()).addParams("userId", loginId)
        .build().execute(new StringCallback() {
      @Override
      public void onError(Call call, Exception e, int id) {
        actionBar.setProgressBarVisibility(false);
        ToastUtil.showToastResource(goalEnterActivity, R.string.default_toast_net_request_failed);
      }

      @Override
      public void onResponse(String response, int id) {
        actionBar.setProgressBarVisibility(false);
        BaseEntity<Object> baseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity<Object>>() {
        }.getType());
        if (baseEntity == null) {
          ToastUtil.showToastResource(goalEnterActivity,R.string.default_toast_server_back_error);
        } else {
          // Code "200" means the goal was saved. The application then gets the new goal and the
          // refresh flag, and any other code shows the server's description.
          if ("200".equals(baseEntity.getCode())) {
            ToastUtil.showToastResource(goalEnterActivity,R.string.ky_toast_enter_done);// 录入成功
            app.setRefreshEveryDay(true);
            app.setGoalRun(goalText);
          } else {
            ToastUtil.showToast(goalEnterActivity, baseEntity.getDescription());
          }
        }
      }
    });
  }

}
