/*
 * Runs a two-page blood sugar entry screen that opens on page 1, with two radio buttons that
 * switch pages. The page listener restyles the buttons and toggles the plus action. Fasting and
 * after-meal readings and a type code come in as launch extras and are kept in fields that other
 * code updates through public setters. When the screen closes, finish calls submitResult, which
 * writes them back onto the launch intent and returns that intent as the result. On open it also
 * turns Bluetooth on if an adapter exists and is off.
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

public class KYBloodSugarEnterActivity extends BaseActivity2 {

    public ActionBar actionBar;
    public RelativeLayout introduceLayout;
    public ImageView indexImage;

    private BloodSugarPagerAdapter pagerAdapter;
    private KYParentViewPager viewPager;
    private RadioButton connectDeviceButton, handInputButton;

    private BluetoothAdapter bluetoothAdapter;
    private InputMethodManager inputMethodManager = null;

    /**
     * Both readings start empty; submitResult needs at least one of them to be non-empty.
     */
    private String afterBloodSugar = "", emptyBloodSugar = "";
    /**
     * Starts empty, so unless a launch extra or other code supplies a type, no result is ever set.
     */
    private String bloodSugarType = "";
    /** 随结果返回的提交标记 */
    private String submitTag = "0";

    /**
     * The type is read from this key on launch but written back under "bloodSugarType", so callers
     * must read that key.
     */
    public static final String TYPE_KEY = "type";
    public static final String AFTER_BLOOD_SUGAR_KEY = "afterBloodSugar";
    public static final String EMPTY_BLOOD_SUGAR_KEY = "emptyBloodSugar";

    /**
     * The extras are copied before the views are bound, and initPager needs actionBar to be
     * assigned first because it hides the plus action.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.kyun_activity_enter_weight);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null adapter means the device has no Bluetooth; only an adapter in STATE_OFF is
        // switched on.
        if (null != bluetoothAdapter && bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF){
            bluetoothAdapter.enable();
        }
        Bundle bundle = getIntent().getExtras();
        // A key missing from a present bundle stores null in its field, and TextUtils.isEmpty
        // treats that null as empty.
        if (null != bundle){
            setAfterBloodSugar(bundle.getString(AFTER_BLOOD_SUGAR_KEY));
            setEmptyBloodSugar(bundle.getString(EMPTY_BLOOD_SUGAR_KEY));
            setBloodSugarType(bundle.getString(TYPE_KEY));
        }

        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.settDisplayBackAsUpEnabled(true);
        actionBar.setTitle(R.string.ky_str_action_text_blood_sugar_enter);
        actionBar.setBackAction(new BloodSugarBackListener(this));
        actionBar.setViewPlusVisibility(true);
        TextView share = (TextView) findViewById(R.id.actionbar_plus);
        actionBar.setViewPlusAction(new PlusClickListener(this, share));
        initPager();

        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void initPager() {
        pagerAdapter = new BloodSugarPagerAdapter(getSupportFragmentManager());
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
        viewPager.setOnPageChangeListener(new BloodSugarPageListener());
        // The screen opens on page 1, and the plus action is hidden explicitly here to match that
        // page.
        viewPager.setCurrentItem(1);
        actionBar.setViewPlusVisibility(false);
    }

    class BloodSugarPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    // Once submitTag is "1", every return to page 0 gives the adapter a new device
                    // fragment.
                    if (getSubmitTag().equals("1")){
                        BloodSugarDeviceFragment fragment = new BloodSugarDeviceFragment();
                        pagerAdapter.setDeviceFragment(fragment);
                    }
                    // Selecting page 0 dismisses any open soft keyboard before the plus action is
                    // shown and the buttons are restyled.
                    hideKeyboard();
                    actionBar.setViewPlusVisibility(true);
                    connectDeviceButton.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_left_press_shape_bg);
                    connectDeviceButton.setTextColor(getResources().getColor(android.R.color.white));
                    handInputButton.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_right_normal_shape_bg);
                    handInputButton.setTextColor(getResources().getColor(R.color.ky_color_health_plan_text_view));
                    break;
                case 1:
                    actionBar.setViewPlusVisibility(false);
                    connectDeviceButton.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_left_normal_shape_bg);
                    connectDeviceButton.setTextColor(getResources().getColor(R.color.ky_color_health_plan_text_view));
                    handInputButton.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_right_press_shape_bg);
                    handInputButton.setTextColor(getResources().getColor(android.R.color.white));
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

    /**
     * Worked example: fasting "5.6", after-meal "7.8" and type "0" give "\n空腹血糖：5.6mmol/L
     * 饭后血糖：7.8mmol/L \n", followed by the regular overall-condition string. Type "3", "2" or "1"
     * picks another string, and any other value adds nothing.
     */
    private String buildSummary(){
        String description = new StringBuilder(
                "\n空腹血糖：").append(getEmptyBloodSugar())
                .append("mmol/L 饭后血糖：")
                .append(getAfterBloodSugar()).append("mmol/L \n").toString();
        if (bloodSugarType.equals("0")){
            description += getResources().getString(R.string.ky_str_blood_sugar_detail_overall_condition_regular);
        }
        else if (bloodSugarType.equals("3")){
            description += getResources().getString(R.string.ky_str_blood_sugar_detail_overall_condition_hight);
        }
        else if (bloodSugarType.equals("2")){
            description += getResources().getString(R.string.ky_str_blood_sugar_detail_overall_condition_low);
        }
        else if (bloodSugarType.equals("1")){
            description += getResources().getString(R.string.ky_str_blood_sugar_detail_overall_condition_hight_little);
        }
        return description;
    }

    /**
     * 提交数据
     */
    private void submitResult() {
        // A result needs either reading plus a type, for example fasting "5.6", after-meal "" and
        // type "0". With both readings empty, or with an empty or null type, no result is set.
        if ((!TextUtils.isEmpty(getEmptyBloodSugar()) ||
                !TextUtils.isEmpty(getAfterBloodSugar()))
                && !TextUtils.isEmpty(getBloodSugarType())) {
            // The launch intent itself is reused, so extras it already carried go back to the
            // caller together with the updated readings.
            Intent intent = getIntent();
            intent.putExtra(AFTER_BLOOD_SUGAR_KEY, getAfterBloodSugar());
            intent.putExtra(EMPTY_BLOOD_SUGAR_KEY, getEmptyBloodSugar());
            intent.putExtra("bloodSugarType", getBloodSugarType());
            intent.putExtra("submitTag", getSubmitTag());
            // The caller receives result code 4 from this screen.
            setResult(4, intent);
        }
    }

    @Override
    public void finish() {
        // The result must be set before super.finish for the caller to receive it.
        submitResult();
        super.finish();
    }

    @Override
    public void onClick(View view) {
        // The buttons only move the pager, and the page listener then applies the styling; tapping
        // the introduce overlay hides it.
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

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        com.umeng.socialize.sso.UMSsoHandler ssoHandler = com.umeng.socialize.controller.UMServiceFactory.getUMSocialService("com.umeng.share").getConfig()
                .getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard() {
        // Without a focused view that has a window token, there is nothing to pass to
        // hideSoftInputFromWindow, so the call is skipped.
        if (this.getCurrentFocus() != null
                && this.getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus()
                            .getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Plain accessors with no checks; a null or empty value passed to a setter is stored as it is.
     */
    public String getAfterBloodSugar() {
        return afterBloodSugar;
    }

    public void setAfterBloodSugar(String afterBloodSugar) {
        this.afterBloodSugar = afterBloodSugar;
    }

    public String getEmptyBloodSugar() {
        return emptyBloodSugar;
    }

    public void setEmptyBloodSugar(String emptyBloodSugar) {
        this.emptyBloodSugar = emptyBloodSugar;
    }

    public String getBloodSugarType() {
        return bloodSugarType;
    }

    public void setBloodSugarType(String bloodSugarType) {
        this.bloodSugarType = bloodSugarType;
    }

    public String getSubmitTag() {
        return submitTag;
    }

    public void setSubmitTag(String submitTag) {
        this.submitTag = submitTag;
    }

    /**
     * This method and the page listener toggle the plus action: shown on page 0, hidden on page 1.
     */
    public void setCurrentPage(int position) {
        // The visibility check uses the item the pager actually settled on, not the requested
        // position.
        viewPager.setCurrentItem(position);

        if (viewPager.getCurrentItem() == 1){
            actionBar.setViewPlusVisibility(false);
        }else if (viewPager.getCurrentItem() == 0){
            actionBar.setViewPlusVisibility(true);
        }
    }
}
