/*
 * Blood pressure statistics screen built like the blood lipid screen: a ViewPager fed by
 * BloodPressPagerAdapter pages between day, week and month views. Three radio buttons jump to
 * indexes 0, 1 and 2. PageChangeListener restyles the buttons whenever the pager reports a newly
 * selected page, so a click and a swipe end in the same look. The action bar shows a
 * string-resource title, a back listener and a plus button that reuses BloodLipidPlusListener.
 * Activity results go to Umeng's share SSO handler, and resume and pause feed Umeng analytics.
 */
package com.elvitec.android.health.archive.bloodpress;

import android.content.Intent;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.archive.bloodlipid.BloodLipidPlusListener;
import com.elvitec.android.health.baseview.BaseActivity2;
import com.elvitec.android.health.baseview.KYParentViewPager;
import com.elvitec.android.widget.ActionBar;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

public class KYBloodPressActivity extends BaseActivity2 {
    //Viewpager切换下控件
    KYParentViewPager viewPager;
    /**
     * Created in initListeners; it supplies the fragments the pager pages through.
     */
    private BloodPressPagerAdapter pagerAdapter;
    private RadioButton dayRadio;
    private RadioButton weekRadio;
    private RadioButton monthRadio;
    /**
     * Public field assigned in initView; it is null until then.
     */
    public ActionBar actionBar;

    @Override
    protected void initView() {
        // This layout supplies the action bar, the pager and all three radio buttons looked up
        // later, so the ids must match it.
        setContentView(R.layout.kyun_activity_fragment);
        // 设置标题栏
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(R.string.ky_str_archive_blood_pressure_data);
        actionBar.setBackAction(new BloodPressBackListener(this));

        //设置右上角plus
        actionBar.setViewPlusVisibility(true);
        TextView actionBarPlus = (TextView) findViewById(R.id.actionbar_plus);
        // The plus button uses the listener class from the blood lipid package, receiving this
        // activity and the plus view.
        actionBar.setViewPlusAction(new BloodLipidPlusListener(KYBloodPressActivity.this, actionBarPlus));

        initListeners();
    }

    @Override
    protected void initListeners() {
        //设置BloodPressPagerAdapter初始化fragment列表
        pagerAdapter = new BloodPressPagerAdapter(getSupportFragmentManager(), this);
        // The pager reference must be set here before any button click, since onClick dereferences
        // it without a null check.
        viewPager = (KYParentViewPager) findViewById(R.id.ky_fragment_pager);
        viewPager.setAdapter(pagerAdapter);
        dayRadio = (RadioButton) findViewById(R.id.ky_health_data_day_radio_btn);
        dayRadio.setOnClickListener(this);
        weekRadio = (RadioButton) findViewById(R.id.ky_health_data_week_radio_btn);
        weekRadio.setOnClickListener(this);
        monthRadio = (RadioButton) findViewById(R.id.ky_health_data_month_radio_btn);
        monthRadio.setOnClickListener(this);
        // Set after the adapter. The first page does not trigger onPageSelected, so the button
        // styles start as the layout defines them.
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); //UMENG统计代码
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this); //UMENG统计代码
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SSO handler is looked up by request code; a null result means no Umeng handler
        // claims it, and nothing more is done.
        UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService("com.umeng.share").getConfig().getSsoHandler(requestCode); //获取SSO授权回调处理
        if (null != ssoHandler) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks only move the pager; the button look is updated later in onPageSelected.
        // Selecting the current page changes nothing because the pager does not re-report it.
        switch (v.getId()) {
            case R.id.ky_health_data_day_radio_btn:
                viewPager.setCurrentItem(0);
                break;
            case R.id.ky_health_data_week_radio_btn:
                viewPager.setCurrentItem(1);
                break;
            case R.id.ky_health_data_month_radio_btn:
                viewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    /**
     * ViewPager页面切换Listener
     *
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Suppresses the deprecation warning for Resources.getColor(int) used throughout this
         * method.
         */
        @SuppressWarnings("deprecation")
        @Override
        public void onPageSelected(int position) {
            // Each case presses one button (pressed drawable, white text) and resets the other two
            // to normal drawables with the plan text colour. For example, position 2 presses the
            // right-shaped month button while day and week return to normal.
            switch (position) {
                case 0:
                    dayRadio.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_left_press_shape_bg);
                    dayRadio.setTextColor(getResources().getColor(android.R.color.white));
                    weekRadio.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_center_normal_shape_bg);
                    weekRadio.setTextColor(getResources().getColor(R.color.ky_color_health_plan_text_view));
                    monthRadio.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_right_normal_shape_bg);
                    monthRadio.setTextColor(getResources().getColor(R.color.ky_color_health_plan_text_view));
                    break;
                case 1:
                    dayRadio.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_left_normal_shape_bg);
                    dayRadio.setTextColor(getResources().getColor(R.color.ky_color_health_plan_text_view));
                    weekRadio.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_center_press_shape_bg);
                    weekRadio.setTextColor(getResources().getColor(android.R.color.white));
                    monthRadio.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_right_normal_shape_bg);
                    monthRadio.setTextColor(getResources().getColor(R.color.ky_color_health_plan_text_view));
                    break;
                case 2:
                    dayRadio.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_left_normal_shape_bg);
                    dayRadio.setTextColor(getResources().getColor(R.color.ky_color_health_plan_text_view));
                    weekRadio.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_center_normal_shape_bg);
                    weekRadio.setTextColor(getResources().getColor(R.color.ky_color_health_plan_text_view));
                    monthRadio.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_right_press_shape_bg);
                    monthRadio.setTextColor(getResources().getColor(android.R.color.white));
                    break;
                // Any position outside 0 to 2 keeps the current button styles.
                default:
                    break;
            }
        }

    }
}
