/*
 * Lets the user enter a body weight, checks it, compares it with the last stored weight, uploads
 * it and then shows the server's verdict. The post button's handler validates the text into
 * weightText. showResult then computes the percentage change against the weight held by the
 * application object. It either posts at once or, when the change exceeds 10%, first asks for
 * confirmation in a dialog. postWeight sends the text with the login id read in initData; on a 200
 * code it reveals the hidden result view, colours it by the returned type and may show a points
 * alert.
 */
package com.elvitec.android.health.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.ApiConfig;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.history.WeightHistoryActivity;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.WeightWriteEntity;
import com.elvitec.android.health.utils.AppUtils2;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;

import okhttp3.Call;

public class WeightWriteActivity extends BaseActivity {

    /**
     * Application singleton, the source of both the login id and the previous weight used for the
     * change check.
     */
    private KYunHealthApplication app;
    private EditText weightEdit;
    private TextView resultView;
    /**
     * Trimmed input kept after validation; showResult and postWeight both read it, so the click
     * handler must set it before either runs.
     */
    private String weightText;
    private Button postButton;
    private String userId;
    /**
     * Percentage difference from the previous weight, rounded to one decimal, set in showResult
     * and shown in the warning dialog's message.
     */
    private double changePercent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weight_write;
    }

    @Override
    protected void initVariables() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle("体重体脂录入");
        actionBar.setBackAction(new ActionBar.Action() {
            @Override
            public int getDrawable() {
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
                return R.drawable.actionbar_right_help_selector;
            }

            @Override
            public void performAction(View v) {
                Intent intent = new Intent(WeightWriteActivity.this, WebViewActivity.class);
                Bundle args = new Bundle();
                // Opens the help article for the body-fat scale in the in-app web view, passing
                // the page address and titles as string extras.
                args.putString("url", "https://cms.example/front/help/article/5");
                args.putString("title", "体脂仪使用说明");
                args.putString("useSelfTitle", "体脂仪使用说明");
                args.putString("TAG", "0");
                intent.putExtras(args);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        app = KYunHealthApplication.getInstance();
        // Login id captured once here and sent as the userId parameter of each upload.
        userId = app.getLoginId();
    }

    @Override
    protected void initViews() {
        weightEdit = (EditText) findViewById(R.id.weight_record);
        resultView = (TextView) findViewById(R.id.weight_result);
        resultView.setVisibility(View.GONE);
        postButton = (Button) findViewById(R.id.post_data);
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure: empty text, then more
                // than one decimal digit, then a value outside 1 to 500; only input that passes
                // all three reaches showResult.
                weightText = weightEdit.getText().toString().trim();
                if (StringUtils.isEmpty(weightText)) {
                    ToastUtil.showToast(WeightWriteActivity.this, "体重输入应在1-500之间");
                } else if (weightText.split("\\.").length == 2 && weightText.split("\\.")[1].length() > 1) {
                    // The text is split on a literal dot, so "65.25" gives ["65", "25"] and its
                    // two-digit fraction is rejected. "65.2" passes, and "65." splits to a single
                    // part and also passes this check.
                    ToastUtil.showToast(WeightWriteActivity.this, "请输入一位小数");
                } else if (AppUtils2.parseDoubleSafe(weightText) < 1 || AppUtils2.parseDoubleSafe(weightText) > 500) {
                    // The bounds are inclusive, so 1 and 500 are accepted while 0.9 or 500.1 are
                    // rejected.
                    ToastUtil.showToast(WeightWriteActivity.this, "体重输入应在1-500之间");
                } else {
                    showResult();
                }
            }
        });

        // The click handler above re-checks the decimal count itself, independent of this input
        // limit.
        AppUtils2.limitDecimalInput(weightEdit, 1);

        //历史体重
        ((LinearLayout) findViewById(R.id.history_weight)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WeightWriteActivity.this, WeightHistoryActivity.class);
                startActivity(intent);
            }
        });

        //体重数据曲线
        ((LinearLayout) findViewById(R.id.data_line_weight)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WeightWriteActivity.this, WeightDataCountActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {

    }

    private void showResult() {
        // The previous weight comes from the application object as a string and is parsed below
        // together with the new value.
        String historyWeight = app.getWeight();
        // Relative change in percent: a previous 60 and a new 67 give 7 / 60 * 100 = 11.666…,
        // rounded to 11.7.
        changePercent = roundTo(1, Math.abs(Double.parseDouble(historyWeight) - Double.parseDouble(weightText)) / Double.parseDouble(historyWeight) * 100);
        // The test is strictly greater than 10, so 11.7 opens the confirmation dialog, while 10.0,
        // or 8.3 (from 60 to 65), uploads straight away.
        if (changePercent > 10) {
            showDialog();
        } else {
            // Blocks repeated taps while the request is in flight; both request callbacks and the
            // offline branch make the button clickable again.
            postButton.setClickable(false);
            postWeight();
        }
    }

    private void showDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle("结果值波动提醒");
        dialog.setMessage("您本次体重测量结果和上次相差>" + changePercent + "%！");
        dialog.setCancelText("取消上传");
        dialog.setConfirmText("确定上传");
        dialog.setCancelable(true);
        dialog.setCancelListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick(ConfirmDialog pConfirmDialog) {
                // Cancelling only closes the dialog; nothing is uploaded and the entry stays in
                // the field.
                dialog.dismiss();
            }
        });
        dialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick(ConfirmDialog pConfirmDialog) {
                dialog.dismiss();
                // Confirming uploads the same weightText that triggered the warning.
                postWeight();
            }
        });
        dialog.show();
    }

    private void postWeight() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            // Sends the weight as typed (a string with at most one decimal), the user id, the
            // current base address from ApiConfig and a fixed source value.
            HttpRequestFactory.postApiRequest("/weight/manual")
                    .addParams("weight", weightText)
                    .addParams("userId", userId)
                    .addParams("serverAddress", ApiConfig.kBaseUrl)
                    .addParams("source", "40")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A failed request re-enables the button so the user can retry.
                            postButton.setClickable(true);
                            ToastUtil.showToastResource(WeightWriteActivity.this, R.string.default_toast_net_request_failed);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // The anonymous TypeToken subclass keeps the generic
                            // BaseEntity<WeightWriteEntity> type, so Gson fills a
                            // WeightWriteEntity detail instead of a plain map.
                            BaseEntity<WeightWriteEntity> pressWriteEntity = new Gson().<BaseEntity<WeightWriteEntity>>fromJson(response, new TypeToken<BaseEntity<WeightWriteEntity>>() {
                            }.getType());
                            postButton.setClickable(true);
                            // Only the string code "200" counts as success; any other code shows
                            // the server's own description in a toast.
                            if ("200".equals(pressWriteEntity.getCode())) {
                                WeightWriteEntity detail = pressWriteEntity.getDetail();
                                String type = detail.getType();
                                resultView.setVisibility(View.VISIBLE);
                                resultView.setText("您的体重：" + detail.getDescription());
                                // Any point value other than "0" is shown in a points alert.
                                if (!"0".equals(detail.getPoint())) {
                                    DialogUtil.showPointsAlert(detail.getPoint(), WeightWriteActivity.this);
                                }
                                // The type selects the badge background: 0 regular, 1 high, 2 low,
                                // 3 danger; any other value keeps the current background.
                                if ("0".equals(type)) {
                                    resultView.setBackgroundResource(R.drawable.kyun_blood_press_overall_condition_btn_bg_regular);
                                } else if ("1".equals(type)) {
                                    resultView.setBackgroundResource(R.drawable.kyun_blood_press_overall_condition_btn_bg_high);
                                } else if ("2".equals(type)) {
                                    resultView.setBackgroundResource(R.drawable.kyun_blood_press_overall_condition_btn_bg_low);
                                } else if ("3".equals(type)) {
                                    resultView.setBackgroundResource(R.drawable.kyun_blood_press_overall_condition_btn_bg_danger);
                                }
                            } else {
                                ToastUtil.showToast(WeightWriteActivity.this, pressWriteEntity.getDescription());
                            }
                        }
                    });
        } else {
            postButton.setClickable(true);
            ToastUtil.showToastResource(this, R.string.connect_failuer_toast);
        }
    }

    /**
     * 保留位数（四舍五入）
     */
    public static double roundTo(int scale, double value) {
        // BigDecimal.valueOf goes through the double's decimal string, so roundTo(1, 2.25) rounds
        // 2.25 half up to 2.3 instead of working on the binary expansion.
        BigDecimal bg = BigDecimal.valueOf(value);
        BigDecimal result = bg.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return result.doubleValue();
    }
}
