/*
 * Lets the user enter one blood sugar reading by hand, choose its measurement type and time, post
 * it to the server, and see the returned assessment. initVariables sets up the action bar and
 * loads two parallel type arrays from resources. initViews wires the inputs and prebuilds the time
 * picker. onClick checks the input and builds the request map, then submitBloodSugar sends it. The
 * two pickers write the shared fields measureType, measureTypeValue and measureDate, and the
 * submit branch reads them.
 */
package com.elvitec.android.health.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.history.BloodSugarHistoryRecordsActivity;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.BloodRedEntity.BloodRedDataMap;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.AppUtils2;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.DateUtils;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.widget.ActionBar;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import okhttp3.Call;

/**
 *编辑血糖数据
 * "emptyBloodSugar"空腹血糖测量,"bloodSugar"餐后两小时
 * "beforeType"/"afterType"测量类型分类
 */
public class BloodSugarHandActivity extends BaseActivity {
    private EditText bloodSugarEdit = null;
    private Button secondaryButton = null;
    private String conditionType = "0";
    private TextView secondaryTextView = null;
    private KYunHealthApplication application;
    private Button submitButton = null;
    private ActionBar actionBar;
    private TextView measureTimeView;//测量时间
    private TextView measureTypeView;//测量类型
    private TextView overallConditionBtn;
    /**
     * Formatted time sent as the "date" parameter. It starts at the moment initVariables runs and
     * changes only when the time picker returns a time that is not in the future.
     */
    private String measureDate;
    /**
     * Request key for the reading, taken from the text before the comma of the chosen type value.
     * It stays null until a type is picked, and onClick refuses to submit while it is empty.
     */
    private String measureType;
    /**
     * Code taken from after the comma of the chosen type value. It is always assigned together
     * with measureType, so it is non-null whenever measureType is set.
     */
    private String measureTypeValue;
    private OptionsPickerView typePicker;
    private TimePickerView timePicker;
    private RelativeLayout historyRecordBtn;//历史记录
    private RelativeLayout statisticsBtn;//数据统计
    /**
     * typeNames and typeValues are read with the same picker index, so the two resource arrays
     * must have the same length and order. Otherwise a shown name would map to the wrong key and
     * code.
     */
    private ArrayList<String> typeNames = new ArrayList<> ();
    private ArrayList<String> typeValues = new ArrayList<> ();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_blood_sugar_hand;
    }

    @Override
    protected void initVariables() {
        application = KYunHealthApplication.getInstance ();

        actionBar = (ActionBar) findViewById (R.id.actionbar);
        actionBar.setTitle (R.string.ky_str_blood_sugar_title);
        actionBar.setBackAction (new ActionBar.Action () {
            @Override
            public int getDrawable() {
                return -1;
            }

            @Override
            public void performAction(View v) {
                finish ();
            }
        });
        actionBar.setViewPlusAction (new ActionBar.Action () {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent (BloodSugarHandActivity.this, WebViewActivity.class);
                Bundle bundle = new Bundle ();
                bundle.putString ("url", "https://cms.vitals.example/front/help/article/2");
                bundle.putString ("title", "血糖仪使用说明");
                bundle.putString ("TAG", "0");
                bundle.putString ("useSelfTitle", "血糖仪使用说明");
                intent.putExtras (bundle);
                startActivity (intent);
            }

            @Override
            public int getDrawable() {
                return R.drawable.actionbar_right_help_selector;
            }
        });


        typeNames = new ArrayList<String> (Arrays.asList (getResources ().getStringArray (R.array.blood_sugar_type_name)));
        typeValues = new ArrayList<String> (Arrays.asList (getResources ().getStringArray (R.array.blood_sugar_type_value)));
        // The default time is formatted the same way as later picks, so the displayed text and the
        // posted value share one format.
        measureDate = DateUtils.formatDateTime (new Date (System.currentTimeMillis ()));//测量时间初始值 时间当前
    }

    @Override
    protected void initViews() {
        bloodSugarEdit = (EditText) findViewById (R.id.ky_blood_sugar_enter_blood_sugar_edit);
        AppUtils2.limitDecimalInput(bloodSugarEdit, 1);
        submitButton = (Button) findViewById (R.id.ky_blood_sugar_enter_submit_btn);
        submitButton.setOnClickListener (this);
        measureTimeView = ((TextView) findViewById (R.id.ky_blood_sugar_measure_time));
        measureTimeView.setOnClickListener (this);
        measureTypeView = (TextView) findViewById (R.id.ky_blood_sugar_measure_type);
        measureTypeView.setOnClickListener (this);
        overallConditionBtn = (TextView) findViewById (R.id.ky_blood_sugar_overall_condition_btn);

        historyRecordBtn = (RelativeLayout) findViewById (R.id.ky_weight_history_record_btn_iv);
        historyRecordBtn.setOnClickListener (this);
        statisticsBtn = (RelativeLayout) findViewById (R.id.ky_weight_data_statistics_btn_iv);
        statisticsBtn.setOnClickListener (this);

        // Shows the default time that initVariables put into measureDate.
        measureTimeView.setText (measureDate);
        // Builds the time picker ahead of time without showing it, so a tap on the time field can
        // simply call show().
        showTimePicker ();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent ();
        switch (v.getId ()) {
            case R.id.ky_blood_sugar_enter_submit_btn:
                // The text is parsed before the empty check, but the range test below is only
                // reached when the text is non-empty.
                double bloodSugar = AppUtils2.parseDoubleSafe ((bloodSugarEdit.getText ().toString ()));
                if ("".equals (bloodSugarEdit.getText ().toString ())) {
                    ToastUtil.showToastResource (getApplicationContext (), R.string.ky_toast_blood_sugar_enter);
                } else if (bloodSugar > 50 || bloodSugar < 1) {
                    ToastUtil.showToastResource (getApplicationContext (), R.string.ky_toast_blood_sugar);
                } else if (TextUtils.isEmpty (measureType)) {
                    ToastUtil.showToast (getApplicationContext (), "请选择测量类型");
                } else {
                    Map<String, String> map = new HashMap<String, String> ();
                    map.put ("userId", application.getLoginId ());
                    map.put ("source", "40");
                    map.put (measureType, String.valueOf (bloodSugar));//空腹 餐后两小时
                    map.put ("date", measureDate);//测量时间
                    // A code of 0 means no subtype, so no type field is sent. A positive code goes
                    // under afterType when the key is bloodSugar and under beforeType for any
                    // other key. For example, "bloodSugar,2" adds afterType=2, while
                    // "emptyBloodSugar,0" adds nothing.
                    if (Integer.parseInt (measureTypeValue) > 0) {//测量类型 0 无类型的话暂时不上传
                        map.put (TextUtils.equals ("bloodSugar", measureType) ? "afterType" : "beforeType", measureTypeValue);
                    }
                    // Blocks a second submit while the request runs. submitBloodSugar re-enables
                    // the button and hides the progress bar on every path: error, any response, or
                    // no network.
                    submitButton.setClickable (false);
                    actionBar.setProgressBarVisibility (true);
                    submitBloodSugar (map, String.valueOf (bloodSugar));
                }
                break;
            case R.id.ky_blood_sugar_measure_time:
                if (timePicker == null) {
                    showTimePicker ();
                } else {
                    timePicker.show ();
                }
                break;
            case R.id.ky_blood_sugar_measure_type:
                showTypePicker ();
                break;
            case R.id.ky_weight_data_statistics_btn_iv:
                Bundle graphBundle = new Bundle ();
                graphBundle.putInt ("graph", 7);
                graphBundle.putString ("title", "血糖数据统计");
                graphBundle.putString ("sharePoint", "11");
                graphBundle.putBoolean ("isSportOrSleep", false);
                openActivity (GraphActivity.class, graphBundle);//数据统计
                break;
            case R.id.ky_weight_history_record_btn_iv:
                intent.setClass (this, BloodSugarHistoryRecordsActivity.class);
                startActivity (intent);
                break;
        }
    }

    /**
     * Hides the soft keyboard only when some view has focus and that view has a window token.
     * Otherwise there is no window to hide it from, and the call is skipped.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService (Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus () != null && getCurrentFocus ().getWindowToken () != null) {
            inputMethodManager.hideSoftInputFromWindow (getCurrentFocus ().getWindowToken (), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Shows the server's assessment as a badge: a fixed prefix plus the description. The
     * background depends on type: "0" regular, "1" high, "2" low, "3" danger. Any other type,
     * including the empty string, hides the badge.
     */
    private void showCondition(String type, String description) {
        overallConditionBtn.setVisibility (View.VISIBLE);
        if (type.equals ("0"))//正常
        {
            overallConditionBtn.setText (getResources ().getString (R.string.ky_str_blood_sugar_detail_overall_condition) + description + "");
            overallConditionBtn.setBackgroundResource (R.drawable.kyun_blood_press_overall_condition_btn_bg_regular);
        } else if (type.equals ("3"))//危险
        {
            overallConditionBtn.setText (getResources ().getString (R.string.ky_str_blood_sugar_detail_overall_condition) + description + "");
            overallConditionBtn.setBackgroundResource (R.drawable.kyun_blood_press_overall_condition_btn_bg_danger);
        } else if (type.equals ("2"))//低
        {
            overallConditionBtn.setText (getResources ().getString (R.string.ky_str_blood_sugar_detail_overall_condition) + description + "");
            overallConditionBtn.setBackgroundResource (R.drawable.kyun_blood_press_overall_condition_btn_bg_low);
        } else if (type.equals ("1")) {
            overallConditionBtn.setText (getResources ().getString (R.string.ky_str_blood_sugar_detail_overall_condition) + description + "");
            overallConditionBtn.setBackgroundResource (R.drawable.kyun_blood_press_overall_condition_btn_bg_high);
        } else {
            overallConditionBtn.setVisibility (View.GONE);
        }
    }

    /**
     * Posts the map to /bloodSugar/manual and parses the reply as BaseEntity<BloodRedDataMap>.
     * bloodSugar is the reading already turned into text, kept so it can be stored in the
     * application on success. Without a network, the button and progress bar are restored at once
     * and the retry toast is shown.
     */
    private void submitBloodSugar(Map<String, String> map, final String bloodSugar) {
        if (NetworkUtils.isNetworkAvailable (getApplicationContext ())) {
            HttpRequestFactory.postApiRequest ("/bloodSugar/manual") //url地址
                    .params (map)
                    .build ()
                    .execute (new StringCallback () {//异步回调

                        @Override
                        public void onError(Call call, Exception e, int arg1) {
                            submitButton.setClickable (true);
                            e.printStackTrace ();
                            actionBar.setProgressBarVisibility (false);
                            ToastUtil.showToastResource (getApplicationContext (), R.string.ky_toast_net_failed_again);
                        }

                        @Override
                        public void onResponse(String response, int arg1) {
                            // Restored before any parsing, so the button works again whatever the
                            // reply holds.
                            submitButton.setClickable (true);
                            actionBar.setProgressBarVisibility (false);

                            // An empty body is treated like a network failure and gets the same
                            // retry toast.
                            if (!StringUtils.isEmpty (response)) {
                                BloodRedDataMap bloodSugarData = new BloodRedDataMap ();
                                Gson gson = new Gson ();
                                Type type = new TypeToken<BaseEntity<BloodRedDataMap>> () {
                                }.getType ();
                                BaseEntity<BloodRedDataMap> be = gson.fromJson (response, type);
                                // The keyboard is hidden for any parsed reply, whether its code
                                // means success or not.
                                hideKeyboard ();
                                // Only the string code "200" counts as success. Any other code
                                // shows the server's description and hides the badge via
                                // showCondition("", "").
                                if ("200".equals (be.getCode ())) //成功
                                {
                                    bloodSugarData = be.getDetail ();
                                    showCondition (bloodSugarData.getType (), bloodSugarData.getDescription ());
                                    // The application keeps only the latest kind of reading:
                                    // saving a fasting value clears the after-meal one, and the
                                    // reverse. Any other key leaves both untouched.
                                    if ("emptyBloodSugar".equals (measureType)) {
                                        application.setEmtey (String.valueOf (bloodSugar));//空腹
                                        application.setFan ("");
                                    }
                                    if ("bloodSugar".equals (measureType)) {
                                        application.setFan (String.valueOf (bloodSugar));//餐后两小时
                                        application.setEmtey ("");
                                    }
                                    // The points dialog appears only when the server returns a
                                    // point value other than "0".
                                    if (!bloodSugarData.getPoint ().equals ("0")) {
                                        DialogUtil.showPointsAlert (bloodSugarData.getPoint (), BloodSugarHandActivity.this);
                                    }

                                } else //失败
                                {
                                    ToastUtil.showToast (getApplicationContext (), be.getDescription ());
                                    showCondition ("", "");
                                }
                            } else {
                                ToastUtil.showToastResource (getApplicationContext (), R.string.ky_toast_net_failed_again);
                            }
                        }
                    });
        } else {
            actionBar.setProgressBarVisibility (false);
            submitButton.setClickable (true);
            ToastUtil.showToastResource (getApplicationContext (), R.string.ky_toast_net_failed_again);
        }
    }

    /**
     * 测量时间
     */
    private void showTimePicker() {
        Calendar startDate = Calendar.getInstance ();//年月日 时分秒
        // The selectable range runs from one year before the moment the picker is built up to that
        // same moment, and the picker opens on the end date.
        startDate.add (Calendar.YEAR, -1);
        Calendar endDate = Calendar.getInstance ();
        timePicker = new TimePickerBuilder (this,
                new OnTimeSelectListener () {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        // A selection later than the current moment is ignored, leaving
                        // measureDate and the shown text unchanged.
                        if (date.after (new Date (System.currentTimeMillis ()))) {//超出当前时间
                            return;
                        }
                        measureDate = DateUtils.formatDateTime (date);
                        measureTimeView.setText (measureDate);
                    }
                }).setTitleText ("选择时间").setType (new boolean[]{true, true, true, true, true, true}).setRangDate (startDate, endDate)
                .setDate (endDate)
                .build ();
    }

    /**
     * 测量类型
     */
    private void showTypePicker() {

        // Built once and reused. setPicker reloads typeNames before each show.
        if (typePicker == null) {
            typePicker = new OptionsPickerBuilder (this,
                    new OnOptionsSelectListener () {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            String typeValue = typeValues.get (options1);
                            measureTypeView.setText (typeNames.get (options1));
                            // Each value has the form key,code. Part 0 becomes the request key and
                            // part 1 the type code that onClick checks against 0.
                            String[] typeValueArr = typeValue.split (",");
                            measureType = typeValueArr[0];
                            measureTypeValue = typeValueArr[1];
                        }
                    }).setTitleText ("血糖检测类型").setCyclic (false, false, false).build ();
        }
        typePicker.setPicker (typeNames);
        typePicker.show ();
    }
}
