/*
 * Runs a goal-setting screen: a two-page pager whose two radio buttons switch pages, with the page
 * listener restyling the buttons. The screen opens on page 1 when the launch intent's
 * "goalSetting" extra is "sleepGoal", and on the adapter's first page otherwise. Unlike the entry
 * screens, it holds no readings and sets no result. On open it turns Bluetooth on if an adapter
 * exists and is off, and it reports resume and pause to the analytics library.
 */
package com.elvitec.android.health.home.detail;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;

import com.elvitec.android.health.R;
import com.elvitec.android.health.adapter.GoalPagerAdapter;
import com.elvitec.android.health.baseview.BaseActivity2;
import com.elvitec.android.health.baseview.KYParentViewPager;
import com.elvitec.android.widget.ActionBar;

@SuppressLint("SimpleDateFormat")
public class KYGoalEnterActivity extends BaseActivity2 {

    public ActionBar actionBar;
    private GoalPagerAdapter pagerAdapter;
    private KYParentViewPager viewPager;
    private RadioButton connectDeviceButton, handInputButton;

    private BluetoothAdapter bluetoothAdapter;
    private InputMethodManager inputMethodManager = null;

    @Override
    protected void initView() {
        // This screen uses its own goal-setting layout, but the view ids it looks up are the same
        // as on the entry screens.
        setContentView(R.layout.kyun_activity_enter_goal_setting);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on devices without Bluetooth; only an adapter in
        // STATE_OFF is switched on.
        if (null != bluetoothAdapter && bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF){
            bluetoothAdapter.enable();
        }

        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.settDisplayBackAsUpEnabled(true);
        actionBar.setTitle("目标设置");
        actionBar.setBackAction(new GoalBackListener(this));
        // The plus action is made visible, but no click action is assigned to it here.
        actionBar.setViewPlusVisibility(true);

        initPager();
        // This must come after initPager, because viewPager is only assigned there; any other
        // "goalSetting" value, or none, leaves the pager on its first page.
        if ("sleepGoal".equals(getIntent().getStringExtra("goalSetting"))) {
            viewPager.setCurrentItem(1);
        }

        // Fetched last, so hideKeyboard depends on initView having finished.
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void initPager() {
        // The adapter is bound before the page listener is attached; only the two buttons route
        // clicks to onClick.
        pagerAdapter = new GoalPagerAdapter(getSupportFragmentManager());
        viewPager = (KYParentViewPager) findViewById(R.id.ky_fragment_pager);
        viewPager.setAdapter(pagerAdapter);
        connectDeviceButton = (RadioButton) findViewById(R.id.ky_weight_body_connect_device_radio_btn);
        connectDeviceButton.setOnClickListener(this);
        handInputButton = (RadioButton) findViewById(R.id.ky_weight_body_hand_input_radio_btn);
        handInputButton.setOnClickListener(this);

        viewPager.setOnPageChangeListener(new GoalPageListener());
    }

    class GoalPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    // Selecting page 0 dismisses any open soft keyboard; page 1 only restyles the
                    // buttons.
                    hideKeyboard();
                    connectDeviceButton.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_left_press_shape_bg);
                    connectDeviceButton.setTextColor(getResources().getColor(android.R.color.white));
                    handInputButton.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_right_normal_shape_bg);
                    handInputButton.setTextColor(getResources().getColor(R.color.ky_color_health_plan_text_view));
                    break;
                case 1:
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

    @Override
    public void onClick(View view) {
        // Each button only moves the pager, and the page listener handles the restyling; other
        // views fall through to the default case.
        switch (view.getId()) {
            case R.id.ky_weight_body_connect_device_radio_btn:
                viewPager.setCurrentItem(0);
                break;
            case R.id.ky_weight_body_hand_input_radio_btn:
                viewPager.setCurrentItem(1);

                break;
            default:
                break;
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share service's SSO handler registered for this request code,
        // and ignores codes that have no handler.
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
        // Skipped when no view has focus or the focused view has no window token, since there is
        // then nothing to hide the keyboard from.
        if (this.getCurrentFocus() != null
                && this.getCurrentFocus().getWindowToken() != null) {
            inputMethodManager
                    .hideSoftInputFromWindow(this.getCurrentFocus()
                                    .getApplicationWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
