/*
 * Runs a two-page blood pressure entry screen, with two radio buttons that switch pages and that
 * the page listener restyles each time a page is selected. Readings arrive as string extras on the
 * launch intent and are held in fields that other code reads and overwrites through the public
 * getters and setters. When the screen closes, they go back to the caller as result extras,
 * because finish runs submitResult before the activity closes. On open it also turns Bluetooth on
 * if an adapter exists and is off.
 */
package com.elvitec.android.health.home.detail;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity2;
import com.elvitec.android.health.baseview.KYParentViewPager;
import com.elvitec.android.widget.ActionBar;

public class KYBloodPressEnterActivity extends BaseActivity2 {

    public ActionBar actionBar;
    private BloodPressPagerAdapter pagerAdapter;
    private KYParentViewPager viewPager;
    private RadioButton connectDeviceButton, handInputButton;
    public RelativeLayout introduceLayout;
    public ImageView indexImage;

    private BluetoothAdapter bluetoothAdapter;
    private InputMethodManager inputMethodManager = null;

    public static final String HIGH_PRESS_KEY = "highPress";
    public static final String LOW_PRESS_KEY = "lowPress";
    /**
     * Extra key for the pulse reading, used both when reading the launch extras and when writing
     * the result.
     */
    public static final String PULSE_KEY_UNUSED = "pulse";

    /**
     * Extra key that carries the blood pressure type code, not the pulse, in both directions;
     * buildSummary reads that code as "0", "1", "2" or "3".
     */
    public static final String PULSE_KEY = "bloodPressType";
    public static final String HEART_RATE_KEY ="heartRate";
    //高压 低压 脉搏 心率 血压状态
    private String highPress = "", lowPress = "", pulse = "";
    /**
     * For heartRate, buildSummary renders "0" and "1" as words; any other value renders as a
     * single space.
     */
    private String bloodPressType = "0", heartRate = "0";//默认正常

    /**
     * 随结果返回的提交标记
     */
    private String submitTag = "0";

    /**
     * Order matters here: the extras are copied before the views are bound, and initPager runs
     * only after actionBar is assigned. The input method manager is fetched last, so hideKeyboard
     * depends on initView having finished.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.kyun_activity_enter_weight);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on hardware without Bluetooth, hence the null check; an
        // adapter that is on or turning on is left alone.
        if (null != bluetoothAdapter && bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF){
            bluetoothAdapter.enable();
        }
        Bundle bundle = getIntent().getExtras();
        // Bundle.getString returns null for an absent key, so an intent that has extras but lacks
        // one of these keys replaces that field's default with null; submitResult's
        // TextUtils.isEmpty checks treat such a null as empty.
        if (null != bundle){
            setHighPress(bundle.getString(HIGH_PRESS_KEY));
            setLowPress(bundle.getString(LOW_PRESS_KEY));
            setPulse(bundle.getString(PULSE_KEY_UNUSED));
            setBloodPressType(bundle.getString(PULSE_KEY));
            setHeartRate(bundle.getString(HEART_RATE_KEY));
        }
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.settDisplayBackAsUpEnabled(true);
        actionBar.setTitle(R.string.ky_str_list_item_title_blood_pressure);
        actionBar.setBackAction(new BloodPressBackListener(this));
        actionBar.setViewPlusVisibility(true);
        TextView share = (TextView) findViewById(R.id.actionbar_plus);
        actionBar.setViewPlusAction(new PlusClickListener(this, share));
        initPager();

        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * The adapter is bound before the listener is attached, and the introduce overlay starts
     * hidden; both buttons and the overlay send their clicks to onClick.
     */
    @Override
    protected void initPager() {
        pagerAdapter = new BloodPressPagerAdapter(getSupportFragmentManager());
        viewPager = (KYParentViewPager) findViewById(R.id.ky_fragment_pager);
        viewPager.setAdapter(pagerAdapter);
        connectDeviceButton = (RadioButton) findViewById(R.id.ky_weight_body_connect_device_radio_btn);
        connectDeviceButton.setOnClickListener(this);
        handInputButton = (RadioButton) findViewById(R.id.ky_weight_body_hand_input_radio_btn);
        handInputButton.setOnClickListener(this);
        introduceLayout = (RelativeLayout) findViewById(R.id.ky_physique_device_each_index_introduce);
        introduceLayout.setVisibility(View.GONE);
        introduceLayout.setOnClickListener(this);
        indexImage = (ImageView) findViewById(R.id.ky_physique_each_index);
        viewPager.setOnPageChangeListener(new BloodPressPageListener());
    }

    class BloodPressPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    // Once submitTag is "1", every return to page 0 gives the adapter a new device
                    // fragment before the buttons are restyled.
                    if (getSubmitTag().equals("1")) {
                        BloodPressDeviceFragment deviceFragment = new BloodPressDeviceFragment();
                        pagerAdapter.setDeviceFragment(deviceFragment);
                    }
                    // Selecting page 0 dismisses any open soft keyboard; selecting page 1 leaves
                    // the keyboard as it is.
                    hideKeyboard();
                    // Page 0 shows the left button as pressed with white text and the right one as
                    // normal; case 1 mirrors this. This listener never touches the plus action,
                    // which only initView and setCurrentPage change.
                    connectDeviceButton.setBackgroundResource(
                            R.drawable.ky_health_plan_radio_btn_left_press_shape_bg);
                    connectDeviceButton.setTextColor(getResources().getColor(
                            android.R.color.white));
                    handInputButton
                            .setBackgroundResource(R.drawable.ky_health_plan_radio_btn_right_normal_shape_bg);
                    handInputButton
                            .setTextColor(getResources()
                                    .getColor(
                                            R.color.ky_color_health_plan_text_view));
                    break;
                case 1:
                    connectDeviceButton
                            .setBackgroundResource(R.drawable.ky_health_plan_radio_btn_left_normal_shape_bg);
                    connectDeviceButton.setTextColor(getResources().getColor(
                            R.color.ky_color_health_plan_text_view));
                    handInputButton
                            .setBackgroundResource(R.drawable.ky_health_plan_radio_btn_right_press_shape_bg);
                    handInputButton.setTextColor(getResources().getColor(
                            android.R.color.white));
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Worked example: high "120", low "80", pulse "72", heart rate "1" and type "3" give "\n高压：120
     * 低压：80 脉搏：72 心率：不齐\n", followed by the high overall-condition string. A type other than 0 to
     * 3 adds no condition text.
     */
    private String buildSummary(){
        String description = new StringBuilder(
                "\n高压：").append(getHighPress())
                .append(" 低压：").append(getLowPress())
                .append(" 脉搏：").append(getPulse())
                .append(" 心率：")
                .append(getHeartRate().equals("0") ? "正常" :
                        getHeartRate().equals("1") ? "不齐" : " " ).append("\n").toString();;
        if (getBloodPressType().equals("0")){
            description += getResources().getString(R.string.ky_str_blood_press_detail_overall_condition_regular);
        }else if (getBloodPressType().equals("3")){
            description += getResources().getString(R.string.ky_str_blood_press_detail_overall_condition_high);
        }else if (getBloodPressType().equals("2")){
            description += getResources().getString(R.string.ky_str_blood_press_detail_overall_condition_low);
        }else if (getBloodPressType().equals("1")){
            description += getResources().getString(R.string.ky_str_blood_press_detail_overall_condition_high_little);
        }
        return description;
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard() {
        // Both checks are needed: without a focused view there is no window token to pass to
        // hideSoftInputFromWindow.
        if (this.getCurrentFocus() != null
                && this.getCurrentFocus().getWindowToken() != null) {
            inputMethodManager
                    .hideSoftInputFromWindow(this.getCurrentFocus()
                                    .getApplicationWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the onPause call below so the analytics library sees a matching resume and
        // pause for this activity.
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    /**
     * 提交数据
     */
    private void submitResult() {
        // A result is built only when high, low, pulse and type are all non-null and non-empty;
        // heart rate is sent without being checked. For example, a pulse of "" means no result is
        // set here.
        if (!TextUtils.isEmpty(getHighPress())
                && !TextUtils.isEmpty(getLowPress())
                && !TextUtils.isEmpty(getPulse())
                && !TextUtils.isEmpty(getBloodPressType())){
            Intent intent = new Intent();
            intent.putExtra(HIGH_PRESS_KEY, getHighPress());
            intent.putExtra(LOW_PRESS_KEY, getLowPress());
            intent.putExtra(PULSE_KEY_UNUSED, getPulse());
            intent.putExtra(HEART_RATE_KEY, getHeartRate());
            intent.putExtra(PULSE_KEY, getBloodPressType());
            intent.putExtra("submitTag", getSubmitTag());
            // The caller receives result code 1 from this screen; if the checks above fail, the
            // caller gets whatever result was set before, which is cancelled by default.
            setResult(1, intent);
        }
    }

    @Override
    public void finish() {
        // setResult has to run before super.finish, so the extras are in place when the caller
        // receives the result.
        submitResult();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // The two radio buttons only move the pager, and the page listener then does the
        // restyling; tapping the introduce overlay hides it.
        switch (view.getId()) {
            case R.id.ky_weight_body_connect_device_radio_btn:
                viewPager.setCurrentItem(0);
                break;
            case R.id.ky_weight_body_hand_input_radio_btn:
                viewPager.setCurrentItem(1);
                break;
            case R.id.ky_physique_device_each_index_introduce:
                introduceLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Visibility is based on the item the pager actually settled on, not on the requested
     * position: the plus action is hidden on page 1 and shown on page 0.
     */
    public void setCurrentPage(int position) {
        viewPager.setCurrentItem(position);
        if (viewPager.getCurrentItem() == 1) {
            actionBar.setViewPlusVisibility(false);
        } else if (viewPager.getCurrentItem() == 0){
            actionBar.setViewPlusVisibility(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share service's SSO handler registered for this request code,
        // if there is one; other request codes are ignored.
        com.umeng.socialize.sso.UMSsoHandler ssoHandler = com.umeng.socialize.controller.UMServiceFactory.getUMSocialService("com.umeng.share").getConfig()
                .getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Plain accessors; the setters store whatever they receive, including null or empty strings,
     * with no checks.
     */
    public String getHighPress() {
        return highPress;
    }

    public void setHighPress(String highPress) {
        this.highPress = highPress;
    }

    public String getLowPress() {
        return lowPress;
    }

    public void setLowPress(String lowPress) {
        this.lowPress = lowPress;
    }

    public String getPulse() {
        return pulse;
    }

    public void setPulse(String pulse) {
        this.pulse = pulse;
    }

    public String getBloodPressType() {
        return bloodPressType;
    }

    public void setBloodPressType(String bloodPressType) {
        this.bloodPressType = bloodPressType;
    }

    public String getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(String heartRate) {
        this.heartRate = heartRate;
    }

    public String getSubmitTag() {
        return submitTag;
    }

    public void setSubmitTag(String submitTag) {
        this.submitTag = submitTag;
    }

}
