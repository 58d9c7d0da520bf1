/*
 * Walks the user through a four-step form (gender, birthday, height, weight), showing one layout
 * at a time, and posts the collected values to the server when the last step is confirmed.
 * getLayoutId seeds the shared string fields, either from intent extras on a first visit or from
 * values stored on the application object. initViews shows step 0, and initData fills the wheel
 * value lists and adapters. onClick moves stepIndex and calls showStep or validateAndShowStep,
 * which show the matching layout through showStepView; each picker's listener writes its choice
 * back into the shared fields. submitBaseInfo sends those fields and, on a "200" code, stores them
 * on the application object and closes the screen.
 */
package com.elvitec.android.health.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.contrarywind.view.WheelView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.StringWheelAdapter;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.view.CustomDatePicker;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import com.contrarywind.listener.OnItemSelectedListener;

public class BaseInfoActivity extends BaseActivity {
    private static final String TAG = BaseInfoActivity.class.getSimpleName();
    private LinearLayout sexLayout, birthdayLayout, heightLayout, weightLayout;
    /**
     * Values are kept as the strings sent in the request. gender "0" picks the woman styling and
     * "1" the man styling, and birthday uses the yyyy-MM-dd form that split("-") parses.
     */
    private String gender = "", birthday = "", height = "", weight = "";
    /**
     * Weight is held as two halves matching the two wheels, e.g. "60" and ".0"; the submit path
     * joins them into weight as "60.0".
     */
    private String weightIntPart = "", weightDecimalPart = "";
    private Button nextButton, prevButton, firstButton;
    private View submitLayout;
    // 0: sex, 1: birthday, 2: height, 3: weight
    private int stepIndex = 0;
    /**
     * Set to true before every showStepView call in this class and set to false only in
     * validateAndShowStep's stepIndex >= 4 branch.
     */
    private boolean stepEnabled = true;
    private ImageView sexWomanIcon, sexManIcon;
    private ImageView birthdayIcon;
    private CustomDatePicker datePicker;
    /**
     * Defaults to true when the extra is missing; isSetting decides whether a successful submit
     * also opens MainActivity.
     */
    private boolean isFirstInto;
    private ImageView heightIcon;
    private WheelView heightWheel;
    private ImageView weightIcon;
    private WheelView weightPreWheel;
    private WheelView weightWheel;
    /**
     * For both wheels, the item index equals the value it shows, so a stored value can be parsed
     * straight into a wheel position: height "170" is item 170 and weight "60" is item 60.
     */
    private List<String> heightValues = new ArrayList<>();
    private ArrayList<String> weightKgValues = new ArrayList<>();
    private ArrayList<String> weightDecimalValues = new ArrayList<>();
    private KYunHealthApplication app;
    private boolean isSetting;

    @Override
    protected int getLayoutId() {
        // Besides returning the layout, this seeds the form fields that the pickers are later
        // positioned from.
        app = KYunHealthApplication.getInstance();
        Intent intent = getIntent();
        if (intent != null) {
            isFirstInto = intent.getBooleanExtra("isFirstInto", true);
            isSetting = intent.getBooleanExtra("setting", false);
            Log.e("wkk", "isFirstInto:" + isFirstInto);
        }
        // When intent is null, isFirstInto keeps its default false, so the intent extras below are
        // read only when an intent exists.
        if (isFirstInto) {
            // A missing or empty card extra falls back to gender "0" and a fixed default date;
            // height and weight always start at 170.0 and 60.0 here.
            gender = TextUtils.isEmpty(intent.getStringExtra("cardGender")) ? "0" : intent.getStringExtra("cardGender");
            birthday = TextUtils.isEmpty(intent.getStringExtra("cardBirthday")) ? "1980-08-07" : intent.getStringExtra("cardBirthday");
            height = "170.0";
            weightIntPart = "60";
            weightDecimalPart = ".0";
        } else {
            if (StringUtils.isEmpty(app.getShareWeight())) {
                weightIntPart = "60";
                weightDecimalPart = ".0";
            } else {
                // The stored weight must contain a dot with digits on both sides: "62.5" splits
                // into "62" and "5", which becomes ".5".
                String[] strings = app.getShareWeight().split("\\.");
                weightIntPart = strings[0];
                weightDecimalPart = "." + strings[1];
            }
            if (StringUtils.isEmpty(app.getShareHeight())) {
                height = "170.0";
            } else {
                height = app.getShareHeight();
            }
            if (StringUtils.isEmpty(app.getUserSex())) {
                gender = "0";
            } else {
                gender = app.getUserSex();
                Log.e("wkk", "性别：" + gender);
            }
            if(StringUtils.isEmpty(app.getBirthday())){
                birthday = "1980-08-07";
            }else {
                birthday = app.getBirthday();
            }
        }
        return R.layout.kyun_activity_base_info_view;
    }

    @Override
    protected void initViews() {
        sexLayout = (LinearLayout) findViewById(R.id.sex_layout);
        birthdayLayout = (LinearLayout) findViewById(R.id.birthday_layout);
        heightLayout = (LinearLayout) findViewById(R.id.height_layout);
        weightLayout = (LinearLayout) findViewById(R.id.weight_layout);
        prevButton = (Button) findViewById(R.id.basic_info_pre_btn);
        nextButton = (Button) findViewById(R.id.basic_info_next_btn);
        firstButton = (Button) findViewById(R.id.basic_info_first);
        submitLayout = findViewById(R.id.kyun_more_basic_info_submit_btn);
        // stepIndex is still 0 at this point, so the single first button is shown and the
        // prev/next pair is hidden.
        if (stepIndex <= 0) {
            firstButton.setVisibility(View.VISIBLE);
            submitLayout.setVisibility(View.GONE);
        } else {
            firstButton.setVisibility(View.GONE);
            submitLayout.setVisibility(View.VISIBLE);
        }
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        firstButton.setOnClickListener(this);
        sexWomanIcon = (ImageView) findViewById(R.id.base_info_sex_woman_icon);
        sexManIcon = (ImageView) findViewById(R.id.base_info_man_icon);

        sexWomanIcon.setOnClickListener(this);
        sexManIcon.setOnClickListener(this);
        birthdayIcon = (ImageView) findViewById(R.id.base_info_birthday_icon);
        datePicker = (CustomDatePicker) findViewById(R.id.kyun_health_basic_info_datePicker);

        heightIcon = (ImageView) findViewById(R.id.base_info_height_icon);
        heightWheel = (WheelView) findViewById(R.id.height);

        weightIcon = (ImageView) findViewById(R.id.base_info_weight_icon);
        weightPreWheel = (WheelView) findViewById(R.id.weight_pre);
        weightWheel = (WheelView) findViewById(R.id.weight);
        // Shows the gender layout and styles the icons for the current gender.
        showStepView(stepIndex, true);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initVariables() {
        final ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle("基础资料");
        actionBar.setBackAction(new ActionBar.Action() {
            @Override
            public int getDrawable() {
                return -1;
            }

            @Override
            public void performAction(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {

        // Height values run from 0 to 299, kilogram values from 0 to 500, and decimal values from
        // ".0" to ".9".
        for (int i = 0; i < 300; i++) {
            heightValues.add(i + "");
        }
        for (int i = 0; i < 501; i++) {
            weightKgValues.add(i + "");
        }
        for (int i = 0; i < 10; i++) {
            weightDecimalValues.add("." + i);
        }
        setupHeightAdapter();
        setupWeightAdapters();
        heightWheel.setTextSize(29f);
        weightWheel.setTextSize(29f);
        weightPreWheel.setTextSize(29f);
    }

    /**
     * INVISIBLE rather than GONE keeps each layout's space reserved, so switching steps does not
     * move the surrounding views.
     */
    private void hideAllLayouts() {
        sexLayout.setVisibility(View.INVISIBLE);
        birthdayLayout.setVisibility(View.INVISIBLE);
        heightLayout.setVisibility(View.INVISIBLE);
        weightLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The first button is visible only at step 0, so this moves to step 1; the birthday
            // check in validateAndShowStep applies only when arriving at step 2.
            case R.id.basic_info_first:
                stepIndex += 1;
                validateAndShowStep();
                break;
            case R.id.basic_info_pre_btn:
                // Going back clamps at 0 and skips the birthday check, because showStep shows the
                // step without validating it.
                if (stepIndex > 0) {
                    stepIndex -= 1;
                }
                if ((stepIndex >= 0)) {
                    showStep();
                }
                break;
            case R.id.basic_info_next_btn:
                // From step 3, stepIndex becomes 4 and the else branch submits. It sets stepIndex
                // back to 3 first, so the weight step stays current if the submit is rejected or
                // fails.
                if (stepIndex <= 3) {
                    stepIndex += 1;
                }
                if (stepIndex < 4) {
                    validateAndShowStep();
                } else {
                    stepIndex -= 1;
                    weight = "";
                    // For example, "60" and ".0" give "60.0", which is parsed as a float below.
                    weight = weightIntPart + weightDecimalPart;
                    Log.e("wkk", "判断是否大于300：" + weight);
                    // The kilogram wheel reaches 500, so values from 300.1 to 500.9 stop here with
                    // a toast and no request; 300.0 still passes.
                    if (Float.parseFloat(weight) > 300) {
                        ToastUtil.showToast(this, "体重不能超过300kg");
                        return;
                    }
                    Log.e("wkk", gender + "" + birthday + "" + height + "" + weight);
                    submitBaseInfo();
                }
                break;
            case R.id.base_info_sex_woman_icon:
                // A tap sets gender and restyles every icon and button at once, using the same
                // drawables as updateSexButtons.
                gender = "0";
                sexWomanIcon.setBackgroundResource(R.drawable.login_sex_btn_woman_pressed);
                sexManIcon.setBackgroundResource(R.drawable.login_sex_btn_man_normal);
                birthdayIcon.setBackgroundResource(R.drawable.login_age_imgwoman);
                heightIcon.setBackgroundResource(R.drawable.login_height_img_woman);
                weightIcon.setBackgroundResource(R.drawable.login_weight_img_woman);
                prevButton.setBackgroundResource(R.drawable.base_info_woman_pre_bg);
                firstButton.setBackgroundResource(R.drawable.base_info_first_btn_bg_woman);
                nextButton.setBackgroundResource(R.drawable.base_info_woman_next_bg);
                break;
            case R.id.base_info_man_icon:
                gender = "1";
                sexWomanIcon.setBackgroundResource(R.drawable.login_sex_btn_woman_normal);
                sexManIcon.setBackgroundResource(R.drawable.login_sex_btn_man_pressed);
                birthdayIcon.setBackgroundResource(R.drawable.login_age_img_man);
                heightIcon.setBackgroundResource(R.drawable.login_height_img_man);
                weightIcon.setBackgroundResource(R.drawable.login_weight_img_man);
                firstButton.setBackgroundResource(R.drawable.base_info_first_btn_bg_man);
                prevButton.setBackgroundResource(R.drawable.base_info_man_pre_bg);
                nextButton.setBackgroundResource(R.drawable.base_info_man_next_bg);
                break;

        }
    }

    private void setupHeightAdapter() {
        heightWheel.setAdapter(new StringWheelAdapter(heightValues));
    }

    private void setupWeightAdapters() {
        weightPreWheel.setAdapter(new StringWheelAdapter(weightKgValues));
        weightWheel.setAdapter(new StringWheelAdapter(weightDecimalValues));
    }

    /**
     * Used when moving backwards, so no date validation is done. The button visibility and label
     * rules match the end of validateAndShowStep.
     */
    private void showStep() {
        if (stepIndex >= 0) {
            stepEnabled = true;
            showStepView(stepIndex, stepEnabled);
        }
        if (stepIndex == 0) {
            firstButton.setVisibility(View.VISIBLE);
            submitLayout.setVisibility(View.GONE);
        } else {
            firstButton.setVisibility(View.GONE);
            submitLayout.setVisibility(View.VISIBLE);
        }
        // Step 3 is the last step, so the next button gets the finishing label there and the
        // next-step label on every other step.
        if (stepIndex == 3) {
            nextButton.setText("完  成");
        } else {
            nextButton.setText("下一步");
        }
    }

    /**
     * Reaching step 2 means the birthday step is being left, so the birthday is compared with
     * today's date. Calendar.MONTH is zero-based, hence the +1. If today is in month 5 of the
     * current year, a birthday in month 6 of that year is rejected, and so is a later day within
     * month 5. A rejection shows a toast, steps stepIndex back to 1 and returns before any view
     * changes.
     */
    private void validateAndShowStep() {
        Calendar time = Calendar.getInstance();
        if (stepIndex < 4) {
            stepEnabled = true;
            if (stepIndex == 2) {
                String[] stringArrays = birthday.split("-");
                int y = Integer.parseInt(stringArrays[0]);
                int m = Integer.parseInt(stringArrays[1]);
                int d = Integer.parseInt(stringArrays[2]);
                if (y > time.get(Calendar.YEAR)) {
                    Log.e("wkk", "y:" + y + "time.gety:" + time.get(Calendar.YEAR));
                    ToastUtil.showToast(BaseInfoActivity.this, getString(R.string.base_info_toast_date_unform));
                    stepIndex -= 1;
                    return;
                }
                if (y == time.get(Calendar.YEAR)) {
                    if (m > (time.get(Calendar.MONTH) + 1)) {
                        Log.e("wkk", "m:" + m + "time.getm:" + time.get(Calendar.MONTH) + "1");
                        ToastUtil.showToast(BaseInfoActivity.this, getString(R.string.base_info_toast_date_unform));
                        stepIndex -= 1;
                        return;
                    } else if ((m == (time.get(Calendar.MONTH) + 1))) {
                        if (d > time.get(Calendar.DAY_OF_MONTH)) {
                            Log.e("wkk", "d:" + d + "time.getd:" + time.get(Calendar.DAY_OF_MONTH));
                            ToastUtil.showToast(BaseInfoActivity.this, getString(R.string.base_info_toast_date_unform));
                            stepIndex -= 1;
                            return;
                        }
                    }
                }
            }
            showStepView(stepIndex, stepEnabled);
        } else {
            stepEnabled = false;
        }
        // Step 0 shows only the first button; every later step shows the prev/next pair.
        if (stepIndex == 0) {
            firstButton.setVisibility(View.VISIBLE);
            submitLayout.setVisibility(View.GONE);
        } else {
            firstButton.setVisibility(View.GONE);
            submitLayout.setVisibility(View.VISIBLE);
        }
        if (stepIndex == 3) {
            nextButton.setText("完  成");
        } else {
            nextButton.setText("下一步");
        }
    }

    /**
     * Without a network connection, only a toast is shown. Otherwise the four fields are posted as
     * form parameters to a path ending in the login id. The progress dialog opened in onBefore is
     * closed in onAfter.
     */
    private void submitBaseInfo() {
        if (NetworkUtils.isNetworkAvailable(BaseInfoActivity.this)) {
            HttpRequestFactory.postApiRequest("/user/basicInfo/"
                    + KYunHealthApplication.getInstance().getLoginId())
                    .addParams("gender", gender).addParams("birthday", birthday)
                    .addParams("height", height).addParams("weight", weight)
                    .build().execute(new StringCallback() {

                @Override
                public void onResponse(String response, int id) {
                    Gson gson = new Gson();
                    TypeToken<BaseEntity<String>> typeToken = new TypeToken<BaseEntity<String>>() {
                    };
                    // The response is read as a BaseEntity<String>, and success is decided by
                    // comparing its code with the string "200".
                    final BaseEntity<String> result = gson.fromJson(response, typeToken.getType());
                    if ("200".equals(result.getCode())) {
                        // On success, the submitted values replace the ones on the application
                        // object that getLayoutId reads on later visits; setLoginBasicInfo is
                        // given "0".
                        app.setShareWeight(weight);
                        app.setShareHeight(height);
                        app.setUserSexBirthday(gender, birthday);
                        app.setLoginBasicInfo("0");
                        ToastUtil.showToast(BaseInfoActivity.this, "资料已提交成功");
                        // When the screen was opened from settings, it only closes. Otherwise
                        // MainActivity is started before this screen finishes.
                        if (!isSetting) {
                            startActivity(new Intent(BaseInfoActivity.this, MainActivity.class));
                        }
                        finish();
                    } else {
                        // Any other code shows the server's description in a dialog whose button
                        // only dismisses it, leaving the weight step on screen so the user can
                        // submit again.
                        final ConfirmDialog dialog = new ConfirmDialog(BaseInfoActivity.this);
                        dialog.setTitle("温馨提示");
                        dialog.setMessage(result.getDescription());
                        dialog.setConfirmText("知道了");
                        dialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onClick(ConfirmDialog confirmDialog) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                    DialogUtil.dismissProgressDialog();
                }

                @Override
                public void onBefore(Request request, int id) {
                    super.onBefore(request, id);
                    DialogUtil.showProgressDialog(BaseInfoActivity.this, false, "正在上传中...");
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    // A failed request only shows a toast; stepIndex was already set back to 3
                    // before submitting.
                    ToastUtil.showToastResource(BaseInfoActivity.this,
                            R.string.default_toast_net_request_failed);

                }
            });
        } else {
            ToastUtil.showToastResource(BaseInfoActivity.this, R.string.connect_failuer_toast);
        }
    }

    /**
     * Each time a step is shown, its picker is initialised again: the wheel or date moves to the
     * current field value and the listener is registered again. Then only that step's layout is
     * made visible. A step outside 0 to 3 matches no case and changes nothing.
     */
    private void showStepView(int step, boolean isShow) {
        switch (step) {
            case 0:
                updateSexButtons();
                showOnlyView(sexLayout, isShow);
                break;
            case 1:
                initBirthdayPicker();
                showOnlyView(birthdayLayout, isShow);
                break;
            case 2:
                initHeightPicker();
                showOnlyView(heightLayout, isShow);
                break;
            case 3:
                initWeightPickers();
                showOnlyView(weightLayout, isShow);
                break;
        }
    }

    /**
     * An empty birthday returns early, leaving the date picker as it was. The picker's months are
     * zero-based, so m - 1 is passed here and the listener adds 1 back.
     */
    private void initBirthdayPicker() {
        Log.e("wkk", "birthdayTemp:" + birthday);
        if (StringUtils.isEmpty(birthday)) {
            return;
        }
        String[] stringArrays = birthday.split("-");
        final int y = Integer.parseInt(stringArrays[0]);
        int m = Integer.parseInt(stringArrays[1]);
        int d = Integer.parseInt(stringArrays[2]);
        Log.e("wkk", "当前是时间:" + y + m + d);
        datePicker.init(y, m - 1, d, new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                monthOfYear += 1;
                String myear = year + "";
                String mmonth, mdayOfMonth;
                // Zero-padding keeps the yyyy-MM-dd form that validateAndShowStep and the request
                // rely on. For example, a picker month of 2 and day 5 become "03" and "05".
                if (monthOfYear < 10) {
                    mmonth = "0" + monthOfYear;
                } else {
                    mmonth = monthOfYear + "";
                }
                if (dayOfMonth < 10) {
                    mdayOfMonth = "0" + dayOfMonth;
                } else {
                    mdayOfMonth = dayOfMonth + "";
                }

                birthday = myear + "-" + mmonth + "-" + mdayOfMonth;
            }

        });
    }

    private void initHeightPicker() {
        // "170.0" splits into "170", which positions the wheel on item 170. A value without a dot,
        // such as "175" written by the listener, splits into itself, so the parse still works.
        String[] stringArrays = height.split("\\.");
        Log.e("wkk", "身高默认：" + stringArrays[0]);
        heightWheel.setCurrentItem(Integer.parseInt(stringArrays[0]));
        heightWheel.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                // Stores the wheel text, e.g. "175" with no decimal part, and that value is sent
                // as is.
                height = heightValues.get(index);
            }
        });

    }

    private void initWeightPickers() {
        Log.e("wkk", "weightTemp：" + weight);
        // weightIntPart is used directly as the kilogram wheel index. ".5" splits into "" and "5",
        // so the decimal wheel moves to item 5.
        weightPreWheel.setCurrentItem(Integer.parseInt(weightIntPart));
        weightWheel.setCurrentItem(Integer.parseInt(weightDecimalPart.split("\\.")[1]));
        weightPreWheel.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int preIndex) {
                weightIntPart = "";
                // Each wheel updates only its own half; the two halves are joined only when the
                // form is submitted.
                weightIntPart = weightKgValues.get(preIndex);
                Log.e("wkk", "当前体重weightTemp_kg：" + weightKgValues.get(preIndex));
            }
        });
        weightWheel.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                weightDecimalPart = "";
                weightDecimalPart += weightDecimalValues.get(index);
                Log.e("wkk", "当前体重weightTemp_g：" + weightDecimalValues.get(index));
            }
        });

    }

    /**
     * Only "0" gets the woman styling, so "1", an empty value or any other value gets the man
     * styling.
     */
    private void updateSexButtons() {
        if ("0".equals(gender)) {
            Log.e("wkk", "女");
            sexWomanIcon.setBackgroundResource(R.drawable.login_sex_btn_woman_pressed);
            sexManIcon.setBackgroundResource(R.drawable.login_sex_btn_man_normal);
            birthdayIcon.setBackgroundResource(R.drawable.login_age_imgwoman);
            heightIcon.setBackgroundResource(R.drawable.login_height_img_woman);
            weightIcon.setBackgroundResource(R.drawable.login_weight_img_woman);
            prevButton.setBackgroundResource(R.drawable.base_info_woman_pre_bg);
            nextButton.setBackgroundResource(R.drawable.base_info_woman_next_bg);
            firstButton.setBackgroundResource(R.drawable.base_info_first_btn_bg_woman);
        } else {
            sexWomanIcon.setBackgroundResource(R.drawable.login_sex_btn_woman_normal);
            sexManIcon.setBackgroundResource(R.drawable.login_sex_btn_man_pressed);
            birthdayIcon.setBackgroundResource(R.drawable.login_age_img_man);
            heightIcon.setBackgroundResource(R.drawable.login_height_img_man);
            weightIcon.setBackgroundResource(R.drawable.login_weight_img_man);
            firstButton.setBackgroundResource(R.drawable.base_info_first_btn_bg_man);
            prevButton.setBackgroundResource(R.drawable.base_info_man_pre_bg);
            nextButton.setBackgroundResource(R.drawable.base_info_man_next_bg);
        }
    }

    /**
     * All four step layouts are hidden first, so exactly one layout is visible after the call.
     */
    private void showOnlyView(View view, boolean isShow) {
        hideAllLayouts();
        view.setVisibility(View.VISIBLE);
    }

}
