/*
 * Runs a health questionnaire that shows one question section at a time. showStep maps a step
 * number from 0 to 20 to one section layout, hides every other section, animates the chosen one in
 * and sets the action-bar title. On the first visit only, each section's widgets are looked up and
 * prefilled from values stored on the application object, so later visits keep what the user
 * changed. collectAnswers turns the widgets that exist into digit codes and text values held in
 * fields. PostAssessTask then posts those fields to the assessment endpoint off the main thread,
 * and when the reply matches the expected key, saveAnswers writes them back to the application
 * object before moving to the next screen. Several answers are static fields, so they outlive a
 * single instance of this activity within the process.
 */
package com.elvitec.android.health.psq;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.baseview.BirthdayPickerDialog;
import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.baseview.KYMainTabActivity;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;
import com.elvitec.android.health.activity.LoginActivity;
import com.elvitec.android.health.plan.ApiResponse;
import com.elvitec.android.health.utils.DateUtils;
import com.elvitec.android.health.util.DeviceUtil;
import com.elvitec.android.health.util.HttpUtil;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.health.util.WindowUtil;
import com.elvitec.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides the initialize and initViews hooks of BaseActivity and owns all answer state. It
 * passes itself as this to every listener, watcher and dialog handler it creates.
 */
public class KYHealthPSQActivity extends BaseActivity {
    /**
     * Server path for the post. The reply's response field must equal the key on the next line for
     * handleResult to treat the submission as accepted.
     */
    private static final String POST_ASSESS_PATH = "/healthAssess/postAssess_new_1";
    /**
     * Any response text other than this key is shown to the user as a toast, and the questionnaire
     * stays open.
     */
    private static final String POST_ASSESS_KEY = "postAssess_new_1";
    private static final String USER_ID_KEY = "userId";
    /**
     * Answer codes are digit strings that start at "0". Because they are static, a second run of
     * the questionnaire in the same process starts from the previous run's values rather than
     * these initializers. Fields declared without private can be read and assigned by other
     * classes in this package.
     */
    static String sex = "1";
    /**
     * Overwritten from the application object in initialize before the first section is drawn.
     * initWaist highlights the yes button when it is "0".
     */
    static String waistline = "0";
    /**
     * Three-state codes filled by collectAnswers from radio buttons: the normal button gives "0",
     * the overproof button "1" and the not-test button "2".
     */
    private static String hypertension = "0";
    private static String glycuresis = "0";
    private static String hyperlipidemia = "0";
    private static String hyperuricemia = "0";
    static String secondhandSmoke = "0";
    /**
     * No code in this class assigns smoking. collectAnswers reads it, and when it is "0" forces
     * both smoking counts to "0" before they are posted.
     */
    static String smoking = "0";
    private static String drinking = "0";
    /**
     * Posted and saved as they stand. This class reads lateNight and sleepQuality but never
     * assigns them.
     */
    static String lateNight = "0";
    static String sleepQuality = "0";
    private static String workStress = "0";
    private static String moodLow = "0";
    private static String moodAnxiety = "0";
    /**
     * Diet codes set by collectAnswers from the position of the checked radio button in each
     * section, counting from "0".
     */
    private static String vegetablesFruit = "0";
    private static String redMeat = "0";
    private static String structure = "0";
    private static String seafood = "0";
    private static String beans = "0";
    private static String milk = "0";
    private static String puffedFood = "0";
    private static String pickledFood = "0";
    /**
     * Five-level code from "0" to "4", filled from the taste section.
     */
    private static String flavor = "0";

    /**
     * lastButton is hidden on step 0 and shown from step 1. nextButton switches to a done label on
     * step 20 and back on step 19, and handleResult makes it clickable again after every post.
     */
    private Button lastButton;
    Button nextButton;
    ProgressBar progressBar;

    private EditText firstInput;
    private EditText secondInput;
    KYHealthApplication app;

    /**
     * Progress counter kept apart from currentStep. It starts at 1, and nextStep raises it until
     * it equals the progress bar's max of 21.
     */
    int step = 1;
    /**
     * Section index handed to showStep: 0 is the waist section, 20 the taste section, and -1
     * leaves for the login screen.
     */
    int currentStep = 0;
    /**
     * Passed to showStep to choose the zoom-in animation (true) or the zoom-out animation (false).
     * nextStep always passes true.
     */
    boolean firstStep = true;
    private ActionBar actionBar;
    /**
     * Copied from the launching intent's extra, and finish collects answers first when it is "1".
     * It stays "" when there is no intent and becomes null when the extra is missing; both cases
     * skip the collection.
     */
    private String finishFlag = "";

    /**
     * Section containers, all looked up in initViews. The widgets inside them stay null until that
     * section's init method runs.
     */
    private LinearLayout sexAgeLayout;
    TextView birthdayView;
    private LinearLayout weightWaistLayout;
    private LinearLayout illnessLayout;
    /**
     * showStep tests one widget per section to run that section's init only once. collectAnswers
     * tests one widget per section to skip sections that were never shown.
     */
    CheckBox chdCheck;
    CheckBox cvaCheck;
    CheckBox chronicHepatitisCheck;
    CheckBox tiaCheck;
    CheckBox afCheck;
    CheckBox physCheck;
    CheckBox cbCheck;
    CheckBox noneIllnessCheck;
    private LinearLayout familyLayout;
    CheckBox familyChdCheck;
    CheckBox familyCvaCheck;
    CheckBox familyEhCheck;
    CheckBox familyDnCheck;
    CheckBox familyNoneCheck;
    private LinearLayout bloodPressureLayout;
    /**
     * Text answers stay null until collectAnswers runs with their section initialized, and an
     * empty field is stored as "0".
     */
    private String sbpValue;
    EditText highBloodInput;
    private String dbpValue;
    EditText lowBloodInput;
    private RadioButton bloodPressureNormal;
    private RadioButton bloodPressureOverproof;
    private RadioButton bloodPressureNotTest;
    private String bloodPressureState;
    private LinearLayout bloodSugarLayout;
    private String fbgValue;
    EditText limosisBloodInput;
    private RadioButton limosisBloodNormal;
    private RadioButton limosisBloodOverproof;
    private RadioButton limosisBloodNotTest;
    private LinearLayout hyperlipidemiaLayout;
    private RadioButton hyperlipidemiaNormal;
    private RadioButton hyperlipidemiaOverproof;
    private RadioButton hyperlipidemiaNotTest;
    private String tcValue;
    EditText tcInput;
    private String tgValue;
    EditText tgInput;
    private LinearLayout uricAcidLayout;
    EditText trioxypurineInput;
    private RadioButton trioxypurineNormal;
    private RadioButton trioxypurineOverproof;
    private RadioButton trioxypurineNotTest;
    private String buaValue;
    private LinearLayout smokingLayout;
    private String smokingNumberValue;
    private String smokingYearValue;
    private EditText daySmokingInput;
    private EditText yearSmokingInput;
    private LinearLayout drinkingLayout;
    private RadioButton tipsinessNormal;
    private RadioButton tipsinessOverproof;
    private RadioButton tipsinessNotTest;
    private LinearLayout sleepLayout;
    private String sleepTimeValue;
    EditText sleepTimeInput;
    RadioButton lateNightYes;
    RadioButton lateNightNo;
    RadioButton sleepQualityHigh;
    RadioButton sleepQualityLow;
    private LinearLayout exerciseWaysLayout;
    private CheckBox walkCheck;
    private CheckBox canteCheck;
    private CheckBox swimmingCheck;
    private CheckBox byBikeCheck;
    private CheckBox ballsCheck;
    private CheckBox domyosCheck;
    private CheckBox otherCheck;
    private LinearLayout exerciseTrainingLayout;
    private String exerciseTimesValue;
    private EditText exerciseNumberInput;
    private String sedentaryValue;
    EditText sitTimeInput;
    private LinearLayout workStressLayout;
    private RadioButton workStressNo;
    private RadioButton workStressCenter;
    private RadioButton workStressVery;
    private RadioButton workStressHuge;
    private LinearLayout moodLowLayout;
    private RadioButton moodLowNo;
    private RadioButton moodLowByChance;
    private RadioButton moodLowOften;
    private LinearLayout moodAnxietyLayout;
    private RadioButton moodAnxietyNo;
    private RadioButton moodAnxietyByChance;
    private RadioButton moodAnxietyOften;
    private LinearLayout vegetablesFruitLayout;
    private RadioButton vegetablesFruit100;
    private RadioButton vegetablesFruit100To400;
    private RadioButton vegetablesFruit400;
    private LinearLayout redMeatLayout;
    private RadioButton redMeat100;
    private RadioButton redMeat100To200;
    private RadioButton redMeat200;
    private LinearLayout structureLayout;
    private RadioButton structureXild;
    private RadioButton structureThickness;
    private RadioButton structureRoughage;
    private RadioButton structureDimness;
    private LinearLayout seafoodLayout;
    private RadioButton seafoodNo;
    private RadioButton seafoodByChance;
    private RadioButton seafoodOften;
    private LinearLayout beansLayout;
    private RadioButton beansNo;
    private RadioButton beansByChance;
    private RadioButton beansOften;
    private LinearLayout milkLayout;
    private RadioButton milkNo;
    private RadioButton milkByChance;
    private RadioButton milkOften;
    private LinearLayout mousseLayout;
    private RadioButton mousseNo;
    private RadioButton mousseByChance;
    private RadioButton mousseOften;
    private LinearLayout pickleLayout;
    private RadioButton pickleNo;
    private RadioButton pickleByChance;
    private RadioButton pickleOften;
    private LinearLayout tasteLayout;
    private RadioButton tasteVeryLight;
    private RadioButton tasteLittleLight;
    private RadioButton tasteSame;
    private RadioButton tasteVerySalty;
    private RadioButton tasteLittleSalty;

    /**
     * Raw strings read from the application object in the init methods. illnessCode and familyCode
     * are the digit strings built by collectAnswers, which buildRequest indexes one character per
     * posted field.
     */
    private String illnessValue = "";
    private String illnessCode = "";
    private String familyValue = "";
    private String familyCode = "";
    /**
     * Seven-digit exercise code built by collectAnswers. It is posted as exerciseTypes and saved
     * as the stored exercise ways.
     */
    private String exerciseWaysValue = "";
    private String exerciseTypesValue = "";

    /**
     * Filled from the server reply by parseResponse on the worker thread and read by handleResult
     * on the main thread. A key missing from a reply leaves the previous value in place.
     */
    private String needIdentityInfo = "";
    private String tipsText = "";
    private String urlText = "";
    private String commentText = "";
    private String securityId = "";
    private String identityCardNo = "";

    private Calendar calendar = Calendar.getInstance();

    @Override
    protected void initialize() {
        // Builds the screen in dependency order. The content view, action bar, section layouts,
        // buttons and stored waist answer must all exist before showStep runs, because it touches
        // each of them.
        setContentView(R.layout.kyun_activity_psq_view);

        // On small screens the window is adjusted before any view lookup.
        if (DeviceUtil.isSmallScreen()) {
            WindowUtil.adjust(this);
        }
        app = (KYHealthApplication) getApplication();
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        // The action bar's back action gets its own listener holding this activity; it is separate
        // from the hardware back key handled in onBackPressed.
        actionBar.setBackAction(new ReportViewBackListener(this));
        initViews();
        // Copies the stored password into HttpUtil's static field before any request can be made
        // from this screen.
        HttpUtil.loginPassword = app.getLoginPassword();

        Intent intent = getIntent();
        if (null != intent) {
            // getStringExtra yields null when the extra is absent; finish compares with the
            // constant first, so a null flag does not throw.
            finishFlag = intent.getStringExtra("isFinshActivity");
        }

        progressBar = (ProgressBar) findViewById(R.id.kyun_report_view_progress_bar);
        // The max of 21 is also the ceiling nextStep uses for the step counter, so the bar fills
        // exactly when the counter stops rising.
        progressBar.setMax(21);

        lastButton = (Button) findViewById(R.id.kyun_report_view_last);
        nextButton = (Button) findViewById(R.id.kyun_report_view_next);
        lastButton.setOnClickListener(new PreviousStepListener(this));
        nextButton.setOnClickListener(new NextStepListener(this));
        // Loaded before showStep so that initWaist, which runs for step 0, highlights the stored
        // answer rather than the static default.
        waistline = app.getWaistYesNo();
        // Draws step 0 with the zoom-in animation. Steps are counted from 0, while the progress
        // counter starts at 1.
        showStep(currentStep, firstStep);

    }

    @Override
    protected void initViews() {
        // Only the section containers are looked up here; each section's inner widgets are looked
        // up later by its init method. This must run before the first showStep, because
        // hideAllSections dereferences every container.
        sexAgeLayout = (LinearLayout) findViewById(R.id.kyun_report_view_sex_age_layout);
        weightWaistLayout = (LinearLayout) findViewById(R.id.kyun_report_view_weight_waist_layout);
        illnessLayout = (LinearLayout) findViewById(R.id.kyun_report_view_illness_layout);
        familyLayout = (LinearLayout) findViewById(R.id.kyun_report_view_family_layout);
        bloodPressureLayout = (LinearLayout) findViewById(R.id.kyun_report_view_blood_pressure_layout);
        bloodSugarLayout = (LinearLayout) findViewById(R.id.kyun_report_view_limosis_blood_layout);
        hyperlipidemiaLayout = (LinearLayout) findViewById(R.id.kyun_view_appraisal_report_hyperlipidemia_layout);
        hyperlipidemiaLayout = (LinearLayout) findViewById(R.id.kyun_view_appraisal_report_hyperlipidemia_layout);
        uricAcidLayout = (LinearLayout) findViewById(R.id.kyun_report_view_trioxypurine_layout);
        smokingLayout = (LinearLayout) findViewById(R.id.kyun_report_view_smoking_layout);
        drinkingLayout = (LinearLayout) findViewById(R.id.kyun_report_view_tipsiness_layout);
        sleepLayout = (LinearLayout) findViewById(R.id.kyun_report_view_sleep_layout);
        exerciseWaysLayout = (LinearLayout) findViewById(R.id.kyun_report_view_exercise_ways_layout);
        exerciseTrainingLayout = (LinearLayout) findViewById(R.id.kyun_report_view_exercise_training_layout);
        workStressLayout = (LinearLayout) findViewById(R.id.kyun_report_view_work_stress_layout);
        moodLowLayout = (LinearLayout) findViewById(R.id.kyun_report_view_mood_low_layout);
        moodAnxietyLayout = (LinearLayout) findViewById(R.id.kyun_report_view_mood_anxiety_layout);
        vegetablesFruitLayout = (LinearLayout) findViewById(R.id.kyun_report_view_vegetables_fruit_layout);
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
     * Moves one section forward and advances the bar. Trace from the start: currentStep goes from
     * 0 to 1 and the illness section shows; step 1 is below 21, so progress becomes 2 and step
     * becomes 2. At step 20, progress becomes 21 and step becomes 21, after which the bar stays
     * full. A currentStep above 20 falls to showStep's default case, which changes nothing on
     * screen.
     */
    final void nextStep() {
        currentStep++;
        firstStep = true;
        showStep(currentStep, firstStep);

        if (step != progressBar.getMax()) {
            if (step <= progressBar.getMax()) {
                progressBar.setProgress(step + 1);
            }
            step++;
        }
    }

    /**
     * Accepts an empty string, or a value from 1 to 200 after HttpUtil.toInt. Otherwise it shows
     * the low-pressure limit toast and returns false. For example, "80" and "" pass, while "0" and
     * "201" fail.
     */
    final boolean checkLowPressure(String value) {
        if (!"".equals(value)
                && (HttpUtil.toInt(value) > 200 || HttpUtil.toInt(value) <= 0)) {
            ToastUtil.showToastResource(this,
                    R.string.ky_toast_enter_low_press_limit);
            return false;
        }
        return true;
    }

    /**
     * Same rule as checkLowPressure with an upper bound of 300: "300" passes, "301" and "-5" fail,
     * and an empty field passes.
     */
    final boolean checkHighPressure(String value) {
        if (!"".equals(value)
                && (HttpUtil.toInt(value) > 300 || HttpUtil.toInt(value) <= 0)) {
            ToastUtil.showToastResource(this,
                    R.string.ky_toast_enter_high_press_limit);
            return false;
        }
        return true;
    }

    /**
     * Accepts empty text, or a decimal from 0.1 to 15 inclusive. Below 0.1 it shows the low hint
     * and above 15 the high hint, and both return false. "5.2" passes, "0.05" and "15.5" fail. The
     * number is parsed before the empty check but only used when the text is not empty.
     */
    final boolean checkCholesterol(String value) {
        boolean result = false;
        double d = HttpUtil.toDouble(value);
        if (!"".equals(value)) {
            if (d < 0.1) {
                ToastUtil.showToastResource(this,
                        R.string.ky_str_health_toast_high_tc_1_hint);
            } else if (d > 15) {
                ToastUtil.showToastResource(this,
                        R.string.ky_str_health_toast_high_tc_12_hint);
            } else {
                result = true;
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Same shape as checkCholesterol with an upper bound of 12: "12" passes, "12.1" shows the high
     * hint, "0.09" shows the low hint, and empty text passes.
     */
    final boolean checkTriglyceride(String value) {
        boolean result = false;
        double d = HttpUtil.toDouble(value);
        if (!"".equals(value)) {
            if (d < 0.1) {
                ToastUtil.showToastResource(this,
                        R.string.ky_str_health_toast_high_tg_1_hint);
            } else if (d > 12) {
                ToastUtil.showToastResource(this,
                        R.string.ky_str_health_toast_high_tg_12_hint);
            } else {
                result = true;
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Attaches an InputTextWatcher built from this activity and the given count. It is called with
     * 2 for the blood sugar, lipid and uric acid fields, and with 1 for sleep time and sitting
     * time. Each call adds another watcher, so calling an init method twice would stack them; the
     * null guards in showStep run each init once.
     */
    private void watchInput(EditText editText, int nInputChars) {
        editText.addTextChangedListener(new InputTextWatcher(this, nInputChars));
    }

    /**
     * Asks for confirmation before leaving the questionnaire. Both listeners receive this activity
     * and the dialog. setCancelable(true) allows the dialog to be dismissed without pressing
     * either button, which leaves the questionnaire open.
     */
    final void showExitDialog() {
        ConfirmDialog cd = new ConfirmDialog(this, 3);
        cd.setMessage(getString(R.string.ky_str_health_toast_dialog_content_hint));
        cd.setCancelText(getString(R.string.ky_str_dialog_cancle));
        cd.setConfirmText(getString(R.string.ky_str_dialog_confirm));
        cd.setCancelable(true);

        cd.setCancelListener(new ExitCancelListener(this, cd));
        cd.setConfirmListener(new ExitConfirmListener(this, cd)).show();
    }

    /**
     * Replaces the default back behaviour: the back key never closes the activity directly, it
     * only opens the exit dialog.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onResume() {
        // The framework call comes first, then the resume is reported to the analytics agent;
        // onPause below reports the matching pause, so each visible period is recorded.
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View arg0) {

    }

    public void hideKeyboard() {
        // Hides the soft keyboard only when some view has focus and is attached to a window,
        // because hideSoftInputFromWindow needs that view's window token. HIDE_NOT_ALWAYS keeps a
        // keyboard that was shown with SHOW_FORCED.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null
                && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * An inner class rather than a static one, so it reads the answer fields and writes the reply
     * fields of the enclosing activity directly. The caller passes the user id as the first
     * parameter. buildRequest indexes illnessCode and familyCode by position, so collectAnswers
     * must fill them from the illness and family sections before execute. If either is still
     * empty, charAt throws, requestInBackground returns null, and the user sees the
     * network-failure toast.
     */
    class PostAssessTask extends AsyncTask<String, Integer, ApiResponse> {

        @Override
        protected ApiResponse doInBackground(String... params) {
            // Runs on a worker thread, so the post and the JSON parsing never block the UI.
            return requestInBackground(params);
        }

        @Override
        protected void onCancelled(ApiResponse result) {
            handleCancelled(result);
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            handleResult(result);
        }

        /**
         * Turns any exception from building, posting or parsing into a null result, which
         * handleResult reports as a network failure rather than letting it end the task.
         */
        protected ApiResponse requestInBackground(String... params) {
            ApiResponse result = null;

            try {
                result = buildRequest(params);
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }

            return result;
        }

        /**
         * Runs on the main thread and has three outcomes. A null result means the post, the
         * network or the JSON failed. A response other than the success key is shown verbatim. The
         * success key saves the answers, marks the application for refresh, and opens the next
         * screen before closing this one.
         */
        protected void handleResult(ApiResponse result) {

            // Dismisses the progress dialog and re-enables the next button in every outcome, so
            // the user can submit again after a failure.
            DialogUtil.dismissProgressDialog();
            nextButton.setClickable(true);
            if (result != null) {
                if (!POST_ASSESS_KEY.equals(result.getResponse())) {
                    ToastUtil.showToast(KYHealthPSQActivity.this, result.getResponse());
                } else {
                    // Saving first means the application object already holds the new answers when
                    // the next screen starts reading them.
                    saveAnswers();
                    app.setRefreshEveryDay(true);
                    // Stores the current time in milliseconds as the splash interval value.
                    app.setSplashInterval(System.currentTimeMillis());
                    // A needIdentityInfo of exactly "yes" in the reply routes to
                    // KYStrokeInfoActivity, passing the reply's tips, comment, security id and
                    // identity card values as extras. Any other value, or none, shows the done
                    // toast and opens the main tabs with a "postion" extra of "2".
                    if (!StringUtils.isEmpty(needIdentityInfo) && needIdentityInfo.equals("yes")) {
                        Intent intent = new Intent(KYHealthPSQActivity.this, KYStrokeInfoActivity.class);
                        intent.putExtra("Content", tipsText);
                        intent.putExtra("comment", commentText);
                        intent.putExtra("securityID", securityId);
                        intent.putExtra("identityCard", identityCardNo);
                        startActivity(intent);
                    } else {
                        ToastUtil.showToastResource(KYHealthPSQActivity.this, R.string.ky_toast_input_done);
                        Intent intent = new Intent();
                        intent.putExtra("postion", "2");
                        intent.setClass(getApplicationContext(), KYMainTabActivity.class);
                        startActivity(intent);
                    }

                    // finish collects answers again when finishFlag is "1". That happens after
                    // saveAnswers, so the application object already holds the values collected
                    // before the post.
                    finish();
                }
            } else {
                ToastUtil.showToastResource(KYHealthPSQActivity.this, R.string.ky_toast_net_failed_again);
            }
        }

        @SuppressLint("NewApi")
        protected void handleCancelled(ApiResponse result) {
            super.onCancelled((result != null) ? null : result);
        }

        private ApiResponse buildRequest(String... params) {
            // Builds the form body in a fixed key order, taking one-character fields from
            // positions in the digit strings. Trace: with chdCheck and afCheck checked,
            // illnessCode is "1001000", so chd and af get "1" while apoplexy, tia, hepatitis,
            // emphysema and bronchitis get "0".
            List<NameValuePair> postValues = new ArrayList<NameValuePair>();
            postValues.add(new BasicNameValuePair(USER_ID_KEY,
                    params[0]));
            postValues.add(new BasicNameValuePair("waistline", waistline));
            postValues.add(new BasicNameValuePair("chd", String
                    .valueOf(illnessCode.charAt(0))));
            postValues.add(new BasicNameValuePair("apoplexy", String
                    .valueOf(illnessCode.charAt(1))));
            postValues.add(new BasicNameValuePair("tia", String
                    .valueOf(illnessCode.charAt(2))));
            postValues.add(new BasicNameValuePair("af", String
                    .valueOf(illnessCode.charAt(3))));
            postValues.add(new BasicNameValuePair("hepatitis", String
                    .valueOf(illnessCode.charAt(4))));
            postValues.add(new BasicNameValuePair("emphysema", String
                    .valueOf(illnessCode.charAt(5))));
            postValues.add(new BasicNameValuePair("bronchitis", String
                    .valueOf(illnessCode.charAt(6))));
            // familyCode is built in the order chd, cva, eh, dn. Position 1 therefore feeds
            // family_apoplexy even though it is added before family_chd, which comes from position
            // 0.
            postValues.add(new BasicNameValuePair("family_apoplexy", String
                    .valueOf(familyCode.charAt(1))));
            postValues.add(new BasicNameValuePair("family_chd", String
                    .valueOf(familyCode.charAt(0))));
            postValues.add(new BasicNameValuePair("family_hypertension", String
                    .valueOf(familyCode.charAt(2))));
            postValues.add(new BasicNameValuePair("family_glycuresis", String
                    .valueOf(familyCode.charAt(3))));
            postValues.add(new BasicNameValuePair("hypertension",
                    hypertension));
            postValues.add(new BasicNameValuePair("sbp", sbpValue));
            postValues.add(new BasicNameValuePair("dbp", dbpValue));
            postValues.add(new BasicNameValuePair("glycuresis", glycuresis));
            postValues.add(new BasicNameValuePair("fbg", fbgValue));
            postValues.add(new BasicNameValuePair("hyperlipidemia",
                    hyperlipidemia));
            postValues.add(new BasicNameValuePair("tc", tcValue));
            postValues.add(new BasicNameValuePair("tg", tgValue));
            postValues.add(new BasicNameValuePair("hyperuricemia",
                    hyperuricemia));
            postValues.add(new BasicNameValuePair("bua", buaValue));
            postValues.add(new BasicNameValuePair("smoking", smoking));
            postValues.add(new BasicNameValuePair("smokingNumber",
                    smokingNumberValue));
            postValues.add(new BasicNameValuePair("smokingYear",
                    smokingYearValue));
            postValues.add(new BasicNameValuePair("shs", secondhandSmoke));
            postValues.add(new BasicNameValuePair("drink", drinking));
            postValues.add(new BasicNameValuePair("sleepTime", sleepTimeValue));
            postValues.add(new BasicNameValuePair("lateNight", lateNight));
            postValues.add(new BasicNameValuePair("sleepQuality", sleepQuality));
            postValues.add(new BasicNameValuePair("exerciseTimes",
                    exerciseTimesValue));
            postValues.add(new BasicNameValuePair("sedentary", sedentaryValue));
            postValues.add(new BasicNameValuePair("exerciseTypes",
                    exerciseTypesValue));
            postValues.add(new BasicNameValuePair("gardenStuff", vegetablesFruit));
            postValues.add(new BasicNameValuePair("redMeat", redMeat));
            postValues.add(new BasicNameValuePair("structure", structure));
            postValues.add(new BasicNameValuePair("aquaticfood", seafood));
            postValues.add(new BasicNameValuePair("soy", beans));
            postValues.add(new BasicNameValuePair("milk", milk));
            postValues.add(new BasicNameValuePair("puffedfood", puffedFood));
            postValues.add(new BasicNameValuePair("pickledSmokedFood", pickledFood));
            postValues.add(new BasicNameValuePair("flavor", flavor));

            // A null or empty reply body is handled like a failed request: the method returns null
            // and handleResult shows the network-failure toast.
            String text = HttpUtil.post(POST_ASSESS_PATH, postValues);
            if (null != text && !"".equals(text)) {
                return parseResponse(text);
            }
            return null;
        }

        /**
         * Copies response into the returned ApiResponse and each optional key into the activity's
         * reply fields; an absent key leaves the field's earlier value. Malformed JSON prints the
         * stack trace and returns null, which handleResult reports as a network failure. It runs
         * on the worker thread, before onPostExecute reads these fields.
         */
        public ApiResponse parseResponse(String jsonText) {
            ApiResponse apiResponse = new ApiResponse();
            try {
                JSONObject root = new JSONObject(jsonText);
                if (root.has("response")) {
                    apiResponse.setResponse(root
                            .getString("response"));
                }
                if (root.has("needIdentityInfo")) {
                    needIdentityInfo = root.getString("needIdentityInfo");
                }
                if (root.has("tips")) {
                    tipsText = root.getString("tips");
                }
                if (root.has("url")) {
                    urlText = root.getString("url");
                }
                if (root.has("comment")) {
                    commentText = root.getString("comment");
                }
                if (root.has("securityID")) {
                    securityId = root.getString("securityID");
                }
                if (root.has("identityCard")) {
                    identityCardNo = root.getString("identityCard");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            return apiResponse;
        }
    }

    @Override
    public void finish() {
        // Every close path in this class goes through here, including handleResult and step -1.
        // Answers are collected first only when the launching intent asked for it with "1".
        if ("1".equals(finishFlag)) {
            collectAnswers();
        }
        super.finish();
    }

    /**
     * Steps 1 to 20 create their widgets on first display only, guarded by a null test on a field
     * the init method assigns. Returning to a section therefore keeps the user's unsaved changes
     * instead of reloading stored answers. Step 0 reruns initWaist on every visit, re-reading
     * waistline. Steps 3 and above leave the previous button and the action-bar back state as
     * steps 1 and 2 set them.
     */
    void showStep(int currentStep, boolean firstStep) {

        switch (currentStep) {
            case -1:
                // Step -1 leaves the questionnaire for the login screen and closes this activity
                // through finish.
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case 0:
                // The first section enables the action bar's back-as-up and hides the previous
                // button, since there is no earlier section to return to.
                actionBar.settDisplayBackAsUpEnabled(true);
                lastButton.setVisibility(View.GONE);
                initWaist();
                actionBar.setTitle("腰围");
                TextView ky_appraisal_report_content_waist = (TextView) findViewById(R.id.ky_appraisal_report_content_waist);
                // The waist reference text depends on the stored user sex: "0" shows 80 cm,
                // anything else 90 cm.
                if ("0".equals(app.getUserSex())) {
                    ky_appraisal_report_content_waist.setText("80厘米(2尺4)");
                } else {
                    ky_appraisal_report_content_waist.setText("90厘米(2尺7)");
                }

                animateSection(weightWaistLayout, firstStep);
                break;
            case 1:
                // Steps 1 and 2 turn back-as-up off and show the previous button; later steps
                // inherit this state.
                actionBar.settDisplayBackAsUpEnabled(false);
                lastButton.setVisibility(View.VISIBLE);
                if (chdCheck == null) {
                    initIllness();
                }
                actionBar
                        .setTitle(R.string.ky_str_health_plan_actionbar_title_personage_history);
                animateSection(illnessLayout, firstStep);
                break;
            case 2:
                actionBar.settDisplayBackAsUpEnabled(false);
                lastButton.setVisibility(View.VISIBLE);
                if (familyChdCheck == null) {
                    initFamily();
                }
                actionBar
                        .setTitle(R.string.ky_str_health_plan_actionbar_title_family_history);
                animateSection(familyLayout, firstStep);
                break;
            case 3:
                if (highBloodInput == null) {
                    initBloodPressure();
                }
                actionBar
                        .setTitle(R.string.ky_str_health_plan_actionbar_title_blood_pressure);
                animateSection(bloodPressureLayout, firstStep);
                break;
            case 4:
                if (limosisBloodInput == null) {
                    initBloodSugar();
                }
                actionBar
                        .setTitle(R.string.ky_str_health_plan_actionbar_title_limosis_blood);
                animateSection(bloodSugarLayout, firstStep);
                break;
            case 5:
                if (hyperlipidemiaNormal == null) {
                    initLipids();
                }
                actionBar
                        .setTitle(R.string.ky_str_health_plan_actionbar_title_Hyperlipidemia);
                animateSection(hyperlipidemiaLayout, firstStep);
                break;
            case 6:
                if (trioxypurineInput == null) {
                    initUricAcid();
                }
                actionBar
                        .setTitle(R.string.ky_str_health_plan_actionbar_title_trioxypurine);
                animateSection(uricAcidLayout, firstStep);
                break;
            case 7:
                if (daySmokingInput == null) {
                    initSmoking();
                }
                actionBar
                        .setTitle(R.string.ky_str_health_plan_actionbar_title_smoking);
                animateSection(smokingLayout, firstStep);
                break;
            case 8:
                if (tipsinessNormal == null) {
                    initDrinking();
                }
                actionBar
                        .setTitle(R.string.ky_str_health_plan_actionbar_title_tipsiness);
                animateSection(drinkingLayout, firstStep);
                break;
            case 9:
                if (sleepTimeInput == null) {
                    initSleep();
                }
                actionBar
                        .setTitle(R.string.ky_str_health_plan_actionbar_title_sleep);
                animateSection(sleepLayout, firstStep);
                break;

            case 10:
                if (walkCheck == null) {
                    initExerciseWays();
                }
                actionBar
                        .setTitle(R.string.ky_str_health_plan_actionbar_title_exercise_ways);
                animateSection(exerciseWaysLayout, firstStep);
                break;
            case 11:
                if (exerciseNumberInput == null) {
                    initExerciseTraining();
                }
                actionBar
                        .setTitle(R.string.ky_str_health_plan_actionbar_title_exercise_training);
                animateSection(exerciseTrainingLayout, firstStep);
                break;
            case 12:
                if (vegetablesFruit100 == null) {
                    initVegeFruit();
                }
                actionBar
                        .setTitle(R.string.ky_str_health_plan_actionbar_title_vege_ruit);
                animateSection(vegetablesFruitLayout, firstStep);
                break;
            case 13:
                if (redMeat100 == null) {
                    initRedMeat();
                }
                actionBar
                        .setTitle(R.string.ky_str_health_plan_actionbar_title_red_meat);
                animateSection(redMeatLayout, firstStep);
                break;
            case 14:
                if (structureXild == null) {
                    initStructure();
                }
                actionBar
                        .setTitle(R.string.ky_str_health_plan_actionbar_title_eh_structure);
                animateSection(structureLayout, firstStep);
                break;
            case 15:
                if (seafoodNo == null) {
                    initSeafood();
                }
                actionBar
                        .setTitle(R.string.ky_str_health_plan_actionbar_title_eh_seafood);
                animateSection(seafoodLayout, firstStep);
                break;
            case 16:
                if (beansNo == null) {
                    initBeans();
                }
                actionBar
                        .setTitle(R.string.ky_str_health_plan_actionbar_title_eh_beans);
                animateSection(beansLayout, firstStep);
                break;
            case 17:
                if (milkNo == null) {
                    initMilk();
                }
                actionBar
                        .setTitle(R.string.ky_str_health_plan_actionbar_title_eh_milk);
                animateSection(milkLayout, firstStep);
                break;
            case 18:
                if (mousseNo == null) {
                    initMousse();
                }
                actionBar
                        .setTitle(R.string.ky_str_health_plan_actionbar_title_eh_mousse);
                animateSection(mousseLayout, firstStep);
                break;
            case 19:
                // Step 19 restores the ordinary next label, so moving back from the last section
                // undoes the done label set for step 20.
                nextButton.setText(R.string.ky_str_health_plan_btn_next);
                if (pickleNo == null) {
                    initPickle();
                }
                actionBar
                        .setTitle(R.string.ky_str_health_plan_actionbar_title_eh_pickle);
                animateSection(pickleLayout, firstStep);
                break;
            case 20:
                // The last section labels the button as done, because the next press submits
                // instead of advancing.
                nextButton.setText(R.string.ky_str_health_plan_btn_done);
                if (tasteVeryLight == null) {
                    initTaste();
                }
                actionBar
                        .setTitle(R.string.ky_str_health_plan_actionbar_title_eh_taste);
                animateSection(tasteLayout, firstStep);
                break;
            // Any other step, such as 21, leaves the screen unchanged; not even hideAllSections
            // runs.
            default:
                break;
        }

    }

    /**
     * Hides every section first so exactly one is visible afterwards. It then plays zoom-in for
     * forward moves and zoom-out otherwise, starting the animation before making the view visible.
     */
    private void animateSection(View viewSection, boolean firstStep) {
        hideAllSections();
        Animation anim = firstStep ? AnimationUtils.loadAnimation(this,
                R.anim.ky_layout_zoom_in) : AnimationUtils.loadAnimation(this,
                R.anim.ky_layout_zoom_out);
        viewSection.startAnimation(anim);
        viewSection.setVisibility(View.VISIBLE);
    }

    private void hideAllSections() {
        // Sets all 25 section layouts to GONE, so hidden sections take no space. Each field must
        // already be assigned by initViews.
        sexAgeLayout.setVisibility(View.GONE);
        weightWaistLayout.setVisibility(View.GONE);
        illnessLayout.setVisibility(View.GONE);
        familyLayout.setVisibility(View.GONE);
        bloodPressureLayout.setVisibility(View.GONE);
        bloodSugarLayout.setVisibility(View.GONE);
        hyperlipidemiaLayout.setVisibility(View.GONE);
        uricAcidLayout.setVisibility(View.GONE);
        smokingLayout.setVisibility(View.GONE);
        drinkingLayout.setVisibility(View.GONE);
        sleepLayout.setVisibility(View.GONE);
        exerciseWaysLayout.setVisibility(View.GONE);
        exerciseTrainingLayout.setVisibility(View.GONE);
        workStressLayout.setVisibility(View.GONE);
        moodLowLayout.setVisibility(View.GONE);
        moodAnxietyLayout.setVisibility(View.GONE);
        vegetablesFruitLayout.setVisibility(View.GONE);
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
     * Reads every initialized section into the answer fields. A section whose guard widget is
     * still null is skipped, so its fields keep what they held: the static defaults, the previous
     * run's values, or null for text values. In radio groups the first checked button in the
     * if-chain wins, and when none is checked the field keeps its old code. Empty text inputs
     * become "0", the same value the init methods turn back into an empty field, so answers
     * round-trip through the application object.
     */
    final void collectAnswers() {
        // Checkbox groups are stored as one digit per box, "1" when checked
        if (chdCheck != null) {
            // This order fixes the string positions: chd, cva, tia, af, chronic hepatitis, phys,
            // cb. buildRequest and initIllness rely on the same order. With cvaCheck and cbCheck
            // checked, the result is "0100001"; the none box is not part of the code.
            illnessCode = chdCheck.isChecked() ? "1" : "0";
            illnessCode += cvaCheck.isChecked() ? "1" : "0";
            illnessCode += tiaCheck.isChecked() ? "1" : "0";
            illnessCode += afCheck.isChecked() ? "1" : "0";
            illnessCode += chronicHepatitisCheck.isChecked() ? "1" : "0";
            illnessCode += physCheck.isChecked() ? "1" : "0";
            illnessCode += cbCheck.isChecked() ? "1" : "0";
        }

        if (familyChdCheck != null) {
            // Four positions: chd, cva, eh, dn. With only familyEhCheck checked, the code is
            // "0010".
            familyCode = familyChdCheck.isChecked() ? "1" : "0";
            familyCode += familyCvaCheck.isChecked() ? "1" : "0";
            familyCode += familyEhCheck.isChecked() ? "1" : "0";
            familyCode += familyDnCheck.isChecked() ? "1" : "0";
        }

        if (highBloodInput != null) {
            // Normal gives "0", overproof "1", not tested "2". The two pressure readings are
            // stored as typed, with no range check here.
            if (bloodPressureNormal.isChecked()) {
                hypertension = "0";
            } else if (bloodPressureOverproof.isChecked()) {
                hypertension = "1";
            } else if (bloodPressureNotTest.isChecked()) {
                hypertension = "2";
            }
            sbpValue = highBloodInput.getText().toString();
            if ("".equals(sbpValue)) {
                sbpValue = "0";
            }
            dbpValue = lowBloodInput.getText().toString();
            if ("".equals(dbpValue)) {
                dbpValue = "0";
            }
        }

        if (limosisBloodInput != null) {
            // Same three-state mapping for fasting blood sugar, with one reading.
            if (limosisBloodNormal.isChecked()) {
                glycuresis = "0";
            } else if (limosisBloodOverproof.isChecked()) {
                glycuresis = "1";
            } else if (limosisBloodNotTest.isChecked()) {
                glycuresis = "2";
            }
            fbgValue = limosisBloodInput.getText().toString();
            if ("".equals(fbgValue)) {
                fbgValue = "0";
            }
        }

        if (hyperlipidemiaNormal != null) {
            // Same mapping for blood lipids, with two readings taken from tcInput and tgInput.
            if (hyperlipidemiaNormal.isChecked()) {
                hyperlipidemia = "0";
            } else if (hyperlipidemiaOverproof.isChecked()) {
                hyperlipidemia = "1";
            } else if (hyperlipidemiaNotTest.isChecked()) {
                hyperlipidemia = "2";
            }
            tcValue = tcInput.getText().toString();
            if ("".equals(tcValue)) {
                tcValue = "0";
            }
            tgValue = tgInput.getText().toString();
            if ("".equals(tgValue)) {
                tgValue = "0";
            }
        }

        if (trioxypurineNormal != null) {
            // Same mapping for uric acid, with one reading.
            if (trioxypurineNormal.isChecked()) {
                hyperuricemia = "0";
            } else if (trioxypurineOverproof.isChecked()) {
                hyperuricemia = "1";
            } else if (trioxypurineNotTest.isChecked()) {
                hyperuricemia = "2";
            }
            buaValue = trioxypurineInput.getText().toString();
            if ("".equals(buaValue)) {
                buaValue = "0";
            }
        }

        if (daySmokingInput != null) {
            smokingNumberValue = daySmokingInput.getText().toString();
            if ("".equals(smokingNumberValue)) {
                smokingNumberValue = "0";
            }
            smokingYearValue = yearSmokingInput.getText().toString();
            if ("".equals(smokingYearValue)) {
                smokingYearValue = "0";
            }
            // Counts are zeroed whenever the smoking code is "0", even if the fields still hold
            // text; for example, "20" and "5" both become "0". initSmoking likewise hides the
            // count layout when the stored smoking value is "0".
            if (smoking.equals("0")) {
                smokingNumberValue = "0";
                smokingYearValue = "0";
            }
        }
        if (tipsinessNormal != null) {
            // Drinking has only the three-state code, with no reading.
            if (tipsinessNormal.isChecked()) {
                drinking = "0";
            } else if (tipsinessOverproof.isChecked()) {
                drinking = "1";
            } else if (tipsinessNotTest.isChecked()) {
                drinking = "2";
            }
        }
        // lateNightYes and sleepTimeInput are both assigned in initSleep, so testing one guards
        // reading the other. Only the sleep time is read from widgets here.
        if (lateNightYes != null) {
            sleepTimeValue = sleepTimeInput.getText().toString();
            if ("".equals(sleepTimeValue)) {
                sleepTimeValue = "0";
            }
        }
        // Reset to empty first because the digits are appended. The seven positions are walk,
        // cante, swimming, byBike, balls, domyos, other, matching what initExerciseWays reads;
        // walking plus swimming gives "1010000".
        if (walkCheck != null) {
            exerciseTypesValue = "";
            exerciseTypesValue += walkCheck.isChecked() ? "1" : "0";
            exerciseTypesValue += canteCheck.isChecked() ? "1" : "0";
            exerciseTypesValue += swimmingCheck.isChecked() ? "1" : "0";
            exerciseTypesValue += byBikeCheck.isChecked() ? "1" : "0";
            exerciseTypesValue += ballsCheck.isChecked() ? "1" : "0";
            exerciseTypesValue += domyosCheck.isChecked() ? "1" : "0";
            exerciseTypesValue += otherCheck.isChecked() ? "1" : "0";
        }

        if (exerciseNumberInput != null) {
            // Exercise count and sitting time are stored as typed, with "0" for an empty field.
            exerciseTimesValue = exerciseNumberInput.getText().toString();
            if ("".equals(exerciseTimesValue)) {
                exerciseTimesValue = "0";
            }
            sedentaryValue = sitTimeInput.getText().toString();
            if ("".equals(sedentaryValue)) {
                sedentaryValue = "0";
            }
        }
        if (workStressNo != null) {
            if (workStressNo.isChecked()) {
                workStress = "0";
            } else if (workStressCenter.isChecked()) {
                workStress = "1";
            } else if (workStressVery.isChecked()) {
                workStress = "2";
            } else if (workStressHuge.isChecked()) {
                workStress = "3";
            }
            app.setWorkStressState(workStress);
        }

        if (moodLowNo != null) {
            if (moodLowNo.isChecked()) {
                moodLow = "0";
            } else if (moodLowByChance.isChecked()) {
                moodLow = "1";
            } else if (moodLowOften.isChecked()) {
                moodLow = "2";
            }
            app.setMoodLowState(moodLow);
        }

        if (moodAnxietyNo != null) {
            if (moodAnxietyNo.isChecked()) {
                moodAnxiety = "0";
            } else if (moodAnxietyByChance.isChecked()) {
                moodAnxiety = "1";
            } else if (moodAnxietyOften.isChecked()) {
                moodAnxiety = "2";
            }
            app.setMoodAnxietyState(moodAnxiety);
        }

        if (vegetablesFruit100 != null) {
            // Codes follow the option order: the 100 option gives "0", 100 to 400 gives "1", and
            // 400 gives "2".
            if (vegetablesFruit100.isChecked()) {
                vegetablesFruit = "0";
            } else if (vegetablesFruit100To400.isChecked()) {
                vegetablesFruit = "1";
            } else if (vegetablesFruit400.isChecked()) {
                vegetablesFruit = "2";
            }
        }

        if (redMeat100 != null) {
            // Red meat uses the same order: 100 gives "0", 100 to 200 gives "1", 200 gives "2".
            if (redMeat100.isChecked()) {
                redMeat = "0";
            } else if (redMeat100To200.isChecked()) {
                redMeat = "1";
            } else if (redMeat200.isChecked()) {
                redMeat = "2";
            }
        }

        if (structureXild != null) {
            // Four options coded "0" to "3" in the order xild, thickness, roughage, dimness,
            // matching initStructure.
            if (structureXild.isChecked()) {
                structure = "0";
            } else if (structureThickness.isChecked()) {
                structure = "1";
            } else if (structureRoughage.isChecked()) {
                structure = "2";
            } else if (structureDimness.isChecked()) {
                structure = "3";
            }
        }

        if (seafoodNo != null) {
            // Seafood, beans and milk each use no "0", by chance "1", often "2".
            if (seafoodNo.isChecked()) {
                seafood = "0";
            } else if (seafoodByChance.isChecked()) {
                seafood = "1";
            } else if (seafoodOften.isChecked()) {
                seafood = "2";
            }
        }

        if (beansNo != null) {
            if (beansNo.isChecked()) {
                beans = "0";
            } else if (beansByChance.isChecked()) {
                beans = "1";
            } else if (beansOften.isChecked()) {
                beans = "2";
            }
        }
        if (milkNo != null) {
            if (milkNo.isChecked()) {
                milk = "0";
            } else if (milkByChance.isChecked()) {
                milk = "1";
            } else if (milkOften.isChecked()) {
                milk = "2";
            }
        }
        if (mousseNo != null) {
            // The mousse buttons feed the puffedFood code, with the same no, by chance, often
            // mapping.
            if (mousseNo.isChecked()) {
                puffedFood = "0";
            } else if (mousseByChance.isChecked()) {
                puffedFood = "1";
            } else if (mousseOften.isChecked()) {
                puffedFood = "2";
            }
        }

        if (pickleNo != null) {
            // The pickle buttons feed the pickledFood code.
            if (pickleNo.isChecked()) {
                pickledFood = "0";
            } else if (pickleByChance.isChecked()) {
                pickledFood = "1";
            } else if (pickleOften.isChecked()) {
                pickledFood = "2";
            }
        }

        if (tasteVeryLight != null) {
            // Taste runs from very light "0" through same "2" to very salty "4". Little salty is
            // tested before very salty, matching the order in initTaste.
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

    private void initSexAndBirthday() {
        RadioButton maleButton = (RadioButton) findViewById(R.id.ky_appraisal_report_sex_age_male);
        RadioButton femaleButton = (RadioButton) findViewById(R.id.ky_appraisal_report_sex_age_female);
        BirthdayPickerDialog birthdayPickerDialog = new BirthdayPickerDialog(
                this, new BirthdayDateSetListener(this),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        birthdayView = (TextView) findViewById(R.id.ky_appraisal_report_enter_birthday);
        birthdayView.setOnClickListener(new BirthdayClickListener(this,
                birthdayPickerDialog));

        Log.d("Zhangsan", "init sex: " + app.getUserSex());
        if (app.getUserSex().equals("0")) {
            maleButton
                    .setBackgroundResource(R.drawable.ky_health_plan_radio_press_shape_bg);
            femaleButton
                    .setBackgroundResource(R.drawable.ky_health_plan_radio_normal_shape_bg);
            sex = "0";
        } else {
            maleButton
                    .setBackgroundResource(R.drawable.ky_health_plan_radio_normal_shape_bg);
            femaleButton
                    .setBackgroundResource(R.drawable.ky_health_plan_radio_press_shape_bg);
            sex = "1";
        }

        if (!app.getUserBirthday().equals("")) {
            birthdayView.setText(app.getUserBirthday());
        }

        maleButton.setOnClickListener(new MaleClickListener(this, maleButton,
                femaleButton));
        femaleButton.setOnClickListener(new FemaleClickListener(this, maleButton,
                femaleButton));
    }

    private void initWaist() {
        // Runs on every visit to step 0, so the highlight reflects waistline at that moment.
        // setOnClickListener replaces the listeners from any earlier visit rather than adding to
        // them.
        RadioButton waistYes = (RadioButton) findViewById(R.id.ky_appraisal_report_waist_yes);
        RadioButton waistNo = (RadioButton) findViewById(R.id.ky_appraisal_report_waist_no);

        // A current answer of "0" highlights the yes button. The click listeners receive both
        // buttons so they can swap highlights.
        if (waistline.equals("0")) {
            waistYes.setBackgroundResource(R.drawable.ky_health_plan_radio_press_shape_bg);
            waistNo.setBackgroundResource(R.drawable.ky_health_plan_radio_normal_shape_bg);
        } else {
            waistYes.setBackgroundResource(R.drawable.ky_health_plan_radio_normal_shape_bg);
            waistNo.setBackgroundResource(R.drawable.ky_health_plan_radio_press_shape_bg);
        }

        waistYes.setOnClickListener(new WaistYesClickListener(this, waistYes, waistNo));
        waistNo.setOnClickListener(new WaistNoClickListener(this, waistYes, waistNo));
    }

    private void initIllness() {
        // Looks up the seven illness boxes and the none box, and attaches their listeners before
        // applying stored state. Every setChecked below that changes a box therefore also fires
        // its listener.
        chdCheck = (CheckBox) findViewById(R.id.ky_appraisal_report_illness_chd);
        cvaCheck = (CheckBox) findViewById(R.id.ky_appraisal_report_illness_cva);
        tiaCheck = (CheckBox) findViewById(R.id.ky_appraisal_report_illness_tia);
        afCheck = (CheckBox) findViewById(R.id.ky_appraisal_report_illness_af);
        chronicHepatitisCheck = (CheckBox) findViewById(R.id.ky_appraisal_report_illness_chronic_hepatitis);
        physCheck = (CheckBox) findViewById(R.id.ky_appraisal_report_illness_phys);
        cbCheck = (CheckBox) findViewById(R.id.ky_appraisal_report_illness_cb);
        noneIllnessCheck = (CheckBox) findViewById(R.id.ky_appraisal_report_illness_none);
        noneIllnessCheck.setOnCheckedChangeListener(new NoneIllnessCheckListener(this));
        chdCheck.setOnCheckedChangeListener(new ChdCheckListener(this));
        cvaCheck.setOnCheckedChangeListener(new CvaCheckListener(this));
        chronicHepatitisCheck
                .setOnCheckedChangeListener(new HepatitisCheckListener(this));
        physCheck.setOnCheckedChangeListener(new PhysCheckListener(this));
        cbCheck.setOnCheckedChangeListener(new CbCheckListener(this));
        tiaCheck.setOnCheckedChangeListener(new TiaCheckListener(this));
        afCheck.setOnCheckedChangeListener(new AfCheckListener(this));

        illnessValue = app.getIllness();
        // A stored value of any length other than seven is replaced by "0000000", in the
        // application object too; that value then checks only the none box.
        if (illnessValue.length() != 7) {
            app.setIllness("0000000");
            illnessValue = "0000000";
        }
        // Any character other than '0' counts as checked, so "2" or "x" at a position also checks
        // its box.
        if ('0' == illnessValue.charAt(0)) {
            chdCheck.setChecked(false);
        } else {
            chdCheck.setChecked(true);
        }
        if ('0' == illnessValue.charAt(1)) {
            cvaCheck.setChecked(false);
        } else {
            cvaCheck.setChecked(true);
        }
        if ('0' == illnessValue.charAt(2)) {
            tiaCheck.setChecked(false);
        } else {
            tiaCheck.setChecked(true);
        }
        if ('0' == illnessValue.charAt(3)) {
            afCheck.setChecked(false);
        } else {
            afCheck.setChecked(true);
        }
        if ('0' == illnessValue.charAt(4)) {
            chronicHepatitisCheck.setChecked(false);
        } else {
            chronicHepatitisCheck.setChecked(true);
        }
        if ('0' == illnessValue.charAt(5)) {
            physCheck.setChecked(false);
        } else {
            physCheck.setChecked(true);
        }
        if ('0' == illnessValue.charAt(6)) {
            cbCheck.setChecked(false);
        } else {
            cbCheck.setChecked(true);
        }
        // The none box mirrors an all-zero code: "0000000" checks it, anything else clears it.
        if ("0000000".equals(illnessValue.substring(0, 7))) {
            noneIllnessCheck.setChecked(true);
        } else {
            noneIllnessCheck.setChecked(false);
        }

    }

    private void initFamily() {
        // Same pattern as initIllness for four family boxes, with listeners attached before the
        // stored state is applied.
        familyChdCheck = (CheckBox) findViewById(R.id.ky_appraisal_report_family_chd);
        familyCvaCheck = (CheckBox) findViewById(R.id.ky_appraisal_report_family_cva);
        familyEhCheck = (CheckBox) findViewById(R.id.ky_appraisal_report_family_eh);
        familyDnCheck = (CheckBox) findViewById(R.id.ky_appraisal_report_family_dn);
        familyNoneCheck = (CheckBox) findViewById(R.id.ky_appraisal_report_family_none);
        familyNoneCheck.setOnCheckedChangeListener(new FamilyNoneCheckListener(this));
        familyChdCheck.setOnCheckedChangeListener(new FamilyChdCheckListener(this));
        familyCvaCheck.setOnCheckedChangeListener(new FamilyCvaCheckListener(this));
        familyEhCheck.setOnCheckedChangeListener(new FamilyEhCheckListener(this));
        familyDnCheck.setOnCheckedChangeListener(new FamilyDnCheckListener(this));

        // Reads the first four characters of the stored value without resetting it, so that string
        // needs at least four characters.
        familyValue = app.getFramily();
        if ('0' == familyValue.charAt(0)) {
            familyChdCheck.setChecked(false);
        } else {
            familyChdCheck.setChecked(true);
        }
        if ('0' == familyValue.charAt(1)) {
            familyCvaCheck.setChecked(false);
        } else {
            familyCvaCheck.setChecked(true);
        }
        if ('0' == familyValue.charAt(2)) {
            familyEhCheck.setChecked(false);
        } else {
            familyEhCheck.setChecked(true);
        }
        if ('0' == familyValue.charAt(3)) {
            familyDnCheck.setChecked(false);
        } else {
            familyDnCheck.setChecked(true);
        }
        // The none box is checked only for "0000" in the first four positions.
        if ("0000".equals(familyValue.substring(0, 4))) {
            familyNoneCheck.setChecked(true);
        } else {
            familyNoneCheck.setChecked(false);
        }

    }

    private void initBloodPressure() {
        // Checks the radio button for stored state "0", "1" or "2"; any other stored value checks
        // none of the three here, so collectAnswers then keeps the current hypertension code.
        lowBloodInput = (EditText) findViewById(R.id.ky_appraisal_report_low_blood_enter);
        highBloodInput = (EditText) findViewById(R.id.ky_appraisal_report_high_blood_enter);
        bloodPressureNormal = (RadioButton) findViewById(R.id.ky_appraisal_report_blood_pressure_normal);
        bloodPressureOverproof = (RadioButton) findViewById(R.id.ky_appraisal_report_blood_pressure_overproof);
        bloodPressureNotTest = (RadioButton) findViewById(R.id.ky_appraisal_report_blood_pressure_not_test);

        bloodPressureState = app.getBloodPressureState();
        if (bloodPressureState.equals("0")) {
            bloodPressureNormal.setChecked(true);
        } else if (bloodPressureState.equals("1")) {
            bloodPressureOverproof.setChecked(true);
        } else if (bloodPressureState.equals("2")) {
            bloodPressureNotTest.setChecked(true);
        }

        // A stored reading of "0" is shown as an empty field, and collectAnswers turns an empty
        // field back into "0".
        highBloodInput.setText(app.getHighBloodPressure().equals("0") ? ""
                : app.getHighBloodPressure());
        lowBloodInput.setText(app.getLowBloodPressure().equals("0") ? ""
                : app.getLowBloodPressure());
    }

    private void initBloodSugar() {
        limosisBloodInput = (EditText) findViewById(R.id.ky_appraisal_report_limosis_blood_enter);
        limosisBloodNormal = (RadioButton) findViewById(R.id.ky_appraisal_report_limosis_blood_normal);

        limosisBloodOverproof = (RadioButton) findViewById(R.id.ky_appraisal_report_limosis_blood_overproof);
        limosisBloodNotTest = (RadioButton) findViewById(R.id.ky_appraisal_report_limosis_blood_not_test);

        // Unlike blood pressure, any stored state other than "0" or "1" checks not-tested.
        if (app.getLimosisBloodState().equals("0")) {
            limosisBloodNormal.setChecked(true);
        } else if (app.getLimosisBloodState().equals("1")) {
            limosisBloodOverproof.setChecked(true);
        } else {
            limosisBloodNotTest.setChecked(true);
        }

        limosisBloodInput.setText(app.getLimosisBlood().equals("0") ? ""
                : app.getLimosisBlood());
        watchInput(limosisBloodInput, 2);
    }

    private void initLipids() {
        hyperlipidemiaNormal = (RadioButton) findViewById(R.id.ky_appraisal_report_hyperlipidemia_normal);
        hyperlipidemiaOverproof = (RadioButton) findViewById(R.id.ky_appraisal_report_hyperlipidemia_overproof);
        hyperlipidemiaNotTest = (RadioButton) findViewById(R.id.ky_appraisal_report_hyperlipidemia_not_test);

        tcInput = (EditText) findViewById(R.id.ky_appraisal_report_tc_enter);
        tgInput = (EditText) findViewById(R.id.ky_appraisal_report_tg_enter);

        // Any stored lipid state other than "0" or "1" checks not-tested. Readings of "0" appear
        // as empty fields, and both fields get a watcher with count 2.
        if (app.getHyperlipidemiaState().equals("0")) {
            hyperlipidemiaNormal.setChecked(true);
        } else if (app.getHyperlipidemiaState().equals("1")) {
            hyperlipidemiaOverproof.setChecked(true);
        } else {
            hyperlipidemiaNotTest.setChecked(true);
        }

        tcInput.setText(app.getHyperTc().equals("0") ? "" : app.getHyperTc());

        tgInput.setText(app.getHyperTg().equals("0") ? "" : app.getHyperTg());
        watchInput(tcInput, 2);
        watchInput(tgInput, 2);

    }

    private void initUricAcid() {
        trioxypurineInput = (EditText) findViewById(R.id.ky_appraisal_report_trioxypurine_enter);
        trioxypurineNormal = (RadioButton) findViewById(R.id.ky_appraisal_report_trioxypurine_normal);
        trioxypurineOverproof = (RadioButton) findViewById(R.id.ky_appraisal_report_trioxypurine_overproof);
        trioxypurineNotTest = (RadioButton) findViewById(R.id.ky_appraisal_report_trioxypurine_not_test);

        // Same rule for uric acid: "0" is normal, "1" overproof, anything else not-tested.
        if (app.getTrioxypurineState().equals("0")) {
            trioxypurineNormal.setChecked(true);
        } else if (app.getTrioxypurineState().equals("1")) {
            trioxypurineOverproof.setChecked(true);
        } else {
            trioxypurineNotTest.setChecked(true);
        }

        trioxypurineInput.setText(app.getTrioxypurine().equals("0") ? ""
                : app.getTrioxypurine());
        watchInput(trioxypurineInput, 2);

    }

    private void initSmoking() {
        // Smoking and second-hand smoke use button pairs whose backgrounds show the selection, not
        // their checked state. A stored smoking value of "0" highlights the yes button and hides
        // the daily count layout; any other value highlights no and shows it.
        RelativeLayout daySmokingLayout = (RelativeLayout) findViewById(R.id.ky_appraisal_report_day_somking_enter_layout);
        RadioButton smokingYes = (RadioButton) findViewById(R.id.ky_appraisal_report_smoking_yes);
        RadioButton smokingNo = (RadioButton) findViewById(R.id.ky_appraisal_report_smoking_no);
        RadioButton secondSmokingYes = (RadioButton) findViewById(R.id.ky_appraisal_report_second_smoking_yes);
        RadioButton secondSmokingNo = (RadioButton) findViewById(R.id.ky_appraisal_report_second_smoking_no);
        daySmokingInput = (EditText) findViewById(R.id.ky_appraisal_report_day_somking_enter);
        yearSmokingInput = (EditText) findViewById(R.id.ky_appraisal_report_year_somking_enter);

        if (app.getIsSmoking().equals("0")) {
            smokingYes
                    .setBackgroundResource(R.drawable.ky_health_plan_radio_press_shape_bg);
            smokingNo
                    .setBackgroundResource(R.drawable.ky_health_plan_radio_normal_shape_bg);
            daySmokingLayout.setVisibility(View.GONE);
        } else {
            smokingYes
                    .setBackgroundResource(R.drawable.ky_health_plan_radio_normal_shape_bg);
            smokingNo
                    .setBackgroundResource(R.drawable.ky_health_plan_radio_press_shape_bg);
            daySmokingLayout.setVisibility(View.VISIBLE);
        }

        if (app.getIsShs().equals("0")) {
            secondSmokingYes
                    .setBackgroundResource(R.drawable.ky_health_plan_radio_press_shape_bg);
            secondSmokingNo
                    .setBackgroundResource(R.drawable.ky_health_plan_radio_normal_shape_bg);
        } else {
            secondSmokingYes
                    .setBackgroundResource(R.drawable.ky_health_plan_radio_normal_shape_bg);
            secondSmokingNo
                    .setBackgroundResource(R.drawable.ky_health_plan_radio_press_shape_bg);
        }
        // Stored counts of "0" are shown empty. Each smoking listener receives both buttons and
        // the count layout; each second-hand listener receives its two buttons.
        daySmokingInput.setText(app.getSmokingNumber().equals("0") ? ""
                : app.getSmokingNumber());
        yearSmokingInput.setText(app.getSmokingYear().equals("0") ? "" : app
                .getSmokingYear());
        smokingYes.setOnClickListener(new SmokingYesClickListener(this, smokingYes,
                smokingNo, daySmokingLayout));
        smokingNo.setOnClickListener(new SmokingNoClickListener(this, smokingYes,
                smokingNo, daySmokingLayout));
        secondSmokingYes.setOnClickListener(new SecondSmokingYesClickListener(this,
                secondSmokingYes, secondSmokingNo));
        secondSmokingNo.setOnClickListener(new SecondSmokingNoClickListener(this,
                secondSmokingYes, secondSmokingNo));
    }

    private void initDrinking() {
        // Drinking uses the three-state rule: "0" normal, "1" overproof, anything else not-tested.
        tipsinessNormal = (RadioButton) findViewById(R.id.ky_appraisal_report_tipsiness_normal);
        tipsinessOverproof = (RadioButton) findViewById(R.id.ky_appraisal_report_tipsiness_overproof);
        tipsinessNotTest = (RadioButton) findViewById(R.id.ky_appraisal_report_tipsiness_not_test);

        if (app.getTipsinessState().equals("0")) {
            tipsinessNormal.setChecked(true);
        } else if (app.getTipsinessState().equals("1")) {
            tipsinessOverproof.setChecked(true);
        } else {
            tipsinessNotTest.setChecked(true);
        }

    }

    private void initSleep() {
        // Late night stored as "0" highlights the no button, and sleep quality stored as "0"
        // highlights the high button. These listeners receive only the activity, whose lateNight
        // and sleep quality buttons are package-visible fields.
        sleepTimeInput = (EditText) findViewById(R.id.ky_appraisal_report_sleep_time_enter);
        lateNightYes = (RadioButton) findViewById(R.id.ky_appraisal_report_late_night_yes);
        lateNightNo = (RadioButton) findViewById(R.id.ky_appraisal_report_late_night_no);
        sleepQualityHigh = (RadioButton) findViewById(R.id.ky_appraisal_report_sleep_quality_high);
        sleepQualityLow = (RadioButton) findViewById(R.id.ky_appraisal_report_sleep_quality_low);

        if (app.getIsLateNight().equals("0")) {
            lateNightYes
                    .setBackgroundResource(R.drawable.ky_health_plan_radio_normal_shape_bg);
            lateNightNo
                    .setBackgroundResource(R.drawable.ky_health_plan_radio_press_shape_bg);
        } else {
            lateNightYes
                    .setBackgroundResource(R.drawable.ky_health_plan_radio_press_shape_bg);
            lateNightNo
                    .setBackgroundResource(R.drawable.ky_health_plan_radio_normal_shape_bg);
        }

        lateNightYes.setOnClickListener(new LateNightYesClickListener(this));
        lateNightNo.setOnClickListener(new LateNightNoClickListener(this));

        if (app.getIsSleepQuality().equals("0")) {
            sleepQualityHigh
                    .setBackgroundResource(R.drawable.ky_health_plan_radio_press_shape_bg);
            sleepQualityLow
                    .setBackgroundResource(R.drawable.ky_health_plan_radio_normal_shape_bg);
        } else {
            sleepQualityHigh
                    .setBackgroundResource(R.drawable.ky_health_plan_radio_normal_shape_bg);
            sleepQualityLow
                    .setBackgroundResource(R.drawable.ky_health_plan_radio_press_shape_bg);
        }
        sleepQualityHigh.setOnClickListener(new SleepQualityHighClickListener(this));
        sleepQualityLow.setOnClickListener(new SleepQualityLowClickListener(this));

        // Stored sleep time "0" is shown empty, and the field gets a watcher with count 1.
        sleepTimeInput.setText(app.getSleepTime().equals("0") ? "" : app
                .getSleepTime());
        watchInput(sleepTimeInput, 1);
    }

    private void initExerciseWays() {
        // Checks the boxes from the first seven characters of the stored string, with any non-'0'
        // character checking a box; a longer string has its extra characters ignored.
        walkCheck = (CheckBox) findViewById(R.id.ky_appraisal_report_exercise_ways_walk);
        canteCheck = (CheckBox) findViewById(R.id.ky_appraisal_report_exercise_ways_cante);
        swimmingCheck = (CheckBox) findViewById(R.id.ky_appraisal_report_exercise_ways_swimming);
        byBikeCheck = (CheckBox) findViewById(R.id.ky_appraisal_report_exercise_ways_by_bike);
        ballsCheck = (CheckBox) findViewById(R.id.ky_appraisal_report_exercise_ways_balls);
        domyosCheck = (CheckBox) findViewById(R.id.ky_appraisal_report_exercise_ways_domyos);
        otherCheck = (CheckBox) findViewById(R.id.ky_appraisal_report_exercise_ways_other);

        exerciseWaysValue = app.getExerciseWays();
        // A stored string shorter than seven is reset to "0000000" in the application object, and
        // the boxes keep the state the layout gives them.
        if (exerciseWaysValue.length() < 7) {
            app.setExerciseWays("0000000");
            exerciseWaysValue = app.getExerciseWays();
        } else {
            if ('0' == exerciseWaysValue.charAt(0)) {
                walkCheck.setChecked(false);
            } else {
                walkCheck.setChecked(true);
            }
            if ('0' == exerciseWaysValue.charAt(1)) {
                canteCheck.setChecked(false);
            } else {
                canteCheck.setChecked(true);
            }
            if ('0' == exerciseWaysValue.charAt(2)) {
                swimmingCheck.setChecked(false);
            } else {
                swimmingCheck.setChecked(true);
            }
            if ('0' == exerciseWaysValue.charAt(3)) {
                byBikeCheck.setChecked(false);
            } else {
                byBikeCheck.setChecked(true);
            }
            if ('0' == exerciseWaysValue.charAt(4)) {
                ballsCheck.setChecked(false);
            } else {
                ballsCheck.setChecked(true);
            }
            if ('0' == exerciseWaysValue.charAt(5)) {
                domyosCheck.setChecked(false);
            } else {
                domyosCheck.setChecked(true);
            }
            if ('0' == exerciseWaysValue.charAt(6)) {
                otherCheck.setChecked(false);
            } else {
                otherCheck.setChecked(true);
            }
        }

    }

    private void initExerciseTraining() {
        // Shows the stored exercise count and sitting time, with "0" as empty. Only the
        // sitting-time field gets a watcher.
        exerciseNumberInput = (EditText) findViewById(R.id.ky_appraisal_report_exercise_number_enter);
        sitTimeInput = (EditText) findViewById(R.id.ky_appraisal_report_sit_time_enter);

        exerciseNumberInput.setText(app.getExerciseNumber().equals("0") ? ""
                : app.getExerciseNumber());
        sitTimeInput.setText(app.getSitTime().equals("0") ? "" : app
                .getSitTime());
        watchInput(sitTimeInput, 1);
    }

    private void initWorkStress() {
        workStressNo = (RadioButton) findViewById(R.id.ky_appraisal_report_work_stress_no);
        workStressCenter = (RadioButton) findViewById(R.id.ky_appraisal_report_work_stress_center);
        workStressVery = (RadioButton) findViewById(R.id.ky_appraisal_report_work_stress_very);
        workStressHuge = (RadioButton) findViewById(R.id.ky_appraisal_report_work_stress_huge);

        if (app.getWorkStressState().equals("0")) {
            workStressNo.setChecked(true);
        } else if (app.getWorkStressState().equals("1")) {
            workStressCenter.setChecked(true);
        } else if (app.getWorkStressState().equals("2")) {
            workStressVery.setChecked(true);
        } else {
            workStressHuge.setChecked(true);
        }
    }

    private void initMoodLow() {
        moodLowNo = (RadioButton) findViewById(R.id.ky_appraisal_report_mood_low_no);
        moodLowByChance = (RadioButton) findViewById(R.id.ky_appraisal_report_mood_low_by_chance);
        moodLowOften = (RadioButton) findViewById(R.id.ky_appraisal_report_mood_low_often);

        if (app.getMoodLowState().equals("0")) {
            moodLowNo.setChecked(true);
        } else if (app.getMoodLowState().equals("1")) {
            moodLowByChance.setChecked(true);
        } else {
            moodLowOften.setChecked(true);
        }
    }

    private void initMoodAnxiety() {
        moodAnxietyNo = (RadioButton) findViewById(R.id.ky_appraisal_report_mood_anxiety_no);
        moodAnxietyByChance = (RadioButton) findViewById(R.id.ky_appraisal_report_mood_anxiety_by_chance);
        moodAnxietyOften = (RadioButton) findViewById(R.id.ky_appraisal_report_mood_anxiety_often);

        if (app.getMoodAnxietyState().equals("0")) {
            moodAnxietyNo.setChecked(true);
        } else if (app.getMoodAnxietyState().equals("1")) {
            moodAnxietyByChance.setChecked(true);
        } else {
            moodAnxietyOften.setChecked(true);
        }
    }

    private void initVegeFruit() {
        // Stored "0" and "1" pick the first two options; any other value picks the 400 option.
        vegetablesFruit100 = (RadioButton) findViewById(R.id.ky_appraisal_report_eat_vegetables_fruit_100);
        vegetablesFruit100To400 = (RadioButton) findViewById(R.id.ky_appraisal_report_eat_vegetables_fruit_100_400);
        vegetablesFruit400 = (RadioButton) findViewById(R.id.ky_appraisal_report_eat_vegetables_fruit_400);

        if (app.getVegeFruitState().equals("0")) {
            vegetablesFruit100.setChecked(true);
        } else if (app.getVegeFruitState().equals("1")) {
            vegetablesFruit100To400.setChecked(true);
        } else {
            vegetablesFruit400.setChecked(true);
        }
    }

    private void initRedMeat() {
        // Same rule: "0" and "1" pick the two smaller amounts, anything else the 200 option.
        redMeat100 = (RadioButton) findViewById(R.id.ky_appraisal_report_eat_red_meat_100);
        redMeat100To200 = (RadioButton) findViewById(R.id.ky_appraisal_report_eat_red_meat_100_200);
        redMeat200 = (RadioButton) findViewById(R.id.ky_appraisal_report_eat_red_meat_200);

        if (app.getRedMeatState().equals("0")) {
            redMeat100.setChecked(true);
        } else if (app.getRedMeatState().equals("1")) {
            redMeat100To200.setChecked(true);
        } else {
            redMeat200.setChecked(true);
        }
    }

    private void initStructure() {
        // "0", "1" and "2" pick the first three options; anything else picks dimness.
        structureXild = (RadioButton) findViewById(R.id.ky_appraisal_report_structure_xild);
        structureThickness = (RadioButton) findViewById(R.id.ky_appraisal_report_structure_thickness);
        structureRoughage = (RadioButton) findViewById(R.id.ky_appraisal_report_structure_roughage);
        structureDimness = (RadioButton) findViewById(R.id.ky_appraisal_report_structure_dimness);

        if (app.getStructureState().equals("0")) {
            structureXild.setChecked(true);
        } else if (app.getStructureState().equals("1")) {
            structureThickness.setChecked(true);
        } else if (app.getStructureState().equals("2")) {
            structureRoughage.setChecked(true);
        } else {
            structureDimness.setChecked(true);
        }
    }

    private void initSeafood() {
        // "0" picks no and "1" by chance; anything else picks often. beans, milk, mousse and
        // pickle below follow the same rule.
        seafoodNo = (RadioButton) findViewById(R.id.ky_appraisal_report_seafood_no);
        seafoodByChance = (RadioButton) findViewById(R.id.ky_appraisal_report_seafood_by_chance);
        seafoodOften = (RadioButton) findViewById(R.id.ky_appraisal_report_seafood_often);

        if (app.getSeafoodState().equals("0")) {
            seafoodNo.setChecked(true);
        } else if (app.getSeafoodState().equals("1")) {
            seafoodByChance.setChecked(true);
        } else {
            seafoodOften.setChecked(true);
        }
    }

    private void initBeans() {
        // Beans follow the no, by chance, often rule, defaulting to often.
        beansNo = (RadioButton) findViewById(R.id.ky_appraisal_report_beans_no);
        beansByChance = (RadioButton) findViewById(R.id.ky_appraisal_report_beans_by_chance);
        beansOften = (RadioButton) findViewById(R.id.ky_appraisal_report_beans_often);

        if (app.getBeansState().equals("0")) {
            beansNo.setChecked(true);
        } else if (app.getBeansState().equals("1")) {
            beansByChance.setChecked(true);
        } else {
            beansOften.setChecked(true);
        }
    }

    private void initMilk() {
        // Milk follows the same rule, defaulting to often.
        milkNo = (RadioButton) findViewById(R.id.ky_appraisal_report_milk_no);
        milkByChance = (RadioButton) findViewById(R.id.ky_appraisal_report_milk_by_chance);
        milkOften = (RadioButton) findViewById(R.id.ky_appraisal_report_milk_often);

        if (app.getMilkState().equals("0")) {
            milkNo.setChecked(true);
        } else if (app.getMilkState().equals("1")) {
            milkByChance.setChecked(true);
        } else {
            milkOften.setChecked(true);
        }
    }

    private void initMousse() {
        // The mousse section supplies the puffedFood code and defaults to often.
        mousseNo = (RadioButton) findViewById(R.id.ky_appraisal_report_mousse_no);
        mousseByChance = (RadioButton) findViewById(R.id.ky_appraisal_report_mousse_by_chance);
        mousseOften = (RadioButton) findViewById(R.id.ky_appraisal_report_mousse_often);

        if (app.getMousseState().equals("0")) {
            mousseNo.setChecked(true);
        } else if (app.getMousseState().equals("1")) {
            mousseByChance.setChecked(true);
        } else {
            mousseOften.setChecked(true);
        }
    }

    private void initPickle() {
        // The pickle section supplies the pickledFood code and defaults to often.
        pickleNo = (RadioButton) findViewById(R.id.ky_appraisal_report_pickle_no);
        pickleByChance = (RadioButton) findViewById(R.id.ky_appraisal_report_pickle_by_chance);
        pickleOften = (RadioButton) findViewById(R.id.ky_appraisal_report_pickle_often);

        if (app.getPickleState().equals("0")) {
            pickleNo.setChecked(true);
        } else if (app.getPickleState().equals("1")) {
            pickleByChance.setChecked(true);
        } else {
            pickleOften.setChecked(true);
        }
    }

    private void initTaste() {
        // "0" to "3" pick very light, little light, same and little salty; any other value picks
        // very salty.
        tasteVeryLight = (RadioButton) findViewById(R.id.ky_appraisal_report_taste_very_light);
        tasteLittleLight = (RadioButton) findViewById(R.id.ky_appraisal_report_taste_little_light);
        tasteSame = (RadioButton) findViewById(R.id.ky_appraisal_report_taste_same);
        tasteLittleSalty = (RadioButton) findViewById(R.id.ky_appraisal_report_taste_little_salty);
        tasteVerySalty = (RadioButton) findViewById(R.id.ky_appraisal_report_taste_very_salty);

        if (app.getTasteState().equals("0")) {
            tasteVeryLight.setChecked(true);
        } else if (app.getTasteState().equals("1")) {
            tasteLittleLight.setChecked(true);
        } else if (app.getTasteState().equals("2")) {
            tasteSame.setChecked(true);
        } else if (app.getTasteState().equals("3")) {
            tasteLittleSalty.setChecked(true);
        } else {
            tasteVerySalty.setChecked(true);
        }
    }

    /**
     * Writes every collected answer back to the application object, which the init methods read on
     * the next visit. Saved codes must keep the formats those methods expect: seven digits for
     * illness and exercise ways, four for family, and "0" for an empty reading. Called only from
     * handleResult after the server accepts the post.
     */
    private void saveAnswers() {
        app.setWaistYesNo(waistline);
        app.setIllness(illnessCode);
        app.setFramily(familyCode);
        // Grouped setters take a state code followed by its readings; smoking also carries the
        // second-hand smoke code.
        app.saveBloodPressure(hypertension, sbpValue, dbpValue);
        app.saveLimosisBlood(glycuresis, fbgValue);
        app.saveHyperlipidemia(hyperlipidemia, tcValue, tgValue);
        app.saveTrioxypurine(hyperuricemia, buaValue);
        app.saveSmoking(smoking, smokingNumberValue, smokingYearValue,
                secondhandSmoke);
        app.setTipsinessState(drinking);
        app.saveSleep(sleepTimeValue, lateNight, sleepQuality);
        app.saveExercise(exerciseTimesValue, sedentaryValue);
        // The posted exerciseTypes string is saved as the exercise ways that initExerciseWays
        // reads back.
        app.setExerciseWays(exerciseTypesValue);
        app.setVegeFruitState(vegetablesFruit);
        app.setRedMeatState(redMeat);
        app.setStructureState(structure);
        app.setSeafoodState(seafood);
        app.setBeansState(beans);
        app.setMilkState(milk);
        app.setMousseState(puffedFood);
        app.setPickleState(pickledFood);
        app.setTasteState(flavor);
    }

}
