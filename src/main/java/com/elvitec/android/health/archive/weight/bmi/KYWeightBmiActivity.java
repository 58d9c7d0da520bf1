/*
 * Hosts the archive's BMI history as a three-page pager of day, week and month views, with a
 * matching row of radio buttons acting as tabs. initView inflates the shared fragment layout and
 * sets up the action bar with a back action and a visible plus button. initPager then attaches
 * BmiPagerAdapter and links tabs and pages in both directions. Tapping a tab moves the pager
 * through onClick, and any page change, by swipe or tab, reaches BmiPageChangeListener, which
 * restyles the tabs so only the current one looks pressed. The lifecycle methods report to Umeng
 * analytics and pass Umeng social login results on.
 */
package com.elvitec.android.health.archive.weight.bmi;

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
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * 档案中身体信息
 */
public class KYWeightBmiActivity extends BaseActivity2 {
    @Override
    protected void initView() {
        setContentView(R.layout.kyun_activity_fragment);
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(R.string.ky_str_archive_weight_bmi_title);
        actionBar.setBackAction(new BmiBackAction(this));
        actionBar.setViewPlusVisibility(true);

        TextView plus = (TextView) findViewById(R.id.actionbar_plus);
        actionBar.setViewPlusAction(new BloodLipidPlusListener(this, plus));

        // initPager needs the layout inflated above, since it looks up the pager and radio buttons
        // by id.
        initPager();
    }

    @Override
    protected void initPager() {
        pagerAdapter = new BmiPagerAdapter(getSupportFragmentManager(), this);
        viewPager = (KYParentViewPager) findViewById(R.id.ky_fragment_pager);

        viewPager.setAdapter(pagerAdapter);

        dayRadio = (RadioButton)findViewById(R.id.ky_health_data_day_radio_btn);
        dayRadio.setOnClickListener(this);

        weekRadio = (RadioButton)findViewById(R.id.ky_health_data_week_radio_btn);
        weekRadio.setOnClickListener(this);

        monthRadio = (RadioButton)findViewById(R.id.ky_health_data_month_radio_btn);
        monthRadio.setOnClickListener(this);

        // Registered last, after the three radio fields are assigned, because onPageSelected
        // dereferences all of them; a page change before then would throw a NullPointerException.
        viewPager.setOnPageChangeListener(new BmiPageChangeListener());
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Umeng social SSO login flows come back through onActivityResult, so the handler for this
        // requestCode receives the result; a null handler means the result is not from such a
        // login, and it is ignored here.
        UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService("com.umeng.share").getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null)
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    }
    class BmiPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Position 0 maps to day, 1 to week and 2 to month, matching onClick. The selected tab
         * gets its pressed drawable and white text, and the other two get their normal drawable
         * and the plain text color. For example, swiping to position 1 makes week pressed and
         * leaves day and month normal. Positions beyond 2 fall through the switch and leave the
         * tabs unchanged.
         */
        @Override
        public void onPageSelected(int position) {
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
            }

        }
    };
    /**
     * Tab taps only move the pager, and the restyling follows through
     * BmiPageChangeListener.onPageSelected when the page actually changes. Any other view id is
     * ignored.
     */
    @Override
    public void onClick(View v) {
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

    private BmiPagerAdapter pagerAdapter;
    KYParentViewPager viewPager;

    /**
     * The three tabs are set in initPager and read by BmiPageChangeListener to restyle them on
     * every page change.
     */
    private RadioButton dayRadio;
    private RadioButton weekRadio;
    private RadioButton monthRadio;

    public ActionBar actionBar;
}
