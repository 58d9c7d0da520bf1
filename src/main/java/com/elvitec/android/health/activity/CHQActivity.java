/*
 * Runs a 21-page health questionnaire, steps 0 to 20. It starts from the user's earlier answers
 * and posts the finished set back to the same "/survey/basic/" path under the login id. initData
 * fetches the earlier answers into entity and shows the current step. The start and next buttons
 * call goNext, which moves step and progress forward and has showStep bind each page's views the
 * first time the page appears, presetting them from entity. The next button checks the current
 * page's typed values first; on the last step collectAnswers copies every bound page into the
 * answer fields and uploadSurvey builds the form from them. A null view reference marks a page
 * that is not yet bound, so no bind method may run before entity is loaded.
 */
package com.elvitec.android.health.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.CHQEntity;
import com.elvitec.android.health.entity.CHQResultEntity;
import com.elvitec.android.health.utils.AppUtils2;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Every page container is found with findViewById in this one activity and switched by visibility.
 * All pages' views therefore exist from the start; only reading entity into them and attaching
 * their listeners waits until a page is first shown.
 */
public class CHQActivity extends BaseActivity {
    private static final String TAG = CHQActivity.class.getSimpleName();
    /**
     * These answer codes are static, so every instance of this activity shares them and they keep
     * their last values until reassigned. Each page sets its codes from the buttons it ticks, and
     * a page never shown uploads the default shown here.
     */
    private static String waistline = "0", hypertension = "0", glycuresis = "0", hyperlipidemia = "0",
            hyperuricemia = "0", shs = "0", smoking = "0", drink = "0", lateNight = "0", sleepQuality = "1",
            gardenStuff = "0", redMeat = "0", structure = "0", aquaticfood = "0", soy = "0", milk = "0",
            puffedfood = "0", pickledSmokedFood = "0", flavor = "0";
    /**
     * One container per page, in step order from weightWaistLayout at step 0 to tasteLayout at
     * step 20. hideAllLayouts hides all 21, so showLayout leaves one visible. buttonLayout is the
     * prev/next row, which is hidden on step 0, where firstButton takes its place.
     */
    private LinearLayout weightWaistLayout, illnessLayout, familyLayout, bloodPressureLayout, bloodSugarLayout,
            hyperlipidemiaLayout, trioxypurineLayout, smokingLayout, tipsinessLayout, sleepLayout, exerciseWaysLayout,
            exerciseTrainingLayout, vegetablesLayout, redMeatLayout, structureLayout, seafoodLayout, beansLayout, milkLayout,
            mousseLayout, pickleLayout, tasteLayout, buttonLayout;
    /**
     * Per-instance answers. illnessCode and familyCode are digit strings that collectAnswers
     * builds (8 and 5 digits) and that uploadSurvey reads position by position. The measured
     * values stay the raw trimmed text of their fields, and an empty string means no key is sent
     * for that value.
     */
    private String illnessCode = "", familyCode = "", sbp, dbp,
            fbg, tc, tg, bua,
            smokingNumber, smokingYear, sleepTime,
            exerciseTypes = "", illnessText = "", familyText = "", exerciseTypeCode = "",
            exerciseTimes, sedentary;
    /**
     * Count shown on progressBar. It starts at 1 for step 0, and goNext and the prev handler keep
     * it one ahead of step, so it reaches the bar's maximum of 21 on step 20.
     */
    private int progress = 1;
    /**
     * Index of the page on screen, from 0 to 20. showStep and the next button's checking branches
     * both switch on it, and every move changes it by exactly one.
     */
    private int step = 0;
    private ProgressBar progressBar;
    /**
     * Each field reference stays null until its page is bound. showStep tests sbpEdit,
     * bloodSugarEdit, buaEdit, smokingNumberEdit, sleepEdit and sportEdit to decide whether to
     * bind, and the next button looks several of them up again before reading them.
     */
    private EditText sbpEdit, dbpEdit, bloodSugarEdit, tcEdit, tgEdit, buaEdit, smokingNumberEdit, smokingYearEdit, sleepEdit, sportEdit, sitEdit;
    private Button firstButton;
    private Button prevButton, nextButton;
    private ActionBar actionBar;
    /**
     * Earlier answers from the GET in initData; null until a response with code "200" arrives.
     * Every bind method dereferences it to preset its page and in several places also blanks its
     * stored zeros, so presets can change its contents.
     */
    private CHQEntity entity;
    /**
     * Radio groups are kept so that collectAnswers can read isChecked at the end. For most groups
     * the first button also serves as the bound marker that showStep and collectAnswers test
     * against null.
     */
    private RadioButton bloodPressureNormal, bloodPressureOverproof, bloodPressureNotTest,
            limosisBloodNormal, limosisBloodOverproof,
            limosisBloodNotTest, hyperlipidemiaNormal, hyperlipidemiaOverproof,
            hyperlipidemiaNotTest, trioxypurineNormal, trioxypurineOverproof,
            trioxypurineNotTest, tipsinessNormal, tipsinessOverproof,
            tipsinessNotTest, vegetablesNormal, vegetablesFruit100To400,
            vegetablesFruitOver400, redMeatNormal, redMeatOneToTwo,
            redMeatOverTwo, structureXild, structureThickness,
            structureRoughage, seafoodNo, seafoodByChance,
            seafoodOften, beansNo, beansByChance,
            beansOften, milkNo, milkByChance,
            milkOften, mousseNo, mousseByChance,
            mousseOften, pickleNo, pickleByChance,
            pickleOften, tasteVeryLight, tasteLittleLight,
            tasteSame, tasteLittleSalty, tasteVerySalty, lateNightYes, lateNightNo, sleepQualityHigh, sleepQualityLow;
    //运动方式
    private CheckBox walkCheck, canteCheck, swimmingCheck, bikeCheck, ballsCheck, domyosCheck, otherExerciseCheck;
    //既往疾病
    private CheckBox chdCheck, apoplexyCheck, tiaCheck, afCheck, hepatitisCheck, emphysemaCheck, bronchitisCheck, unknownIllnessCheck, noneIllnessCheck;
    //家族疾病
    private CheckBox familyChdCheck, familyCvaCheck, familyEhCheck, familyDnCheck, familyUnknownCheck, familyNoneCheck;

    /**
     * Application singleton, assigned in initData. showStep reads the user's sex from it and both
     * requests read the login id from it, so those paths depend on initData having run first.
     */
    private KYunHealthApplication app;

    /**
     * Direction of the last move: true after goNext and false after a prev click. showLayout turns
     * it into zoom-in or zoom-out, and initData's response passes it on when it shows the loaded
     * page.
     */
    private boolean animate = true;

    /**
     * Sets up only the action bar: its back action opens the same confirmation as the hardware
     * back key instead of leaving at once.
     */
    @Override
    protected void initVariables() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);

        actionBar.setBackAction(new ActionBar.Action() {
            @Override
            public void performAction(View view) {
                confirmExit();
            }

            @Override
            public int getDrawable() {
                return -1;
            }
        });
    }

    /**
     * Wires the three navigation buttons. All input checking lives inside the next button's
     * handler, with one branch for each step that has typed values and a final branch for the
     * upload.
     */
    @Override
    protected void initListeners() {
        progressBar = (ProgressBar) findViewById(R.id.kyun_report_view_progress_bar);
        // The maximum of 21 equals the number of pages, steps 0 to 20, because progress counts
        // pages from 1.
        progressBar.setMax(21);

        // 向前点击按钮
        prevButton = (Button) findViewById(R.id.basic_info_pre_btn);
        // 向后点击按钮
        nextButton = (Button) findViewById(R.id.basic_info_next_btn);
        // 开始按钮
        firstButton = (Button) findViewById(R.id.basic_info_first);

        buttonLayout = (LinearLayout) findViewById(R.id.kyun_report_btn_layout);

        // step is still 0 here, so the start button shows and the prev/next row stays hidden until
        // the user begins.
        if (step == 0) {
            firstButton.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.GONE);
        } else {
            firstButton.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
        }

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back first and undoes the decrement if it went below 0, so step never
                // becomes negative.
                step--;
                if (step < 0) {
                    step++;
                } else {
                    // Backward moves play the zoom-out animation, because showLayout picks the
                    // animation from this flag.
                    animate = false;
                    showStep(step, animate);

                    // Mirrors goNext and never takes progress below 1. The bar is set one lower
                    // before progress itself drops; for example, leaving step 5 with progress 6
                    // sets the bar to 5 and progress to 5.
                    if (progress != 1) {
                        if (progress <= progressBar.getMax()) {
                            progressBar.setProgress(progress - 1);
                        }
                        progress--;
                    }
                }
            }
        });

        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pages read entity, so the earlier answers are loaded again until they exist.
                if (entity == null) {
                    initData();
                    return;
                }
                goNext();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses step before it advances. From step 1 onward this keeps firstButton hidden
                // and the prev/next row visible.
                if (step == 0) {
                    firstButton.setVisibility(View.VISIBLE);
                    buttonLayout.setVisibility(View.GONE);
                } else {
                    firstButton.setVisibility(View.GONE);
                    buttonLayout.setVisibility(View.VISIBLE);
                }

                // Steps 1, 2, 8, 10 and 12 to 19 hold only checkboxes or radio buttons and advance
                // without checks. Step 1 is written out separately but takes the same path as the
                // final else.
                if (step == 1) {
                    goNext();
                } else if (step == 3) {
                    // Both fields are read as trimmed text, and either may be left empty, since
                    // validateSystolic and validateDiastolic accept an empty value.
                    sbpEdit = (EditText) findViewById(R.id.et_gy);
                    dbpEdit = (EditText) findViewById(R.id.et_dy);
                    String sbp = sbpEdit.getText().toString().trim();
                    String dbp = dbpEdit.getText().toString().trim();
                    // Both validators run even when the first fails, so each shows its own toast
                    // for its own field.
                    boolean systolicValid = validateSystolic(sbp);
                    boolean diastolicValid = validateDiastolic(dbp);
                    if (systolicValid && diastolicValid) {
                        // Two empty fields skip the comparison. Otherwise systolic must be
                        // strictly greater than diastolic: 120 over 80 advances, while 80 over 120
                        // or 90 over 90 shows the toast and keeps the page.
                        if ("".equals(sbp) && "".equals(dbp)) {
                            goNext();
                        } else if (AppUtils2.parseIntSafe(sbp) > AppUtils2.parseIntSafe(dbp)) {
                            goNext();
                        } else {
                            ToastUtil.showToast(CHQActivity.this, "高压必须大于低压");
                        }

                    }
                } else if (step == 4) {
                    bloodSugarEdit = (EditText) findViewById(R.id.et_blood_sugar);
                    // Fasting glucose is optional. A value may have at most one decimal digit and
                    // must lie from 1 to 25 inclusive: 5.6 passes, while 5.66 and 0.8 are refused.
                    String sugar = bloodSugarEdit.getText().toString().trim();
                    double sugarValue = AppUtils2.parseDoubleSafe(sugar);
                    if (!"".equals(sugar)) {
                        // Splitting on the dot gives two parts only when there is one dot with
                        // text after it. So "5." splits into one part and passes this test, while
                        // "5.66" has a two-character fraction and gets the one-decimal toast.
                        if (sugar.split("\\.").length == 2 && sugar.split("\\.")[1].length() > 1) {
                            ToastUtil.showToast(CHQActivity.this, "请输入一位小数");
                        } else {
                            // Both ends of the range show the same message, and the decimal test
                            // runs before the range test, so "0.55" gets the decimal toast.
                            if (sugarValue < 1) {
                                ToastUtil.showToastResource(CHQActivity.this, R.string.ky_str_health_toast_limosis_blood_1_hint);
                            } else if (sugarValue > 25) {
                                ToastUtil.showToastResource(CHQActivity.this, R.string.ky_str_health_toast_limosis_blood_1_hint);
                            } else {
                                goNext();
                            }
                        }
                    } else {
                        goNext();
                    }
                } else if (step == 5) {
                    // Total cholesterol and triglyceride go to validateTc and validateTg, which
                    // each accept an empty field, so the page may be left blank. Both validators
                    // run, so both toasts can appear.
                    tcEdit = (EditText) findViewById(R.id.et_dgc);
                    tgEdit = (EditText) findViewById(R.id.et_gysz);
                    String tc = tcEdit.getText().toString();
                    String tg = tgEdit.getText().toString();
                    boolean tcValid = validateTc(tc);
                    boolean tgValid = validateTg(tg);
                    if (tcValid && tgValid) {
                        goNext();
                    }
                } else if (step == 6) {
                    // Uric acid follows the glucose pattern with a range of 50 to 2000 inclusive:
                    // 420 and 420.5 pass, 30 is refused with the range toast, and 420.55 with the
                    // decimal toast.
                    buaEdit = (EditText) findViewById(R.id.ky_appraisal_report_trioxypurine_enter);
                    String bua = buaEdit.getText().toString();
                    double buaValue = AppUtils2.parseDoubleSafe(bua);
                    if (!"".equals(bua)) {
                        if (bua.split("\\.").length == 2 && bua.split("\\.")[1].length() > 1) {
                            ToastUtil.showToastResource(CHQActivity.this, R.string.toast_input_chq_one_float);

                        } else {
                            if (buaValue < 50) {
                                ToastUtil.showToastResource(CHQActivity.this, R.string.ky_str_health_toast_trioxypurine_50_hint);
                            } else if (buaValue > 2000) {
                                ToastUtil.showToastResource(CHQActivity.this, R.string.ky_str_health_toast_trioxypurine_50_hint);
                            } else {
                                goNext();
                            }
                        }
                    } else {
                        goNext();
                    }
                } else if (step == 7) {
                    // This branch needs the smoking page to be bound, which happens when showStep
                    // displays step 7.
                    if (smokingNumberEdit != null) {
                        smokingNumber = smokingNumberEdit.getText().toString();
                        smokingYear = smokingYearEdit.getText().toString();
                        // The smoking field, set from the yes/no buttons, decides the branch.
                        // A non-smoker's typed counts are discarded.
                        if (smoking.equals("0")) {
                            smokingNumber = "";
                            smokingYear = "";
                            goNext();
                        } else {
                            // A smoker must fill in both counts, and each must parse as an int:
                            // "10" passes, while "10.5" or "ten" shows the integer toast and the
                            // page stays put.
                            if ("".equals(smokingNumber)) {
                                ToastUtil.showToast(CHQActivity.this, "请输入您的平均一天吸烟数");
                                return;
                            } else {
                                try {
                                    Integer.parseInt(smokingNumber);
                                } catch (Exception e) {
                                    ToastUtil.showToast(CHQActivity.this, "请输入一个整数");
                                    return;
                                }

                            }
                            // The years field follows the same rule as the daily count, with its
                            // own message asking for whole years.
                            if ("".equals(smokingYear)) {
                                ToastUtil.showToast(CHQActivity.this, "请输入您的吸烟年数");
                                return;
                            } else {
                                try {
                                    Integer.parseInt(smokingYear);
                                } catch (Exception e) {
                                    ToastUtil.showToast(CHQActivity.this, "请输入您吸烟的年数，不足一年按一年计");
                                    return;
                                }
                            }
                            goNext();
                        }
                    }
                } else if (step == 9) {
                    // Unlike the measured values on earlier pages, sleep hours are required here.
                    // The range runs from 0.1 to 24 and at most one decimal digit is allowed: 7.5
                    // passes, 0 gets the range toast, and 7.25 passes the range and then gets the
                    // decimal toast.
                    sleepEdit = (EditText) findViewById(R.id.et_sleep);
                    String sleep = sleepEdit.getText().toString();
                    double sleepValue = AppUtils2.parseDoubleSafe(sleep);
                    if ("".equals(sleep)) {
                        ToastUtil.showToastResource(CHQActivity.this, R.string.ky_str_health_toast_input_sleep_time_hint);
                    } else if (sleepValue < 0.1) {
                        ToastUtil.showToastResource(CHQActivity.this, R.string.ky_str_health_toast_sleep_0_hint);
                    } else if (sleepValue > 24) {
                        ToastUtil.showToastResource(CHQActivity.this, R.string.ky_str_health_toast_sleep_0_hint);
                    } else if (sleep.split("\\.").length == 2 && sleep.split("\\.")[1].length() > 1) {
                        ToastUtil.showToastResource(CHQActivity.this, R.string.toast_input_chq_one_float);
                    } else {
                        goNext();
                    }
                } else if (step == 11) {
                    // sportEdit is read from the reference bound by bindSport, while sitEdit is
                    // looked up again. The weekly exercise count is required and must lie from 0
                    // to 30. The daily sitting hours are required, must lie from 0 to 24, and may
                    // have one decimal digit.
                    sitEdit = (EditText) findViewById(R.id.et_sit);
                    String sit = sitEdit.getText().toString().trim();
                    double sitValue = AppUtils2.parseDoubleSafe(sit);
                    String sport = sportEdit.getText().toString().trim();
                    double sportValue = AppUtils2.parseDoubleSafe(sport);
                    if ("".equals(sport)) {
                        ToastUtil.showToast(CHQActivity.this, "请输入每周锻炼次数");
                        return;
                    } else if (sportValue < 0 || sportValue > 30) {
                        ToastUtil.showToast(CHQActivity.this, "锻炼次数输入应在0-30之间");
                        return;
                    } else {
                        if ("".equals(sit)) {
                            ToastUtil.showToast(CHQActivity.this, "请输入每天坐着时间");
                            return;
                        } else {

                            // The range is tested before the decimal rule: 24.5 gets the range
                            // toast, 8.25 gets the decimal toast, and 3 exercises with 8.5 hours
                            // advances.
                            if (sitValue > 24 || sitValue < 0) {
                                ToastUtil.showToastResource(CHQActivity.this, R.string.ky_str_health_toast_sit_time_24_hint);
                            } else {
                                if (sit.split("\\.").length == 2 && sit.split("\\.")[1].length() > 1) {
                                    ToastUtil.showToastResource(CHQActivity.this, R.string.toast_input_chq_one_float);
                                } else {
                                    goNext();
                                }
                            }
                        }
                    }

                } else if (step == 20) {
                    // The last page first copies every bound page into the answer fields. It then
                    // disables the button until uploadSurvey either leaves the activity or enables
                    // it again on a failure.
                    collectAnswers();
                    nextButton.setClickable(false);
                    uploadSurvey();
                } else {
                    goNext();
                }
            }
        });
    }

    /**
     * Fetches the user's earlier answers, which every bind method needs, and shows the current
     * step once they arrive.
     */
    @Override
    protected void initData() {
        app = KYunHealthApplication.getInstance();
        // Without a network it only shows a toast and leaves entity null, so the start button
        // calls this method again on each tap.
        if (NetworkUtils.isNetworkAvailable(this)) {
            HttpRequestFactory.getApiRequest("/survey/basic/" + app.getLoginId()).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.showToastResource(CHQActivity.this, R.string.default_toast_net_request_failed);
                }

                public void onResponse(String response, int id) {
                    // Parses the body into the generic wrapper through a TypeToken so that the
                    // detail is typed as CHQEntity. A null result is ignored without any message.
                    BaseEntity<CHQEntity> baseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity<CHQEntity>>() {}.getType());
                    if (baseEntity != null) {
                        // Only code "200" stores the detail. showStep then binds and shows the
                        // page at the current step, which is step 0 when the screen first loads.
                        if ("200".equals(baseEntity.getCode())) {
                            entity = baseEntity.getDetail();
                            showStep(step, animate);
                        } else {
                            ToastUtil.showToast(CHQActivity.this, baseEntity.getDescription());
                        }
                    }
                }

                @Override
                public void onBefore(Request request, int id) {
                    // The progress dialog brackets the request: onBefore shows it and onAfter
                    // dismisses it.
                    DialogUtil.showProgressDialog(CHQActivity.this, true, "数据加载中...");
                    super.onBefore(request, id);
                }

                @Override
                public void onAfter(int id) {
                    DialogUtil.dismissProgressDialog();
                    super.onAfter(id);
                }
            });
        } else {
            ToastUtil.showToastResource(this, R.string.connect_failuer_toast);
        }
    }

    /**
     * Looks up all 21 page containers so that hideAllLayouts and showLayout can switch among them;
     * no page content is bound here.
     */
    @Override
    protected void initViews() {
        weightWaistLayout = (LinearLayout) findViewById(R.id.kyun_report_view_weight_waist_layout);
        illnessLayout = (LinearLayout) findViewById(R.id.kyun_report_view_illness_layout);
        familyLayout = (LinearLayout) findViewById(R.id.kyun_report_view_family_layout);
        bloodPressureLayout = (LinearLayout) findViewById(R.id.kyun_report_view_blood_pressure_layout);
        bloodSugarLayout = (LinearLayout) findViewById(R.id.kyun_report_view_limosis_blood_layout);
        hyperlipidemiaLayout = (LinearLayout) findViewById(R.id.kyun_view_appraisal_report_hyperlipidemia_layout);
        hyperlipidemiaLayout = (LinearLayout) findViewById(R.id.kyun_view_appraisal_report_hyperlipidemia_layout);
        trioxypurineLayout = (LinearLayout) findViewById(R.id.kyun_report_view_trioxypurine_layout);
        smokingLayout = (LinearLayout) findViewById(R.id.kyun_report_view_smoking_layout);
        tipsinessLayout = (LinearLayout) findViewById(R.id.kyun_report_view_tipsiness_layout);
        sleepLayout = (LinearLayout) findViewById(R.id.kyun_report_view_sleep_layout);
        exerciseWaysLayout = (LinearLayout) findViewById(R.id.kyun_report_view_exercise_ways_layout);
        exerciseTrainingLayout = (LinearLayout) findViewById(R.id.kyun_report_view_exercise_training_layout);
        vegetablesLayout = (LinearLayout) findViewById(R.id.kyun_report_view_vegetables_fruit_layout);
        redMeatLayout = (LinearLayout) findViewById(R.id.kyun_report_view_red_meat_layout);
        structureLayout = (LinearLayout) findViewById(R.id.kyun_report_view_structure_layout);
        seafoodLayout = (LinearLayout) findViewById(R.id.kyun_report_view_seafood_layout);
        beansLayout = (LinearLayout) findViewById(R.id.kyun_report_view_beans_layout);
        milkLayout = (LinearLayout) findViewById(R.id.kyun_report_view_milk_layout);
        mousseLayout = (LinearLayout) findViewById(R.id.kyun_report_view_mousse_layout);
        pickleLayout = (LinearLayout) findViewById(R.id.kyun_report_view_pickle_layout);
        tasteLayout = (LinearLayout) findViewById(R.id.kyun_report_view_taste_layout);
    }

    /**
     * Shared by the action bar's back action and the hardware back key, so both back routes pass
     * through this dialog.
     */
    private void confirmExit() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle("温馨提示");
        dialog.setMessage("您确定要退出健康问卷的填写吗？");
        dialog.setConfirmText("确定");
        dialog.setCancelText("取消");

        dialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick(ConfirmDialog clickedDialog) {
                // Confirm finishes the activity and then dismisses the dialog. Cancel only
                // dismisses it, keeping every answer and the current step.
                CHQActivity.this.finish();
                dialog.dismiss();
            }
        });

        dialog.setCancelListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick(ConfirmDialog clickedDialog) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Moves forward one page and the progress bar with it. At step 0 with progress 1, a call shows
     * step 1, sets the bar to 2 and leaves progress at 2.
     */
    private void goNext() {
        step++;
        animate = true;
        showStep(step, true);
        // Once progress equals the bar's maximum, the bar and the counter stay as they are while
        // step still advances.
        if (progress == progressBar.getMax()) {
            // 最后一页
        } else {
            if (progress <= progressBar.getMax()) {
                progressBar.setProgress(progress + 1);
            }
            progress++;
        }
    }

    /**
     * Binds a page the first time it is reached, sets the action bar title and reveals the page's
     * layout. Apart from step 0, each guard tests a view that the page's own bind method assigns,
     * so revisiting a page keeps what the user changed instead of reading entity again. The
     * parameters shadow the fields of the same names.
     */
    private void showStep(int step, boolean animate) {
        switch (step) {
            case 0:
                firstButton.setVisibility(View.VISIBLE);
                buttonLayout.setVisibility(View.GONE);
                // Page 1 is bound only after page 0, so once chdCheck is set a return to page 0
                // keeps the user's waist answer instead of resetting it from entity.
                if (chdCheck == null) {
                    bindWaist();
                }
                actionBar.setTitle("腰围");
                TextView waistlineHint = (TextView) findViewById(R.id.waistline);
                // Sex code "0" shows the 80 cm hint text and any other value shows the 90 cm one.
                if ("0".equals(app.getUserSex())) {
                    waistlineHint.setText("80厘米(2尺4)");
                } else {
                    waistlineHint.setText("90厘米(2尺7)");
                }
                showLayout(weightWaistLayout, animate);
                break;
            case 1:
                // Step 1 swaps the start button for the prev/next row once the user leaves step 0.
                // Step 2 repeats the swap, and later steps leave the rows as they are.
                firstButton.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.VISIBLE);
                if (chdCheck == null) {
                    bindIllness();
                }
                actionBar.setTitle("个人病史");
                showLayout(illnessLayout, animate);
                break;
            case 2:
                firstButton.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.VISIBLE);
                if (familyChdCheck == null) {
                    bindFamilyHistory();
                }
                actionBar.setTitle("家族病史");
                showLayout(familyLayout, animate);
                break;
            case 3:
                if (sbpEdit == null) {
                    bindBloodPressure();
                }
                actionBar.setTitle("血压");
                showLayout(bloodPressureLayout, animate);
                break;
            case 4:
                if (bloodSugarEdit == null) {
                    bindBloodSugar();
                }
                actionBar.setTitle("血糖");
                showLayout(bloodSugarLayout, animate);
                break;
            case 5:
                if (hyperlipidemiaNormal == null) {
                    bindHyperlipidemia();
                }
                actionBar.setTitle("血脂");
                showLayout(hyperlipidemiaLayout, animate);
                break;
            case 6:
                if (buaEdit == null) {
                    bindTrioxypurine();
                }
                actionBar.setTitle("血尿酸");
                showLayout(trioxypurineLayout, animate);
                break;
            case 7:
                if (smokingNumberEdit == null) {
                    bindSmoking();
                }
                actionBar.setTitle("吸烟状况");
                showLayout(smokingLayout, animate);
                break;
            case 8:
                if (tipsinessNormal == null) {
                    bindTipsiness();
                }
                actionBar.setTitle("饮酒状况");
                showLayout(tipsinessLayout, animate);
                break;
            case 9:
                if (sleepEdit == null) {
                    bindSleep();
                }
                actionBar.setTitle("睡眠状况");
                showLayout(sleepLayout, animate);
                break;
            case 10:
                if (walkCheck == null) {
                    bindExerciseWays();
                }
                actionBar.setTitle("锻炼方式");
                showLayout(exerciseWaysLayout, animate);
                break;
            case 11:
                if (sportEdit == null) {
                    bindSport();
                }
                actionBar.setTitle("运动状况");
                showLayout(exerciseTrainingLayout, animate);
                break;
            case 12:
                if (vegetablesNormal == null) {
                    bindVegetables();
                }
                actionBar.setTitle("蔬菜、水果");
                showLayout(vegetablesLayout, animate);
                break;
            case 13:
                if (redMeatNormal == null) {
                    bindRedMeat();
                }
                actionBar.setTitle("红肉");
                showLayout(redMeatLayout, animate);
                break;
            case 14:
                if (structureXild == null) {
                    bindStructure();
                }
                actionBar.setTitle("主食结构");
                showLayout(structureLayout, animate);
                break;
            case 15:
                if (seafoodNo == null) {
                    bindSeafood();
                }
                actionBar.setTitle("鱼肉、海鲜");
                showLayout(seafoodLayout, animate);
                break;
            case 16:
                if (beansNo == null) {
                    bindBeans();
                }
                actionBar.setTitle("豆类及豆制品");
                showLayout(beansLayout, animate);
                break;
            case 17:
                if (milkNo == null) {
                    bindMilk();
                }
                actionBar.setTitle("牛奶及奶制品");
                showLayout(milkLayout, animate);
                break;
            case 18:
                if (mousseNo == null) {
                    bindMousse();
                }
                actionBar.setTitle("膨化食品");
                showLayout(mousseLayout, animate);
                break;
            case 19:
                // Step 19 restores the ordinary label that step 20 replaces, so going back from
                // the last page shows the normal next label again.
                nextButton.setText("下一题");
                if (pickleNo == null) {
                    bindPickle();
                }
                actionBar.setTitle("腌、熏制食物");
                showLayout(pickleLayout, animate);
                break;
            case 20:
                // The last page relabels the next button as the finish action, which matches the
                // step 20 branch that uploads.
                nextButton.setText("完  成");
                if (tasteVeryLight == null) {
                    bindTaste();
                }
                actionBar.setTitle("饮食口味");
                showLayout(tasteLayout, animate);
                break;
            default:
                break;
        }
    }

    /**
     * Hides every page and then plays zoom-in for forward moves or zoom-out for backward moves on
     * the page being revealed.
     */
    private void showLayout(View layout, boolean animate) {
        hideAllLayouts();
        layout.startAnimation(animate ? AnimationUtils.loadAnimation(this, R.anim.ky_layout_zoom_in) : AnimationUtils.loadAnimation(this, R.anim.ky_layout_zoom_out));
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Lists all 21 page containers. A page added to the flow needs a line here, or it would stay
     * visible when the next page is shown.
     */
    private void hideAllLayouts() {
        weightWaistLayout.setVisibility(View.GONE);
        illnessLayout.setVisibility(View.GONE);
        familyLayout.setVisibility(View.GONE);
        bloodPressureLayout.setVisibility(View.GONE);
        bloodSugarLayout.setVisibility(View.GONE);
        hyperlipidemiaLayout.setVisibility(View.GONE);
        trioxypurineLayout.setVisibility(View.GONE);
        smokingLayout.setVisibility(View.GONE);
        tipsinessLayout.setVisibility(View.GONE);
        sleepLayout.setVisibility(View.GONE);
        exerciseWaysLayout.setVisibility(View.GONE);
        exerciseTrainingLayout.setVisibility(View.GONE);
        vegetablesLayout.setVisibility(View.GONE);
        redMeatLayout.setVisibility(View.GONE);
        structureLayout.setVisibility(View.GONE);
        seafoodLayout.setVisibility(View.GONE);
        beansLayout.setVisibility(View.GONE);
        milkLayout.setVisibility(View.GONE);
        mousseLayout.setVisibility(View.GONE);
        pickleLayout.setVisibility(View.GONE);
        tasteLayout.setVisibility(View.GONE);
    }

    /**
     * Accepts an empty value or an integer from 1 to 300 inclusive. An out-of-range value gets the
     * systolic limit toast, except that a parseIntSafe result of -1 gets the general format toast
     * instead; 350 and 0 both show the limit toast.
     */
    private boolean validateSystolic(String gysyVal) {
        if (!"".equals(gysyVal)) {
            if (AppUtils2.parseIntSafe(gysyVal) > 300 || AppUtils2.parseIntSafe(gysyVal) <= 0) {

                if (AppUtils2.parseIntSafe(gysyVal) == -1) {
                    ToastUtil.showToast(this, getString(R.string.toast_input_chq_blood_press));
                } else {
                    ToastUtil.showToastResource(this, R.string.ky_toast_enter_high_press_limit);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Same shape as validateSystolic with a range of 1 to 200 and the diastolic limit message: 80
     * passes, while 0 and 250 are refused.
     */
    private boolean validateDiastolic(String dyVal) {
        if (!"".equals(dyVal)) {
            if (AppUtils2.parseIntSafe(dyVal) > 200 || AppUtils2.parseIntSafe(dyVal) < 1) {
                if (AppUtils2.parseIntSafe(dyVal) == -1) {
                    ToastUtil.showToast(this, getString(R.string.toast_input_chq_blood_press));
                } else {
                    ToastUtil.showToastResource(this, R.string.ky_toast_enter_low_press_limit);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Accepts an empty value, or one with at most two decimal digits from 0.01 to 15 inclusive:
     * 5.2 and 4.56 pass, while 4.567, 0 and 16 are refused. The parse runs before the empty test,
     * but its result is used only for non-empty text.
     */
    private boolean validateTc(String tcVal) {
        double doubleV = AppUtils2.parseDoubleSafe(tcVal);
        if (!"".equals(tcVal)) {
            if (tcVal.split("\\.").length == 2 && tcVal.split("\\.")[1].length() > 2) {
                ToastUtil.showToastResource(this, R.string.toast_input_chq_two_float);
                return false;
            } else {
                if (doubleV < 0.01) {
                    ToastUtil.showToastResource(this, R.string.ky_str_health_toast_high_tc_1_hint);
                    return false;
                } else if (doubleV > 15) {
                    ToastUtil.showToastResource(this, R.string.ky_str_health_toast_high_tc_1_hint);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Triglyceride check, identical to validateTc except that the upper bound is 10: 1.75 passes
     * and 12 is refused.
     */
    private boolean validateTg(String tgVal) {
        double doubleV = AppUtils2.parseDoubleSafe(tgVal);
        if (!"".equals(tgVal)) {
            if (tgVal.split("\\.").length == 2 && tgVal.split("\\.")[1].length() > 2) {
                ToastUtil.showToastResource(this, R.string.toast_input_chq_two_float);
                return false;
            } else {
                if (doubleV < 0.01) {
                    ToastUtil.showToastResource(this, R.string.ky_str_health_toast_high_tg_1_hint);
                    return false;
                } else if (doubleV > 10) {
                    ToastUtil.showToastResource(this, R.string.ky_str_health_toast_high_tg_1_hint);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Posts every answer as form fields to the same path initData reads. Choice codes and the
     * exercise-type code are sent in every request. Blood values, smoking counts, sleep time,
     * exercise count and sitting hours are sent only when non-empty, so a blank field leaves its
     * key out of the form.
     */
    private void uploadSurvey() {
        if (NetworkUtils.isNetworkAvailable(CHQActivity.this)) {
            PostFormBuilder builder = HttpRequestFactory.postApiRequest("/survey/basic/" + app.getLoginId());
            builder.addParams("waistline", waistline);
            // illnessCode must hold 8 digits and familyCode 5, as collectAnswers builds them from
            // the bound pages 1 and 2. Each position here follows the order in which
            // collectAnswers appends the boxes.
            builder.addParams("chd", String.valueOf(illnessCode.charAt(0)));
            builder.addParams("apoplexy", String.valueOf(illnessCode.charAt(1)));
            builder.addParams("tia", String.valueOf(illnessCode.charAt(2)));
            builder.addParams("af", String.valueOf(illnessCode.charAt(3)));
            builder.addParams("hepatitis", String.valueOf(illnessCode.charAt(4)));
            builder.addParams("emphysema", String.valueOf(illnessCode.charAt(5)));
            builder.addParams("bronchitis", String.valueOf(illnessCode.charAt(6)));
            builder.addParams("unknown", String.valueOf(illnessCode.charAt(7)));
            // familyCode starts with familyCvaCheck, so position 0 is sent as family_apoplexy and
            // position 1 as family_chd. This matches bindFamilyHistory, which presets
            // familyCvaCheck from getFamily_apoplexy.
            builder.addParams("family_apoplexy", String.valueOf(familyCode.charAt(0)));
            builder.addParams("family_chd", String.valueOf(familyCode.charAt(1)));
            builder.addParams("family_hypertension", String.valueOf(familyCode.charAt(2)));
            builder.addParams("family_glycuresis", String.valueOf(familyCode.charAt(3)));
            builder.addParams("family_unknown", String.valueOf(familyCode.charAt(4)));
            builder.addParams("hypertension", hypertension);
            if (!"".equals(sbp)) {
                builder.addParams("sbp", sbp);
            }
            if (!"".equals(dbp)) {
                builder.addParams("dbp", dbp);
            }
            builder.addParams("glycuresis", glycuresis);
            if (!"".equals(fbg)) {
                builder.addParams("fbg", fbg);
            }
            builder.addParams("hyperlipidemia", hyperlipidemia);
            if (!"".equals(tc)) {
                builder.addParams("tc", tc);
            }
            if (!"".equals(tg)) {
                builder.addParams("tg", tg);
            }
            builder.addParams("hyperuricemia", hyperuricemia);
            if (!"".equals(bua)) {
                builder.addParams("bua", bua);
            }
            builder.addParams("smoking", smoking);
            if (!"".equals(smokingNumber)) {
                builder.addParams("smokingNumber", smokingNumber);
            }
            if (!"".equals(smokingYear)) {
                builder.addParams("smokingYear", smokingYear);
            }
            builder.addParams("shs", shs);
            builder.addParams("drink", drink);
            if (!"".equals(sleepTime)) {
                builder.addParams("sleepTime", sleepTime);
            }
            builder.addParams("lateNight", lateNight);
            builder.addParams("sleepQuality", sleepQuality);

            if (!"".equals(exerciseTimes)) {
                builder.addParams("exerciseTimes", exerciseTimes);
            }

            if (!"".equals(sedentary)) {
                builder.addParams("sedentary", sedentary);
            }

            builder.addParams("exerciseTypes", exerciseTypeCode);

            builder.addParams("gardenStuff", gardenStuff);
            builder.addParams("redMeat", redMeat);
            builder.addParams("structure", structure);
            builder.addParams("aquaticfood", aquaticfood);
            builder.addParams("soy", soy);
            builder.addParams("milk", milk);
            builder.addParams("puffedfood", puffedfood);
            builder.addParams("pickledSmokedFood", pickledSmokedFood);
            builder.addParams("flavor", flavor);
            // Each success path leaves for MainActivity. Each other outcome, including an error, a
            // non-200 code or an unparsable body, enables the next button again so that the upload
            // can be retried from step 20.
            builder.build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    nextButton.setClickable(true);
                    ToastUtil.showToastResource(CHQActivity.this, R.string.default_toast_net_request_failed);
                }

                public void onResponse(String response, int id) {
                    BaseEntity<CHQResultEntity> baseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity<CHQResultEntity>>() {}.getType());
                    if (baseEntity != null) {
                        if ("200".equals(baseEntity.getCode())) {
                            CHQResultEntity entity = baseEntity.getDetail();
                            if (entity != null) {
                                // The returned point value is stored in the application before any
                                // switch of screens.
                                KYunHealthApplication.getInstance().setPreChqPoint(entity.getPoint());
                                // A point value other than "0" shows the points alert and waits
                                // 2000 ms on a Timer before starting MainActivity and finishing; a
                                // value of "0" switches at once.
                                if (!"0".equals(entity.getPoint())) {
                                    DialogUtil.showPointsAlert(entity.getPoint(), CHQActivity.this);
                                    Timer timer = new Timer();
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            CHQActivity.this.startActivity(new Intent(CHQActivity.this, MainActivity.class));
                                            CHQActivity.this.finish();
                                        }
                                    }, 2000);
                                } else {
                                    CHQActivity.this.startActivity(new Intent(CHQActivity.this, MainActivity.class));
                                    CHQActivity.this.finish();
                                }
                            } else {
                                // A 200 response without a detail still counts as done and leaves
                                // the questionnaire.
                                CHQActivity.this.startActivity(new Intent(CHQActivity.this, MainActivity.class));
                                CHQActivity.this.finish();
                            }
                        } else {
                            nextButton.setClickable(true);
                            ToastUtil.showToast(CHQActivity.this, baseEntity.getDescription());
                        }
                    } else {
                        nextButton.setClickable(true);
                        ToastUtil.showToast(CHQActivity.this, "解析错误");
                    }
                }

                @Override
                public void onBefore(Request request, int id) {
                    DialogUtil.showProgressDialog(CHQActivity.this, true, "正在上传数据，请稍等...");
                    super.onBefore(request, id);
                }

                @Override
                public void onAfter(int id) {
                    DialogUtil.dismissProgressDialog();
                    super.onAfter(id);
                }
            });
        } else {
            // Without a network nothing is sent and the button is enabled again at once.
            nextButton.setClickable(true);
            ToastUtil.showToastResource(this, R.string.connect_failuer_toast);
        }
    }

    /**
     * Copies each bound page into the answer fields just before upload, and may run again after a
     * failed upload. Each block is guarded by its page's marker view. A radio group with no button
     * checked leaves its code at the value it already had.
     */
    private void collectAnswers() {
        if (chdCheck != null) {
            // Eight digits in the order chdCheck, apoplexyCheck, tiaCheck, afCheck,
            // hepatitisCheck, emphysemaCheck, bronchitisCheck, unknownIllnessCheck; for example,
            // chd and af ticked gives "10010000". noneIllnessCheck has no digit, so an all-zero
            // string stands for it.
            this.illnessCode = "" + (chdCheck.isChecked() ? 1 : 0);
            this.illnessCode += (apoplexyCheck.isChecked() ? 1 : 0);
            this.illnessCode += (tiaCheck.isChecked() ? 1 : 0);
            this.illnessCode += (afCheck.isChecked() ? 1 : 0);
            this.illnessCode += (hepatitisCheck.isChecked() ? 1 : 0);
            this.illnessCode += (emphysemaCheck.isChecked() ? 1 : 0);
            this.illnessCode += (bronchitisCheck.isChecked() ? 1 : 0);
            this.illnessCode += (unknownIllnessCheck.isChecked() ? 1 : 0);
        }

        if (familyChdCheck != null) {
            // Five digits with familyCvaCheck first, then familyChdCheck, familyEhCheck,
            // familyDnCheck and familyUnknownCheck; for example, the first and fourth boxes ticked
            // gives "10010".
            this.familyCode = "" + (familyCvaCheck.isChecked() ? 1 : 0);
            this.familyCode += (familyChdCheck.isChecked() ? 1 : 0);
            this.familyCode += (familyEhCheck.isChecked() ? 1 : 0);
            this.familyCode += (familyDnCheck.isChecked() ? 1 : 0);
            this.familyCode += (familyUnknownCheck.isChecked() ? 1 : 0);
        }

        // 血压
        if (sbpEdit != null) {
            // bloodPressureNormal, bloodPressureOverproof and bloodPressureNotTest map to "0", "1"
            // and "2". The glucose, lipid and uric acid blocks below use the same mapping for
            // their three buttons.
            if (bloodPressureNormal.isChecked()) {
                hypertension = "0";
            } else if (bloodPressureOverproof.isChecked()) {
                hypertension = "1";
            } else if (bloodPressureNotTest.isChecked()) {
                hypertension = "2";
            }

            sbp = sbpEdit.getText().toString().trim();
            dbp = dbpEdit.getText().toString().trim();
        }

        // 血糖
        if (bloodSugarEdit != null) {
            if (limosisBloodNormal.isChecked()) {
                glycuresis = "0";
            } else if (limosisBloodOverproof.isChecked()) {
                glycuresis = "1";
            } else if (limosisBloodNotTest.isChecked()) {
                glycuresis = "2";
            }

            this.fbg = bloodSugarEdit.getText().toString().trim();
        }

        // 血脂
        if (hyperlipidemiaNormal != null) {
            if (hyperlipidemiaNormal.isChecked()) {
                hyperlipidemia = "0";
            } else if (hyperlipidemiaOverproof.isChecked()) {
                hyperlipidemia = "1";
            } else if (hyperlipidemiaNotTest.isChecked()) {
                hyperlipidemia = "2";
            }

            this.tc = tcEdit.getText().toString().trim();
            this.tg = tgEdit.getText().toString().trim();
        }

        // 血尿酸
        if (trioxypurineNormal != null) {
            if (trioxypurineNormal.isChecked()) {
                hyperuricemia = "0";
            } else if (trioxypurineOverproof.isChecked()) {
                hyperuricemia = "1";
            } else if (trioxypurineNotTest.isChecked()) {
                hyperuricemia = "2";
            }

            this.bua = buaEdit.getText().toString().trim();
        }

        // 吸烟
        if (smokingNumberEdit != null) {
            // Step 7 already required integers before the page could advance. Here the trimmed
            // text is tested again and a failure only shows a toast. A non-smoker's counts are
            // blanked so that uploadSurvey leaves them out.
            smokingNumber = smokingNumberEdit.getText().toString().trim();
            smokingYear = smokingYearEdit.getText().toString().trim();
            if (smoking.equals("0")) {
                smokingNumber = "";
                smokingYear = "";
            } else {
                if (!"" .equals(smokingNumber)) {
                    try {
                        Integer.parseInt(smokingNumber);
                    } catch (Exception e) {
                        ToastUtil.showToast(CHQActivity.this, "请输入一个整数");
                    }
                }

                if (!"" .equals(smokingYear)) {
                    try {
                        Integer.parseInt(smokingYear);
                    } catch (Exception e) {
                        ToastUtil.showToast(CHQActivity.this, "请输入您吸烟的年数，不足一年按一年计");
                    }
                }
            }
        }

        // 饮酒
        if (tipsinessNormal != null) {
            // Uses the same 0, 1, 2 order of tipsinessNormal, tipsinessOverproof and
            // tipsinessNotTest that bindTipsiness presets from.
            if (tipsinessNormal.isChecked()) {
                drink = "0";
            } else if (tipsinessOverproof.isChecked()) {
                drink = "1";
            } else if (tipsinessNotTest.isChecked()) {
                drink = "2";
            }
        }

        // 睡眠
        if (lateNightYes != null) {
            // Guarded by lateNightYes, which bindSleep assigns together with sleepEdit. An empty
            // field would be sent as "0", but step 9 does not let the page advance while it is
            // empty.
            this.sleepTime = sleepEdit.getText().toString();
            if ("".equals(this.sleepTime)) {
                this.sleepTime = "0";
            }
        }
        // 运动方式
        if (walkCheck != null) {
            // Reset first so that a second collection after a failed upload does not append to the
            // earlier code. Seven digits in the order walk, cante, swimming, bike, balls, domyos,
            // other; for example, walk and swimming ticked gives "1010000", the same layout
            // bindExerciseWays reads back.
            exerciseTypeCode = "";
            exerciseTypeCode += walkCheck.isChecked() ? "1" : "0";
            exerciseTypeCode += canteCheck.isChecked() ? "1" : "0";
            exerciseTypeCode += swimmingCheck.isChecked() ? "1" : "0";
            exerciseTypeCode += bikeCheck.isChecked() ? "1" : "0";
            exerciseTypeCode += ballsCheck.isChecked() ? "1" : "0";
            exerciseTypeCode += domyosCheck.isChecked() ? "1" : "0";
            exerciseTypeCode += otherExerciseCheck.isChecked() ? "1" : "0";
        }

        // 运动状况
        if (sportEdit != null) {
            // Raw trimmed text of the two counts checked at step 11; uploadSurvey sends them only
            // when non-empty.
            exerciseTimes = sportEdit.getText().toString().trim();
            sedentary = sitEdit.getText().toString().trim();
        }

        // 菜果
        if (vegetablesNormal != null) {
            // vegetablesNormal, vegetablesFruit100To400 and vegetablesFruitOver400 map to "0", "1"
            // and "2". Every diet page below likewise codes its three buttons 0, 1, 2 in order.
            if (vegetablesNormal.isChecked()) {
                gardenStuff = "0";
            } else if (vegetablesFruit100To400.isChecked()) {
                gardenStuff = "1";
            } else if (vegetablesFruitOver400.isChecked()) {
                gardenStuff = "2";
            }
        }

        // 红肉
        if (redMeatNormal != null) {
            if (redMeatNormal.isChecked()) {
                redMeat = "0";
            } else if (redMeatOneToTwo.isChecked()) {
                redMeat = "1";
            } else if (redMeatOverTwo.isChecked()) {
                redMeat = "2";
            }
        }

        // 主食结构
        if (structureXild != null) {
            if (structureXild.isChecked()) {
                structure = "0";
            } else if (structureThickness.isChecked()) {
                structure = "1";
            } else if (structureRoughage.isChecked()) {
                structure = "2";
            }
        }

        // 海鲜
        if (seafoodNo != null) {
            if (seafoodNo.isChecked()) {
                aquaticfood = "0";
            } else if (seafoodByChance.isChecked()) {
                aquaticfood = "1";
            } else if (seafoodOften.isChecked()) {
                aquaticfood = "2";
            }
        }

        // 豆类
        if (beansNo != null) {
            if (beansNo.isChecked()) {
                soy = "0";
            } else if (beansByChance.isChecked()) {
                soy = "1";
            } else if (beansOften.isChecked()) {
                soy = "2";
            }
        }

        // 牛奶
        if (milkNo != null) {
            if (milkNo.isChecked()) {
                milk = "0";
            } else if (milkByChance.isChecked()) {
                milk = "1";
            } else if (milkOften.isChecked()) {
                milk = "2";
            }
        }

        // 膨化食品
        if (mousseNo != null) {
            if (mousseNo.isChecked()) {
                puffedfood = "0";
            } else if (mousseByChance.isChecked()) {
                puffedfood = "1";
            } else if (mousseOften.isChecked()) {
                puffedfood = "2";
            }
        }

        // 腌制食品
        if (pickleNo != null) {
            if (pickleNo.isChecked()) {
                pickledSmokedFood = "0";
            } else if (pickleByChance.isChecked()) {
                pickledSmokedFood = "1";
            } else if (pickleOften.isChecked()) {
                pickledSmokedFood = "2";
            }
        }

        // 口味
        if (tasteVeryLight != null) {
            // The five taste buttons give codes "0" to "4", from tasteVeryLight through
            // tasteVerySalty.
            if (tasteVeryLight.isChecked()) {
                flavor = "0";
            } else if (tasteLittleLight.isChecked()) {
                flavor = "1";
            } else if (tasteSame.isChecked()) {
                flavor = "2";
            } else if (tasteLittleSalty.isChecked()) {
                flavor = "3";
            } else if (tasteVerySalty.isChecked()) {
                flavor = "4";
            }
        }
    }

    /**
     * Reports whether a touch falls outside the given EditText by comparing the event coordinates
     * with the field's rectangle in window coordinates. A view that is null or not an EditText is
     * reported as inside.
     */
    @Override
    public boolean isOutsideEditText(View v, MotionEvent event) {
        if (v != null && v instanceof EditText) {
            // getLocationInWindow fills this array with the field's left and top position in
            // window pixels.
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so edges count as outside: a field at left 100 with
            // width 200 treats x 150 as inside and x 100 or 300 as outside.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                // Making the field unfocusable drops its focus, and making it focusable in touch
                // mode again lets a later tap on it take focus.
                v.setFocusable(false);
                v.setFocusableInTouchMode(true);
                return true;
            }
        }
        return false;
    }

    /**
     * The hardware back key goes through the same confirmation as the action bar's back action.
     */
    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * Left empty because every button here has its own listener attached in initListeners or a
     * bind method.
     */
    @Override
    public void onClick(View view) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chq;
    }

    /**
     * The buttons and waistline are preset from entity, and a click changes both.
     */
    private void bindWaist() {
        RadioButton waistYesButton = (RadioButton) findViewById(R.id.ky_appraisal_report_waist_yes);
        RadioButton waistNoButton = (RadioButton) findViewById(R.id.ky_appraisal_report_waist_no);

        // Any stored value other than "0" presets the yes button and sets waistline to "1".
        if (entity.getWaistline().equals("0")) {
            waistNoButton.setChecked(true);
            waistline = "0";
        } else {
            waistYesButton.setChecked(true);
            waistline = "1";
        }

        // Clicks write waistline at once because collectAnswers has no waist block, and
        // uploadSurvey sends this field directly.
        waistYesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                waistline = "1";
            }
        });

        waistNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                waistline = "0";
            }
        });
    }

    /**
     * 绑定家庭病史
     */
    private void bindFamilyHistory() {
        familyChdCheck = (CheckBox) findViewById(R.id.ky_appraisal_report_family_chd);
        familyCvaCheck = (CheckBox) findViewById(R.id.ky_appraisal_report_family_cva);
        familyEhCheck = (CheckBox) findViewById(R.id.ky_appraisal_report_family_eh);
        familyDnCheck = (CheckBox) findViewById(R.id.ky_appraisal_report_family_dn);
        familyNoneCheck = (CheckBox) findViewById(R.id.ky_appraisal_report_family_none);
        familyUnknownCheck = (CheckBox) findViewById(R.id.ky_appraisal_report_family_unknown);

        // Exclusion rules: ticking familyNoneCheck or familyUnknownCheck clears every other box,
        // and ticking any specific condition clears those two. Unticking does nothing, so all
        // boxes may end up clear.
        familyNoneCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                if (isChecked) {
                    familyChdCheck.setChecked(false);
                    familyCvaCheck.setChecked(false);
                    familyEhCheck.setChecked(false);
                    familyDnCheck.setChecked(false);
                    familyUnknownCheck.setChecked(false);
                }
            }
        });

        familyChdCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                if (isChecked) {
                    familyUnknownCheck.setChecked(false);
                    familyNoneCheck.setChecked(false);
                }
            }
        });

        familyCvaCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                if (isChecked) {
                    familyUnknownCheck.setChecked(false);
                    familyNoneCheck.setChecked(false);
                }
            }
        });

        familyEhCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                if (isChecked) {
                    familyUnknownCheck.setChecked(false);
                    familyNoneCheck.setChecked(false);
                }
            }
        });

        familyDnCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                if (isChecked) {
                    familyUnknownCheck.setChecked(false);
                    familyNoneCheck.setChecked(false);
                }
            }
        });

        familyUnknownCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                if (isChecked) {
                    familyChdCheck.setChecked(false);
                    familyCvaCheck.setChecked(false);
                    familyEhCheck.setChecked(false);
                    familyDnCheck.setChecked(false);
                    familyNoneCheck.setChecked(false);
                }
            }
        });

        // Presetting runs after the listeners are attached, so each setChecked(true) also fires
        // the exclusion rules. The specific conditions are set before familyUnknownCheck, so an
        // entity with unknown "1" and a condition "1" ends with only familyUnknownCheck ticked.
        if ("1".equals(entity.getFamily_chd())) {
            familyChdCheck.setChecked(true);
        } else {
            familyChdCheck.setChecked(false);
        }

        if ("1".equals(entity.getFamily_apoplexy())) {
            familyCvaCheck.setChecked(true);
        } else {
            familyCvaCheck.setChecked(false);
        }

        if ("1".equals(entity.getFamily_hypertension())) {
            familyEhCheck.setChecked(true);
        } else {
            familyEhCheck.setChecked(false);
        }

        if ("1".equals(entity.getFamily_glycuresis())) {
            familyDnCheck.setChecked(true);
        } else {
            familyDnCheck.setChecked(false);
        }

        if ("1".equals(entity.getFamily_unknown())) {
            familyUnknownCheck.setChecked(true);
        } else {
            familyUnknownCheck.setChecked(false);
        }

        // The none box is ticked only when all five stored codes differ from "1". Its listener
        // then clears the others, which are already clear.
        if (!"1".equals(entity.getFamily_unknown()) && !"1".equals(entity.getFamily_chd()) && !"1".equals(entity.getFamily_apoplexy())
                && !"1".equals(entity.getFamily_glycuresis()) && !"1".equals(entity.getFamily_hypertension())) {
            familyNoneCheck.setChecked(true);
        } else {
            familyNoneCheck.setChecked(false);
        }

    }

    /**
     * 绑定既往病史
     */
    private void bindIllness() {
        chdCheck = (CheckBox) findViewById(R.id.ky_appraisal_report_illness_chd);
        apoplexyCheck = (CheckBox) findViewById(R.id.ky_appraisal_report_illness_cva);
        tiaCheck = (CheckBox) findViewById(R.id.ky_appraisal_report_illness_tia);
        afCheck = (CheckBox) findViewById(R.id.ky_appraisal_report_illness_af);
        hepatitisCheck = (CheckBox) findViewById(R.id.ky_appraisal_report_illness_chronic_hepatitis);
        emphysemaCheck = (CheckBox) findViewById(R.id.ky_appraisal_report_illness_phys);
        bronchitisCheck = (CheckBox) findViewById(R.id.ky_appraisal_report_illness_cb);
        unknownIllnessCheck = (CheckBox) findViewById(R.id.ky_appraisal_report_illness_unknown);
        noneIllnessCheck = (CheckBox) findViewById(R.id.ky_appraisal_report_illness_none);

        // Same exclusion rules as the family page: noneIllnessCheck and unknownIllnessCheck each
        // clear every other box, and each specific condition clears those two.
        noneIllnessCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                if (isChecked) {
                    chdCheck.setChecked(false);
                    apoplexyCheck.setChecked(false);
                    hepatitisCheck.setChecked(false);
                    emphysemaCheck.setChecked(false);
                    bronchitisCheck.setChecked(false);
                    tiaCheck.setChecked(false);
                    afCheck.setChecked(false);
                    unknownIllnessCheck.setChecked(false);
                }
            }
        });

        chdCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                if (isChecked) {
                    noneIllnessCheck.setChecked(false);
                    unknownIllnessCheck.setChecked(false);
                }
            }
        });

        apoplexyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                if (isChecked) {
                    noneIllnessCheck.setChecked(false);
                    unknownIllnessCheck.setChecked(false);
                }
            }
        });

        hepatitisCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                if (isChecked) {
                    noneIllnessCheck.setChecked(false);
                    unknownIllnessCheck.setChecked(false);
                }
            }
        });

        emphysemaCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                if (isChecked) {
                    noneIllnessCheck.setChecked(false);
                    unknownIllnessCheck.setChecked(false);
                }
            }
        });

        bronchitisCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                if (isChecked) {
                    noneIllnessCheck.setChecked(false);
                    unknownIllnessCheck.setChecked(false);
                }
            }
        });

        tiaCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                if (isChecked) {
                    noneIllnessCheck.setChecked(false);
                    unknownIllnessCheck.setChecked(false);
                }
            }
        });

        afCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                if (isChecked) {
                    unknownIllnessCheck.setChecked(false);
                    noneIllnessCheck.setChecked(false);
                }
            }
        });

        unknownIllnessCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                if (isChecked) {
                    chdCheck.setChecked(false);
                    apoplexyCheck.setChecked(false);
                    hepatitisCheck.setChecked(false);
                    emphysemaCheck.setChecked(false);
                    bronchitisCheck.setChecked(false);
                    tiaCheck.setChecked(false);
                    afCheck.setChecked(false);
                    noneIllnessCheck.setChecked(false);
                }
            }
        });

        // Presetting comes after the listeners, as on the family page, so a stored unknown "1"
        // clears any specific condition ticked before it, and the none box is ticked only when all
        // eight codes differ from "1".
        if ("1".equals(entity.getChd())) {
            chdCheck.setChecked(true);
        } else {
            chdCheck.setChecked(false);
        }

        if ("1".equals(entity.getApoplexy())) {
            apoplexyCheck.setChecked(true);
        } else {
            apoplexyCheck.setChecked(false);
        }

        if ("1".equals(entity.getTia())) {
            tiaCheck.setChecked(true);
        } else {
            tiaCheck.setChecked(false);
        }

        if ("1".equals(entity.getAf())) {
            afCheck.setChecked(true);
        } else {
            afCheck.setChecked(false);
        }

        if ("1".equals(entity.getHepatitis())) {
            hepatitisCheck.setChecked(true);
        } else {
            hepatitisCheck.setChecked(false);
        }

        if ("1".equals(entity.getEmphysema())) {
            emphysemaCheck.setChecked(true);
        } else {
            emphysemaCheck.setChecked(false);
        }

        if ("1".equals(entity.getBronchitis())) {
            bronchitisCheck.setChecked(true);
        } else {
            bronchitisCheck.setChecked(false);
        }

        if ("1".equals(entity.getUnknown())) {
            unknownIllnessCheck.setChecked(true);
        } else {
            unknownIllnessCheck.setChecked(false);
        }

        if (!"1".equals(entity.getUnknown()) && !"1".equals(entity.getChd()) && !"1".equals(entity.getApoplexy()) &&
                !"1".equals(entity.getTia()) && !"1".equals(entity.getAf()) && !"1".equals(entity.getHepatitis()) &&
                !"1".equals(entity.getEmphysema()) && !"1".equals(entity.getBronchitis())) {
            noneIllnessCheck.setChecked(true);
        } else {
            noneIllnessCheck.setChecked(false);
        }

    }

    /**
     * 绑定血压
     */
    private void bindBloodPressure() {
        dbpEdit = (EditText) findViewById(R.id.et_dy);
        sbpEdit = (EditText) findViewById(R.id.et_gy);
        bloodPressureNormal = (RadioButton) findViewById(R.id.ky_appraisal_report_blood_pressure_normal);
        bloodPressureOverproof = (RadioButton) findViewById(R.id.ky_appraisal_report_blood_pressure_overproof);
        bloodPressureNotTest = (RadioButton) findViewById(R.id.ky_appraisal_report_blood_pressure_not_test);

        // "0" presets bloodPressureNormal, "1" presets bloodPressureOverproof, and any other value
        // presets bloodPressureNotTest.
        String text = entity.getHypertension();
        if (text.equals("0")) {
            bloodPressureNormal.setChecked(true);
        } else if (text.equals("1")) {
            bloodPressureOverproof.setChecked(true);
        } else {
            bloodPressureNotTest.setChecked(true);
        }

        // A stored "0" for either pressure is blanked, so the field shows empty. collectAnswers
        // then reads empty text and uploadSurvey leaves that key out.
        if (entity != null) {
            if ("0" .equals(entity.getSbp())) {
                entity.setSbp("");
            }
            if ("0" .equals(entity.getDbp())) {
                entity.setDbp("");
            }
        }

        sbpEdit
                .setText(entity == null || "".equals(entity.getSbp()) ? ""
                        : entity.getSbp());
        dbpEdit
                .setText(entity == null || "".equals(entity.getDbp()) ? "" : entity.getDbp());
    }

    /**
     * 绑定血糖
     */
    private void bindBloodSugar() {
        bloodSugarEdit = (EditText) findViewById(R.id.et_blood_sugar);
        limosisBloodNormal = (RadioButton) findViewById(R.id.ky_appraisal_report_limosis_blood_normal);
        limosisBloodOverproof = (RadioButton) findViewById(R.id.ky_appraisal_report_limosis_blood_overproof);
        limosisBloodNotTest = (RadioButton) findViewById(R.id.ky_appraisal_report_limosis_blood_not_test);

        if (entity.getGlycuresis().equals("0")) {
            limosisBloodNormal.setChecked(true);
        } else if (entity.getGlycuresis().equals("1")) {
            limosisBloodOverproof.setChecked(true);
        } else {
            limosisBloodNotTest.setChecked(true);
        }

        // A stored "0.0" glucose is blanked in the same way, and the limiter cuts typing to two
        // decimal digits.
        if (entity != null && "0.0" .equals(entity.getFbg())) {
            entity.setFbg("");
        }

        bloodSugarEdit.setText(entity != null && !"".equals(entity.getFbg())? entity.getFbg() : "");
        addDecimalLimiter(bloodSugarEdit, 2);
    }

    /**
     * 绑定血脂
     */
    private void bindHyperlipidemia() {
        hyperlipidemiaNormal = (RadioButton) findViewById(R.id.ky_appraisal_report_hyperlipidemia_normal);
        hyperlipidemiaOverproof = (RadioButton) findViewById(R.id.ky_appraisal_report_hyperlipidemia_overproof);
        hyperlipidemiaNotTest = (RadioButton) findViewById(R.id.ky_appraisal_report_hyperlipidemia_not_test);
        tcEdit = (EditText) findViewById(R.id.et_dgc);
        tgEdit = (EditText) findViewById(R.id.et_gysz);

        if (entity.getHyperlipidemia().equals("0")) {
            hyperlipidemiaNormal.setChecked(true);
        } else if (entity.getHyperlipidemia().equals("1")) {
            hyperlipidemiaOverproof.setChecked(true);
        } else {
            hyperlipidemiaNotTest.setChecked(true);
        }

        // Stored "0.0" lipid values are blanked so that they show as empty fields. Both fields are
        // cut to two decimal digits as they are typed, which matches what validateTc and
        // validateTg accept.
        if (entity != null) {
            if ("0.0" .equals(entity.getTc())) {
                entity.setTc("");
            }
            if ("0.0" .equals(entity.getTg())) {
                entity.setTg("");
            }
        }

        tcEdit.setText(entity == null || "".equals(entity.getTc()) ? "" : entity.getTc());
        tgEdit.setText(entity == null || "".equals(entity.getTg()) ? "" : entity.getTg());
        addDecimalLimiter(tcEdit, 2);
        addDecimalLimiter(tgEdit, 2);
    }

    /**
     * 绑定尿酸
     */
    private void bindTrioxypurine() {
        buaEdit = (EditText) findViewById(R.id.ky_appraisal_report_trioxypurine_enter);
        trioxypurineNormal = (RadioButton) findViewById(R.id.ky_appraisal_report_trioxypurine_normal);
        trioxypurineOverproof = (RadioButton) findViewById(R.id.ky_appraisal_report_trioxypurine_overproof);
        trioxypurineNotTest = (RadioButton) findViewById(R.id.ky_appraisal_report_trioxypurine_not_test);

        if (entity.getHyperuricemia().equals("0")) {
            trioxypurineNormal.setChecked(true);
        } else if (entity.getHyperuricemia().equals("1")) {
            trioxypurineOverproof.setChecked(true);
        } else {
            trioxypurineNotTest.setChecked(true);
        }

        // A stored "0.0" uric acid value is blanked, and the field is cut to two decimal digits as
        // it is typed.
        if (entity != null && "0.0" .equals(entity.getBua())) {
            entity.setBua("");
        }
        buaEdit.setText(entity != null && !"".equals(entity.getBua()) ? entity.getBua() : "");
        addDecimalLimiter(buaEdit, 2);
    }

    /**
     * 绑定吸烟
     */
    private void bindSmoking() {
        RelativeLayout smokingEnterLayout = (RelativeLayout) findViewById(R.id.ky_appraisal_report_day_somking_enter_layout);
        RadioButton smokingYesButton = (RadioButton) findViewById(R.id.ky_appraisal_report_smoking_yes);
        RadioButton smokingNoButton = (RadioButton) findViewById(R.id.ky_appraisal_report_smoking_no);
        RadioButton secondSmokingYesButton = (RadioButton) findViewById(R.id.ky_appraisal_report_second_smoking_yes);
        RadioButton secondSmokingNoButton = (RadioButton) findViewById(R.id.ky_appraisal_report_second_smoking_no);
        smokingNumberEdit = (EditText) findViewById(R.id.ky_appraisal_report_day_somking_enter);
        smokingYearEdit = (EditText) findViewById(R.id.ky_appraisal_report_year_somking_enter);

        // Presetting sets both the buttons and the smoking and shs fields. Only a stored "1"
        // counts as a smoker, while for shs only "0" presets the no button.
        if (entity.getSmoking().equals("1")) {
            smokingYesButton.setChecked(true);
            smoking = "1";
            // The count fields show only for a smoker, and the yes/no clicks below show or hide
            // them along with the answer.
            smokingEnterLayout.setVisibility(View.VISIBLE);
        } else {
            smokingNoButton.setChecked(true);
            smoking = "0";
            smokingEnterLayout.setVisibility(View.GONE);
        }
        if (entity.getShs().equals("0")) {
            secondSmokingNoButton.setChecked(true);
            shs = "0";
        } else {
            secondSmokingYesButton.setChecked(true);
            shs = "1";
        }

        // Stored "0" counts are blanked, so the fields start empty instead of showing zero.
        if (entity != null) {
            if ("0" .equals(entity.getSmokingNumber())) {
                entity.setSmokingNumber("");
            }
            if ("0" .equals(entity.getSmokingYear())) {
                entity.setSmokingYear("");
            }
        }

        smokingNumberEdit.setText(entity == null || "".equals(entity.getSmokingNumber()) ? "" : entity.getSmokingNumber());
        smokingYearEdit.setText(entity == null || "".equals(entity.getSmokingYear()) ? "" : entity.getSmokingYear());

        // Step 7 validation and collectAnswers read the smoking field, which the preset above
        // and these clicks set.
        smokingYesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smoking = "1";
                smokingEnterLayout.setVisibility(View.VISIBLE);
            }
        });
        smokingNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smoking = "0";
                smokingEnterLayout.setVisibility(View.GONE);
            }
        });
        // collectAnswers has no block for shs, so it is set only by these clicks and the preset
        // above.
        secondSmokingYesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shs = "1";
            }
        });
        secondSmokingNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shs = "0";
            }
        });
    }

    /**
     * 绑定喝酒
     */
    private void bindTipsiness() {
        tipsinessNormal = (RadioButton) findViewById(R.id.ky_appraisal_report_tipsiness_normal);
        tipsinessOverproof = (RadioButton) findViewById(R.id.ky_appraisal_report_tipsiness_overproof);
        tipsinessNotTest = (RadioButton) findViewById(R.id.ky_appraisal_report_tipsiness_not_test);

        // Only "1" and "2" select tipsinessOverproof and tipsinessNotTest; any other value presets
        // tipsinessNormal, whereas the blood pages fall back to their last button.
        if (entity.getDrink().equals("1")) {
            tipsinessOverproof.setChecked(true);
        } else if (entity.getDrink().equals("2")) {
            tipsinessNotTest.setChecked(true);
        } else {
            tipsinessNormal.setChecked(true);
        }
    }

    /**
     * 绑定睡觉
     */
    private void bindSleep() {
        sleepEdit = (EditText) findViewById(R.id.et_sleep);
        lateNightYes = (RadioButton) findViewById(R.id.ky_appraisal_report_late_night_yes);
        lateNightNo = (RadioButton) findViewById(R.id.ky_appraisal_report_late_night_no);
        sleepQualityHigh = (RadioButton) findViewById(R.id.ky_appraisal_report_sleep_quality_high);
        sleepQualityLow = (RadioButton) findViewById(R.id.ky_appraisal_report_sleep_quality_low);

        // The yes button stands for code "0" and the no button for "1", both here and in the
        // clicks below, and any stored value other than "0" presets the no button.
        if (entity.getLateNight().equals("0")) {
            lateNightYes.setChecked(true);
            lateNight = "0";
        } else {
            lateNightNo.setChecked(true);
            lateNight = "1";
        }
        // These clicks store the code immediately because collectAnswers has no block for
        // lateNight or sleepQuality, and uploadSurvey sends both straight from the fields.
        lateNightYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lateNight = "0";
            }
        });
        lateNightNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lateNight = "1";
            }
        });
        // Only a stored "0" presets sleepQualityLow; anything else presets sleepQualityHigh with
        // code "1", the same as the field's initial value.
        if (entity.getSleepQuality().equals("0")) {
            sleepQualityLow.setChecked(true);
            sleepQuality = "0";
        } else {
            sleepQualityHigh.setChecked(true);
            sleepQuality = "1";
        }
        sleepQualityHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sleepQuality = "1";
            }
        });
        sleepQualityLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sleepQuality = "0";
            }
        });

        // Sleep time is shown as stored and cut to one decimal digit, which matches the step 9
        // check.
        sleepEdit.setText(entity != null && !"".equals(entity.getSleepTime()) ? entity.getSleepTime() : "");
        addDecimalLimiter(sleepEdit, 1);
    }

    /**
     * 绑定锻炼方式
     */
    private void bindExerciseWays() {
        walkCheck = (CheckBox) findViewById(R.id.ky_appraisal_report_exercise_ways_walk);
        canteCheck = (CheckBox) findViewById(R.id.ky_appraisal_report_exercise_ways_cante);
        swimmingCheck = (CheckBox) findViewById(R.id.ky_appraisal_report_exercise_ways_swimming);
        bikeCheck = (CheckBox) findViewById(R.id.ky_appraisal_report_exercise_ways_by_bike);
        ballsCheck = (CheckBox) findViewById(R.id.ky_appraisal_report_exercise_ways_balls);
        domyosCheck = (CheckBox) findViewById(R.id.ky_appraisal_report_exercise_ways_domyos);
        otherExerciseCheck = (CheckBox) findViewById(R.id.ky_appraisal_report_exercise_ways_other);

        // The stored code has one digit per box, in the order collectAnswers writes them; for
        // example, "0100001" ticks canteCheck and otherExerciseCheck. A code shorter than seven
        // characters leaves every box as the layout defines it.
        exerciseTypes = entity.getExerciseTypes();
        if (exerciseTypes.length() >= 7) {
            if ('1' == exerciseTypes.charAt(0)) {
                walkCheck.setChecked(true);
            } else {
                walkCheck.setChecked(false);
            }
            if ('1' == exerciseTypes.charAt(1)) {
                canteCheck.setChecked(true);
            } else {
                canteCheck.setChecked(false);
            }
            if ('1' == exerciseTypes.charAt(2)) {
                swimmingCheck.setChecked(true);
            } else {
                swimmingCheck.setChecked(false);
            }
            if ('1' == exerciseTypes.charAt(3)) {
                bikeCheck.setChecked(true);
            } else {
                bikeCheck.setChecked(false);
            }
            if ('1' == exerciseTypes.charAt(4)) {
                ballsCheck.setChecked(true);
            } else {
                ballsCheck.setChecked(false);
            }
            if ('1' == exerciseTypes.charAt(5)) {
                domyosCheck.setChecked(true);
            } else {
                domyosCheck.setChecked(false);
            }
            if ('1' == exerciseTypes.charAt(6)) {
                otherExerciseCheck.setChecked(true);
            } else {
                otherExerciseCheck.setChecked(false);
            }
        }
    }

    /**
     * 绑定运动训练
     */
    private void bindSport() {
        sportEdit = (EditText) findViewById(R.id.et_sport);
        sitEdit = (EditText) findViewById(R.id.et_sit);
        // The exercise count gets no decimal limiter, while sitting time is cut to one decimal
        // digit like the step 11 check.
        sportEdit.setText(entity == null || "".equals(entity.getExerciseTimes()) ? "" : entity.getExerciseTimes());
        sitEdit.setText(entity != null && !"".equals(entity.getSedentary()) ? entity.getSedentary() : "");
        addDecimalLimiter(sitEdit, 1);
    }

    /**
     * 绑定蔬菜
     */
    private void bindVegetables() {
        vegetablesNormal = (RadioButton) findViewById(R.id.ky_appraisal_report_eat_vegetables_fruit_100);
        vegetablesFruit100To400 = (RadioButton) findViewById(R.id.ky_appraisal_report_eat_vegetables_fruit_100_400);
        vegetablesFruitOver400 = (RadioButton) findViewById(R.id.ky_appraisal_report_eat_vegetables_fruit_400);

        // Code "0", "1" or any other value picks the first, second or third button. bindRedMeat,
        // bindSeafood, bindBeans, bindMilk, bindMousse and bindPickle follow the same rule.
        if (entity.getGardenStuff().equals("0")) {
            vegetablesNormal.setChecked(true);
        } else if (entity.getGardenStuff().equals("1")) {
            vegetablesFruit100To400.setChecked(true);
        } else {
            vegetablesFruitOver400.setChecked(true);
        }
    }

    /**
     * 绑定红肉
     */
    private void bindRedMeat() {
        redMeatNormal = (RadioButton) findViewById(R.id.ky_appraisal_report_eat_red_meat_100);
        redMeatOneToTwo = (RadioButton) findViewById(R.id.ky_appraisal_report_eat_red_meat_100_200);
        redMeatOverTwo = (RadioButton) findViewById(R.id.ky_appraisal_report_eat_red_meat_200);

        if (entity.getRedMeat().equals("0")) {
            redMeatNormal.setChecked(true);
        } else if (entity.getRedMeat().equals("1")) {
            redMeatOneToTwo.setChecked(true);
        } else {
            redMeatOverTwo.setChecked(true);
        }
    }

    /**
     * 绑定主食结构
     */
    private void bindStructure() {
        structureXild = (RadioButton) findViewById(R.id.ky_appraisal_report_structure_xild);
        structureThickness = (RadioButton) findViewById(R.id.ky_appraisal_report_structure_thickness);
        structureRoughage = (RadioButton) findViewById(R.id.ky_appraisal_report_structure_roughage);

        // Unlike the other diet pages, a value outside "0" to "2" presets no button here. Unless
        // the layout checks one, collectAnswers then leaves structure unchanged.
        if (entity.getStructure().equals("0")) {
            structureXild.setChecked(true);
        } else if (entity.getStructure().equals("1")) {
            structureThickness.setChecked(true);
        } else if (entity.getStructure().equals("2")) {
            structureRoughage.setChecked(true);
        }
    }

    /**
     * 绑定海鲜
     */
    private void bindSeafood() {
        seafoodNo = (RadioButton) findViewById(R.id.ky_appraisal_report_seafood_no);
        seafoodByChance = (RadioButton) findViewById(R.id.ky_appraisal_report_seafood_by_chance);
        seafoodOften = (RadioButton) findViewById(R.id.ky_appraisal_report_seafood_often);

        if (entity.getAquaticfood().equals("0")) {
            seafoodNo.setChecked(true);
        } else if (entity.getAquaticfood().equals("1")) {
            seafoodByChance.setChecked(true);
        } else {
            seafoodOften.setChecked(true);
        }
    }

    /**
     * 绑定豆类产品
     */
    private void bindBeans() {
        beansNo = (RadioButton) findViewById(R.id.ky_appraisal_report_beans_no);
        beansByChance = (RadioButton) findViewById(R.id.ky_appraisal_report_beans_by_chance);
        beansOften = (RadioButton) findViewById(R.id.ky_appraisal_report_beans_often);

        if (entity.getSoy().equals("0")) {
            beansNo.setChecked(true);
        } else if (entity.getSoy().equals("1")) {
            beansByChance.setChecked(true);
        } else {
            beansOften.setChecked(true);
        }
    }

    /**
     * 绑定牛奶
     */
    private void bindMilk() {
        milkNo = (RadioButton) findViewById(R.id.ky_appraisal_report_milk_no);
        milkByChance = (RadioButton) findViewById(R.id.ky_appraisal_report_milk_by_chance);
        milkOften = (RadioButton) findViewById(R.id.ky_appraisal_report_milk_often);

        if (entity.getMilk().equals("0")) {
            milkNo.setChecked(true);
        } else if (entity.getMilk().equals("1")) {
            milkByChance.setChecked(true);
        } else {
            milkOften.setChecked(true);
        }
    }

    /**
     * 绑定膨化食品
     */
    private void bindMousse() {
        mousseNo = (RadioButton) findViewById(R.id.ky_appraisal_report_mousse_no);
        mousseByChance = (RadioButton) findViewById(R.id.ky_appraisal_report_mousse_by_chance);
        mousseOften = (RadioButton) findViewById(R.id.ky_appraisal_report_mousse_often);

        if (entity.getPuffedfood().equals("0")) {
            mousseNo.setChecked(true);
        } else if (entity.getPuffedfood().equals("1")) {
            mousseByChance.setChecked(true);
        } else {
            mousseOften.setChecked(true);
        }
    }

    /**
     * 绑定腌食品
     */
    private void bindPickle() {
        pickleNo = (RadioButton) findViewById(R.id.ky_appraisal_report_pickle_no);
        pickleByChance = (RadioButton) findViewById(R.id.ky_appraisal_report_pickle_by_chance);
        pickleOften = (RadioButton) findViewById(R.id.ky_appraisal_report_pickle_often);

        if (entity.getPickledSmokedFood().equals("0")) {
            pickleNo.setChecked(true);
        } else if (entity.getPickledSmokedFood().equals("1")) {
            pickleByChance.setChecked(true);
        } else {
            pickleOften.setChecked(true);
        }
    }

    /**
     * 绑定口味
     */
    private void bindTaste() {
        tasteVeryLight = (RadioButton) findViewById(R.id.ky_appraisal_report_taste_very_light);
        tasteLittleLight = (RadioButton) findViewById(R.id.ky_appraisal_report_taste_little_light);
        tasteSame = (RadioButton) findViewById(R.id.ky_appraisal_report_taste_same);
        tasteLittleSalty = (RadioButton) findViewById(R.id.ky_appraisal_report_taste_little_salty);
        tasteVerySalty = (RadioButton) findViewById(R.id.ky_appraisal_report_taste_very_salty);

        // Codes "0" to "3" pick the first four buttons, and any other value presets
        // tasteVerySalty.
        if (entity.getFlavor().equals("0")) {
            tasteVeryLight.setChecked(true);
        } else if (entity.getFlavor().equals("1")) {
            tasteLittleLight.setChecked(true);
        } else if (entity.getFlavor().equals("2")) {
            tasteSame.setChecked(true);
        } else if (entity.getFlavor().equals("3")) {
            tasteLittleSalty.setChecked(true);
        } else {
            tasteVerySalty.setChecked(true);
        }
    }

    /**
     * 添加小数位数限制
     *
     * @param editText      输入框
     * @param decimalDigits 小数位数
     */
    private void addDecimalLimiter(final EditText editText, final int decimalDigits) {
        // Cuts typed digits beyond the allowed count after the dot. decimalDigits 2 keeps two
        // digits, and any other value keeps one.
        editText.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                // 点字符的位置
                int posDot = temp.indexOf(".");
                // With no dot, or with a dot at index 0 as in ".555", the text is left as typed.
                if (posDot <= 0)
                    return;
                if (decimalDigits == 2) {
                    // Deletes only the first surplus digit. The edit fires afterTextChanged again,
                    // which repeats until the fraction fits: "3.14159" loses index 4 to give
                    // "3.1459", then "3.149", then "3.14".
                    if (temp.length() - posDot - 1 > 2) {
                        s.delete(posDot + 3, posDot + 4);
                    }
                } else {
                    // One-digit case: "7.25" loses index 3 to give "7.2", and a longer paste
                    // shrinks the same way, one digit per callback.
                    if (temp.length() - posDot - 1 > 1) {
                        s.delete(posDot + 2, posDot + 3);
                    }
                }
            }
        });
    }
}
