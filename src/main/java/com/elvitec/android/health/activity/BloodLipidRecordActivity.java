/*
 * Lets the user enter blood lipid values (TC, TG, LDL-C and HDL-C), checks them and posts them to
 * the server. It then shows the returned assessment and hands the values back to the calling
 * screen. The submit button reaches submitData through onClick, and the network callback fills
 * entity, the result intent and goalView. When the result is abnormal and a point value other than
 * "0" came back, the abnormal-lipid alert is delayed through a Timer, whose task posts message 1
 * to handler. The stopped flag stops that alert from being scheduled while the screen is paused or
 * finishing, and onDestroy cancels the timer and drops any pending message.
 */
package com.elvitec.android.health.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.history.BloodLipidHistoryActivity;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.BloodLipidEntity;
import com.elvitec.android.health.entity.EveryDayEntity;
import com.elvitec.android.health.utils.AppUtils2;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class BloodLipidRecordActivity extends BaseActivity {

    private EditText tcEdit;// TC输入框
    private EditText tgEdit;// TG输入框
    private EditText ldlEdit;// LDL输入框
    private EditText hdlEdit;// HDL-C输入框
    private Button submitButton;
    private LinearLayout historyLayout;
    private LinearLayout dataLayout;
    private TextView goalView;// 提交数据后显示综合评价
    private KYunHealthApplication app;
    /**
     * Trimmed text of each field as read at the last submit. Blank optional fields stay empty
     * strings and are sent that way.
     */
    private String tcInput;
    private String tgInput;
    private String ldlInput;
    private String hdlInput;
    /**
     * Detail of the last successful response. handler reads its description, so it is set before
     * any alert is scheduled.
     */
    private BloodLipidEntity entity;
    /**
     * Values of the last submission the server accepted. They are copied only on a "200" response
     * and stay empty until then.
     */
    private String tcSaved = "";
    private String tgSaved = "";
    private String ldlSaved = "";
    private String hdlSaved = "";
    /**
     * Set while the screen is paused, and once it finishes. Meanwhile the delayed abnormal-lipid
     * alert is not scheduled.
     */
    private boolean stopped = false;
    // The delayed abnormal-lipid alert; cancelled at onDestroy.
    private Timer timer;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is the only one handled. It is sent by the Timer task in submitData and
            // removed in onDestroy.
            if (msg.what == 1) {
                // 血脂异常时的提示框
                String description = entity.getDescription();
                DialogUtil.showBloodLipidAlert(description, BloodLipidRecordActivity.this, app.getLoginId());
            }
        }
    };

    /**
     * Validates the inputs in the order TC, TG, LDL-C, HDL-C and stops with a toast at the first
     * problem, then posts them if a network is available. TC is required, while the other three
     * may be blank. Bounds are inclusive: a value passes when it is neither below 0.01 nor above
     * the field's maximum.
     */
    private void submitData() {
        tcInput = tcEdit.getText().toString().trim();
        tgInput = tgEdit.getText().toString().trim();
        ldlInput = ldlEdit.getText().toString().trim();
        hdlInput = hdlEdit.getText().toString().trim();

        if (StringUtils.isEmpty(tcInput)) {
            ToastUtil.showToast(this, "TC值输入应在0.01-15.00之间");
            return;
        } else {
            // Example: "15.00" is not above 15 and passes, while "15.01" fails. "3.456" passes the
            // range check but splits into "3" and "456", and its three fraction digits trigger the
            // two-decimals toast.
            if (!(AppUtils2.parseDoubleSafe(tcInput) < 0.01) && !(AppUtils2.parseDoubleSafe(tcInput) > 15)) {
                // split drops trailing empty strings, so "12." yields one part and is accepted.
                String[] parts = tcInput.split("\\.");
                if (parts.length == 2 && parts[1].length() > 2) {
                    ToastUtil.showToast(this, "请输入两位小数");
                    return;
                }
            } else {
                ToastUtil.showToast(this, "TC值输入应在0.01-15.00之间");
                return;
            }
        }

        // A blank TG is optional and is sent as an empty string. A non-blank TG must lie between
        // 0.01 and 10 with at most two decimals.
        if (StringUtils.isEmpty(tgInput)) {
            tgInput = "";
        } else {
            if (!(AppUtils2.parseDoubleSafe(tgInput) < 0.01) && !(AppUtils2.parseDoubleSafe(tgInput) > 10)) {
                String[] parts = tgInput.split("\\.");
                if (parts.length == 2 && parts[1].length() > 2) {
                    ToastUtil.showToast(this, "请输入两位小数");
                    return;
                }
            } else {
                ToastUtil.showToast(this, "TG值输入应在0.01-10.00之间");
                return;
            }
        }

        if (StringUtils.isEmpty(ldlInput)) {
            ldlInput = "";
        } else {
            // LDL-C follows the same rule as TG, with a maximum of 10.
            if (!(AppUtils2.parseDoubleSafe(ldlInput) < 0.01) && !(AppUtils2.parseDoubleSafe(ldlInput) > 10)) {
                String[] parts = ldlInput.split("\\.");
                if (parts.length == 2 && parts[1].length() > 2) {
                    ToastUtil.showToast(this, "请输入两位小数");
                    return;
                }
            } else {
                ToastUtil.showToast(this, "LDL-C值输入应在0.01-10.00之间");
                return;
            }
        }

        if (StringUtils.isEmpty(hdlInput)) {
            hdlInput = "";
        }else {
            // HDL-C has the smallest upper bound, 5.
            if (!(AppUtils2.parseDoubleSafe(hdlInput) < 0.01) && !(AppUtils2.parseDoubleSafe(hdlInput) > 5)) {
                String[] parts = hdlInput.split("\\.");
                if (parts.length == 2 && parts[1].length() > 2) {
                    ToastUtil.showToast(this, "请输入两位小数");
                    return;
                }
            } else {
                ToastUtil.showToast(this, "HDL-C值输入应在0.01-5.00之间");
                return;
            }
        }

        // Disabling the button before the request blocks a second submission while one is in
        // flight. Each outcome (error, response or no network) makes it clickable again.
        submitButton.setClickable(false);
        if (NetworkUtils.isNetworkAvailable(BloodLipidRecordActivity.this)) {
            // The inputs go as form parameters together with the logged-in user id and a fixed
            // source value.
            HttpRequestFactory
                    .postApiRequest("/bloodLipid/manual")
                    .addParams("tc", tcInput)
                    .addParams("tg", tgInput)
                    .addParams("ldl", ldlInput)
                    .addParams("hdl", hdlInput)
                    .addParams("userId", app.getLoginId())
                    .addParams("source", "40")
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            submitButton.setClickable(true);
                            ToastUtil.showToastResource(BloodLipidRecordActivity.this, R.string.default_toast_net_request_failed);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            submitButton.setClickable(true);
                            Gson gson = new Gson();
                            Type type = new TypeToken<BaseEntity<BloodLipidEntity>>() {
                            }.getType();
                            // The body is parsed as a BaseEntity wrapping a BloodLipidEntity. Only
                            // code "200" counts as success; any other code shows the server's
                            // description in a toast.
                            BaseEntity<BloodLipidEntity> baseEntity = gson.fromJson(
                                    response, type);
                            if ("200".equals(baseEntity.getCode())) {
                                entity = baseEntity.getDetail();

                                // The result for the caller combines the raw inputs with the
                                // per-item types returned by the server.
                                EveryDayEntity.BloodLipidBean dataEntity = new EveryDayEntity.BloodLipidBean();
                                dataEntity.setHdl(hdlInput);
                                dataEntity.setLdl(ldlInput);
                                dataEntity.setTc(tcInput);
                                dataEntity.setTg(tgInput);
                                dataEntity.setHdlType(entity.getHdlType());
                                dataEntity.setLdlType(entity.getLdlType());
                                dataEntity.setTcType(entity.getTcType());
                                dataEntity.setTgType(entity.getTgType());

                                Intent intent = new Intent();
                                intent.putExtra("lipid", dataEntity);

                                // Result code 101 with the "lipid" extra is set on every success,
                                // so the caller gets the latest accepted values when this screen
                                // closes.
                                setResult(101, intent);

                                String resultType = entity.getType();

                                goalView.setVisibility(View.VISIBLE);
                                // 提交数据后弹出对话框提示弹出积分
                                String point = entity.getPoint();
                                // Any point value other than "0" opens the points dialog.
                                if (!"0".equals(point)) {
                                    DialogUtil.showPointsAlert(point, BloodLipidRecordActivity.this);
                                }
                                goalView.setText("您的血脂：" + entity.getDescription());
                                // Type "0" gets the regular background. Any other type gets the
                                // danger background and also leads to the abnormal-lipid alert.
                                if ("0".equals(resultType)) {
                                    goalView.setBackgroundResource(R.drawable.kyun_blood_press_overall_condition_btn_bg_regular);
                                } else {
                                    goalView.setBackgroundResource(R.drawable.kyun_blood_press_overall_condition_btn_bg_danger);
                                    // With a point value of "0" the alert opens at once. Otherwise
                                    // it is delayed by 2000 ms, after the points dialog has
                                    // opened.
                                    if ("0".equals(point)) {
                                        // 血脂异常时的提示框
                                        String description = entity.getDescription();
                                        DialogUtil.showBloodLipidAlert(description, BloodLipidRecordActivity.this, app.getLoginId());
                                    } else {
                                        timer = new Timer();
                                        // Not scheduled while the screen is paused or once it
                                        // is finishing. A timer already scheduled is cancelled at
                                        // onDestroy.
                                        if (!stopped) {
                                            timer.schedule(new TimerTask() {
                                                @Override
                                                public void run() {
                                                    // The task runs on the Timer's thread, so it only
                                                    // posts a message and leaves the dialog to handler.
                                                    handler.sendEmptyMessage(1);
                                                }
                                            }, 2000);
                                        }
                                    }
                                }
                                tcSaved = tcInput;
                                tgSaved = tgInput;
                                ldlSaved = ldlInput;
                                hdlSaved = hdlInput;
                            } else {
                                ToastUtil.showToast(BloodLipidRecordActivity.this, baseEntity.getDescription());
                            }
                        }
                    });
        } else {
            // Without a network nothing is sent, so the button is re-enabled straight away.
            submitButton.setClickable(true);
            ToastUtil.showToastResource(BloodLipidRecordActivity.this, R.string.connect_failuer_toast);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_blood_lipid_record;
    }

    @Override
    protected void initVariables() {
        ActionBar mActionBar = (ActionBar) findViewById(R.id.actionbar);
        mActionBar.setTitle("血脂数据录入");
        mActionBar.setBackAction(new ActionBar.Action() {
            @Override
            public int getDrawable() {
                return -1;
            }

            @Override
            public void performAction(View v) {
                finish();
            }
        });
        // The right-hand action opens the lipid meter help article in WebViewActivity. Its
        // address, title, a TAG of "0" and a useSelfTitle string go in a Bundle.
        mActionBar.setViewPlusAction(new ActionBar.Action() {

            @Override
            public void performAction(View v) {
                // 监听actionbar右边的点击
                Intent intent = new Intent(BloodLipidRecordActivity.this,
                        WebViewActivity.class);
                Bundle bundle = new Bundle();
                String url = "https://cms.example/front/help/article/3";
                String title = "血脂仪使用说明";
                String TAG = "0";
                String useSelfTitle = "血脂仪使用说明";
                bundle.putString("url", url);
                bundle.putString("title", title);
                bundle.putString("TAG", TAG);
                bundle.putString("useSelfTitle", useSelfTitle);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return R.drawable.actionbar_right_help_selector;
            }
        });
    }

    @Override
    protected void initData() {
        // app supplies the login id for both the request and the alert, so it must be set before
        // any submit.
        app = KYunHealthApplication.getInstance();
    }

    @Override
    public void finish() {
        // Set before finishing, so a response arriving afterwards does not schedule the delayed
        // alert.
        stopped = true;
        super.finish();
    }

    @Override
    protected void initViews() {
        tcEdit = (EditText) findViewById(R.id.ky_blood_lipid_tc_edit);
        tgEdit = (EditText) findViewById(R.id.ky_blood_lipid_tg_edit);
        ldlEdit = (EditText) findViewById(R.id.ky_blood_LDL_C_edit);
        hdlEdit = (EditText) findViewById(R.id.ky_blood_lipid_hdl_c_edit);
        // submitData still checks the decimal places itself, so it does not depend on these input
        // limits.
        AppUtils2.limitDecimalInput(tcEdit, 2);
        AppUtils2.limitDecimalInput(tgEdit, 2);
        AppUtils2.limitDecimalInput(ldlEdit, 2);
        AppUtils2.limitDecimalInput(hdlEdit, 2);

        submitButton = (Button) findViewById(R.id.ky_blood_lipid_enter_submit_btn);
        // The activity itself listens for clicks on the button and on both layouts, and onClick
        // dispatches by id.
        submitButton.setOnClickListener(this);
        goalView = (TextView) findViewById(R.id.ky_blood_lipid_goal_completeness);
        // The assessment stays hidden until a successful submission makes it visible.
        goalView.setVisibility(View.GONE);
        historyLayout = (LinearLayout) findViewById(R.id.history);
        dataLayout = (LinearLayout) findViewById(R.id.data_line);
        historyLayout.setOnClickListener(this);
        dataLayout.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ky_blood_lipid_enter_submit_btn:
                // 血脂数据提交
                submitData();
                break;
            case R.id.history:
                startActivity(new Intent(this, BloodLipidHistoryActivity.class));
                break;
            case R.id.data_line:
                Bundle bundle = new Bundle();
                // GraphActivity receives a graph number, a title and a sharePoint value in the
                // Bundle.
                bundle.putInt("graph", 10);
                bundle.putString("title", "血脂数据统计");
                bundle.putString("sharePoint", "12");
                openActivity(GraphActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        // While paused, no new delayed alert is scheduled. One already scheduled still fires.
        stopped = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back in front (from history, chart or help): the delayed alert is scheduled again.
        stopped = false;
    }

    @Override
    protected void onDestroy() {
        // The alert must not reach a destroyed screen, whose window is gone.
        if (timer != null) {
            timer.cancel();
        }
        // Removing message 1 also drops an alert that the timer has already posted but the handler
        // has not yet handled.
        handler.removeMessages(1);
        super.onDestroy();
    }
}
