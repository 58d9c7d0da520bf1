/*
 * Records one glycated haemoglobin (HbA1c) reading, checks it, sends it to the server and shows
 * the server's verdict. The user types a decimal value, and onClick accepts it only between 4 and
 * 15 before submitHbA1c posts it to "/hbA1c" with the login id. The callback parses the reply as
 * BaseEntity<BloodRedDataMap>, and on code "200" showOverAllCondition colours a banner from the
 * returned type and description. The fields hbA1cValue, the static type and cruorinTag hold the
 * latest state, which finish() packs into a result Intent for the calling screen.
 */
package com.elvitec.android.health.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.history.BloodRedHistoryRecordsActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.BloodRedEntity.BloodRedDataMap;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.AppUtils2;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Description：糖化血红蛋白记录界面
 */

public class BloodRedActivity extends com.elvitec.android.health.base.BaseActivity {

    private ActionBar actionBar;
    private RelativeLayout rightLayout;
    private RelativeLayout leftLayout;
    private BloodRedDataMap dataMap;
    private EditText numberInput;
    private TextView overallConditionView;
    private Button registerButton;
    private KYunHealthApplication app;
    /**
     * Overwritten from the input box on every click, including the history and graph buttons, so
     * it holds whatever text was there at the last click, checked or not.
     */
    private String hbA1cValue = "";
    /**
     * Static, so it is shared by every instance of this screen and keeps the last successful
     * result type even after a later submission fails.
     */
    public static String type;
    private TextView highTipView;
    private String cruorinType = "";
    /**
     * Is "1" only after a reply with code "200", and "0" after a failed or empty reply; a network
     * error in onError leaves it unchanged.
     */
    private String cruorinTag = "0";

    /**
     * The warning HTML built in showOverAllCondition contains only a font tag, so this getter is
     * never asked for an image.
     */
    private Html.ImageGetter imgGetter = new Html.ImageGetter() {
        public Drawable getDrawable(String source) {
            return null;
        }
    };


    @Override
    protected void initVariables() {
        app = KYunHealthApplication.getInstance();
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(R.string.ky_str_blood_red_title);
        actionBar.setBackAction(new ActionBar.Action() {


            @Override
            public void performAction(View view) {
                BloodRedActivity.this.finish();
            }

            @Override
            public int getDrawable() {
                return -1;
            }
        });

        actionBar.setViewPlusAction(new ActionBar.Action() {

            @Override
            public void performAction(View view) {

                // The help action opens the instrument's usage article in WebViewActivity, passing
                // a fixed url and titles as Bundle extras.
                Intent intent = new Intent(BloodRedActivity.this, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url",
                        "https://cms.healthhelp.example/front/help/article/4");
                bundle.putString("title", "糖化血红蛋白检测仪使用说明");
                bundle.putString("TAG", "0");
                bundle.putString("useSelfTitle", "糖化血红蛋白检测仪使用说明");
                intent.putExtras(bundle);
                startActivity(intent);
            }


            @Override
            public int getDrawable() {
                return R.drawable.actionbar_right_help_selector;
            }
        });
    }

    public String getCruorinTag() {
        return cruorinTag;
    }

    public void setCruorinTag(String cruorinTag) {
        this.cruorinTag = cruorinTag;
    }


    /**
     * Sets the result before the activity closes, so the back action and any other call to
     * finish() all return the current value, type and tag.
     */
    @Override
    public void finish() {
        finishWithResult();
        super.finish();
    }

    @Override
    protected void initViews() {
        numberInput = (EditText) findViewById(R.id.edt_blood_red_num);
        AppUtils2.limitDecimalInput(numberInput, 1);
        overallConditionView = (TextView) findViewById(R.id.ky_blood_red_overall_condition_tv);
        highTipView = (TextView) findViewById(R.id.ky_blood_red_high_tishi);
        registerButton = (Button) findViewById(R.id.btn_register_complete);
        registerButton.setOnClickListener(this);
        leftLayout = (RelativeLayout) findViewById(R.id.rl_left);
        leftLayout.setOnClickListener(this);
        rightLayout = (RelativeLayout) findViewById(R.id.rl_right);
        rightLayout.setOnClickListener(this);
        // An empty type matches none of "0", "1" or "2", so the banner and the high-risk tip both
        // start hidden.
        showOverAllCondition("", "");
    }


    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_blood_red;
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent();

        hbA1cValue = numberInput.getText().toString();
        switch (v.getId()) {
            case R.id.rl_left:
                intent.setClass(BloodRedActivity.this,
                        BloodRedHistoryRecordsActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_register_complete:
                if (StringUtils.isEmpty(hbA1cValue)) {
                    ToastUtil.showToast(getApplicationContext(), "请输入糖化值");
                } else if (Double.parseDouble(hbA1cValue) > 15 || Double.parseDouble(hbA1cValue) < 4) {
                    ToastUtil.showToast(getApplicationContext(), "糖化值输入应在4-15之间");
                } else {
                    // Disabling the button and showing progress before the request blocks a second
                    // submission. Every branch of submitHbA1c turns both back.
                    registerButton.setClickable(false);
                    actionBar.setProgressBarVisibility(true);
                    submitHbA1c();
                }
                break;
            case R.id.rl_right:
                Bundle bundle = new Bundle();
                bundle.putInt("graph", 9);
                bundle.putString("title", "糖化血红蛋白数据统计");
                bundle.putString("sharePoint", "13");
                bundle.putBoolean("isSportOrSleep", false);
                openActivity(GraphActivity.class, bundle);
                break;
        }
    }

    private void submitHbA1c() {
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

            // Posts userId, the raw text of hbA1cValue and a fixed source code "40" as form
            // parameters. The reply is handled in the callback below.
            HttpRequestFactory
                    .postApiRequest("/hbA1c")
                    .addParams("userId", app.getLoginId())
                    .addParams("hbA1c", hbA1cValue)
                    .addParams("source", "40")
                    .build()
                    .execute(

                            new StringCallback() {
                                @Override
                                public void onResponse(String response, int id) {
                                    // Restored before parsing, so the button works again whatever
                                    // the reply contains.
                                    actionBar.setProgressBarVisibility(false);
                                    registerButton.setClickable(true);
                                    if (!StringUtils.isEmpty(response)) {
                                        dataMap = new BloodRedDataMap();

                                        // The type token keeps the generic argument, so
                                        // getDetail() returns a BloodRedDataMap and not a raw map.
                                        BaseEntity<BloodRedDataMap> baseEntity = new Gson().fromJson(response,
                                                new TypeToken<BaseEntity<BloodRedDataMap>>() {
                                                }.getType());
                                        hideKeyboard();
                                        // The server code is compared as a string, so a reply
                                        // without a code falls through to the failure branch.
                                        if ("200".equals(baseEntity.getCode())) {
                                            dataMap = baseEntity.getDetail();
                                            showOverAllCondition(dataMap.getType(), dataMap.getDescription());
                                            // Stored only on success; finishWithResult reads it as
                                            // "cruorinType".
                                            type = dataMap.getType();
                                            setCruorinTag("1");
                                            // A point value of "0" means no points were awarded,
                                            // so no dialog is shown; any other string is passed to
                                            // the points alert as it is.
                                            if (!dataMap.getPoint().equals("0")) {
                                                DialogUtil.showPointsAlert(dataMap.getPoint(), BloodRedActivity.this);
                                            }

                                        } else {
                                            // On a server-side rejection the banner is cleared and
                                            // the server's description is shown, but the static
                                            // type keeps its earlier value.
                                            setCruorinTag("0");
                                            ToastUtil.showToast(
                                                    getApplicationContext(),
                                                    baseEntity.getDescription());
                                            showOverAllCondition("", "");
                                        }
                                    } else {
                                        // An empty body is treated like a network failure: the tag
                                        // is reset and the retry toast is shown.
                                        setCruorinTag("0");
                                        ToastUtil.showToastResource(
                                                getApplicationContext(),
                                                R.string.ky_toast_net_failed_again);
                                    }
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    e.printStackTrace();
                                    // The error path only restores the button and progress bar and
                                    // shows a toast. The banner and cruorinTag keep their previous
                                    // state.
                                    registerButton.setClickable(true);
                                    actionBar.setProgressBarVisibility(false);
                                    ToastUtil.showToastResource(
                                            getApplicationContext(),
                                            R.string.ky_toast_net_failed_again);
                                }

                            }

                    );

        } else {
            // The progress bar was turned on before this method was called.
            actionBar.setProgressBarVisibility(false);
            registerButton.setClickable(true);
            ToastUtil.showToastResource(getApplicationContext(),
                    R.string.ky_toast_net_failed_again);
        }
    }

    /**
     * 隐藏键盘
     */

    private void hideKeyboard() {

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // getCurrentFocus() is null when no view has focus, and then there is no window token to
        // hide the keyboard from.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Types "0", "1" and "2" all show the same label followed by the server description and differ
     * only in background. "2" also shows the red high-risk tip, and any other type hides the
     * banner.
     */
    private void showOverAllCondition(String type, String description) {
        overallConditionView.setVisibility(View.VISIBLE);
        // The tip is hidden first so that a later reply of type "0" or "1" clears a warning left
        // by an earlier "2".
        highTipView.setVisibility(View.GONE);
        // For example, a reply of type "1" with description "偏高" shows the label plus "偏高" on the
        // high background, with the tip hidden.
        if (type.equals("0")) {
            overallConditionView.setText(getResources()
                    .getString(R.string.ky_str_blood_red_detail_overall_condition) + description);
            overallConditionView.setBackgroundResource(R.drawable.kyun_blood_press_overall_condition_btn_bg_regular);
        } else if (type.equals("1")) {
            overallConditionView.setText(getResources()
                    .getString(R.string.ky_str_blood_red_detail_overall_condition) + description);
            overallConditionView.setBackgroundResource(R.drawable.kyun_blood_press_overall_condition_btn_bg_high);
        } else if (type.equals("2")) {
            overallConditionView.setText(getResources()
                    .getString(R.string.ky_str_blood_red_detail_overall_condition) + description);
            overallConditionView.setBackgroundResource(R.drawable.kyun_blood_press_overall_condition_btn_bg_danger);
            // Built with Html.fromHtml so that the word for diabetes is shown in red inside the
            // tip text.
            Spanned textSpan = Html.fromHtml("您目前的糖化血红蛋白处于<font color='red'>糖尿病</font>的高危阶段," +
                    "建议您到正规医院进行" +
                    "糖尿病的全面检查。", imgGetter, null);
            highTipView.setText(textSpan);
            highTipView.setVisibility(View.VISIBLE);

        } else {
            overallConditionView.setVisibility(View.GONE);
        }
    }

    //设置点击返回选择的参数
    private void finishWithResult() {
        // Uses result code 7. "cruorinType" is null if no submission has succeeded since the class
        // was loaded, and "cruorinValue" may be text that was never submitted.
        Intent result = new Intent();
        result.putExtra("cruorinValue", hbA1cValue);
        result.putExtra("cruorinType", type);
        result.putExtra("cruorinTag", getCruorinTag());
        setResult(7, result);
    }


}
