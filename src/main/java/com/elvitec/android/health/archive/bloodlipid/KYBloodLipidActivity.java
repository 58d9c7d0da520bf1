/*
 * Blood lipid statistics screen: a ViewPager fed by BloodLipidPagerAdapter shows pages that three
 * radio buttons (day, week, month) select by index 0, 1 and 2. A click only moves the pager. The
 * buttons' look is changed by PageChangeListener when the pager reports a new page, so swipes and
 * clicks restyle them the same way. The action bar gets a back listener and a visible plus button
 * handled by BloodLipidPlusListener. Activity results are handed to Umeng's share SSO handler, and
 * resume and pause are reported to Umeng analytics.
 */
package com.elvitec.android.health.archive.bloodlipid;

import android.content.Intent;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity2;
import com.elvitec.android.health.baseview.KYParentViewPager;
import com.elvitec.android.widget.ActionBar;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

public class KYBloodLipidActivity extends BaseActivity2 {
    /**
     * Public field set in initView once the layout is inflated; it is null before that.
     */
    public ActionBar actionBar;
    /**
     * Package-visible field that stays null until initListeners runs, so onClick relies on
     * initView having called initListeners first.
     */
    KYParentViewPager viewPager;
    private BloodLipidPagerAdapter pagerAdapter;
    private RadioButton dayRadio;
    private RadioButton weekRadio;
    private RadioButton monthRadio;

    @Override
    protected void initView() {
        // The same fragment-pager layout is used by the blood pressure screen, so the view ids
        // below must exist in it.
        setContentView(R.layout.kyun_activity_fragment);
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle("血脂统计");
        actionBar.setBackAction(new BloodLipidBackListener(this));

        //设置右上角plus
        actionBar.setViewPlusVisibility(true);
        // The plus view is looked up directly and passed to the listener together with this
        // activity.
        TextView actionBarPlus = (TextView) findViewById(R.id.actionbar_plus);
        actionBar.setViewPlusAction(new BloodLipidPlusListener(KYBloodLipidActivity.this, actionBarPlus));

        initListeners();
    }

    @Override
    protected void initListeners() {
        // The adapter gets the support fragment manager, so its pages are fragments owned by this
        // activity.
        pagerAdapter = new BloodLipidPagerAdapter(getSupportFragmentManager(), this);
        viewPager = (KYParentViewPager) findViewById(R.id.ky_fragment_pager);
        viewPager.setAdapter(pagerAdapter);
        dayRadio = (RadioButton) findViewById(R.id.ky_health_data_day_radio_btn);
        dayRadio.setOnClickListener(this);
        weekRadio = (RadioButton) findViewById(R.id.ky_health_data_week_radio_btn);
        weekRadio.setOnClickListener(this);
        monthRadio = (RadioButton) findViewById(R.id.ky_health_data_month_radio_btn);
        monthRadio.setOnClickListener(this);
        // Registered after the adapter is set. ViewPager does not call onPageSelected for the
        // first page shown, so the buttons' initial look comes from the layout.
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
        // Asks the Umeng share service for the SSO handler tied to this request code. When none is
        // registered, the result is not handled beyond the super call.
        UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService("com.umeng.share").getConfig().getSsoHandler(requestCode); //获取SSO授权回调处理
        if (null != ssoHandler) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Each button maps to a fixed page index: day 0, week 1, month 2. Choosing the page
        // already shown does not fire onPageSelected, so the styles stay unchanged.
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
         * Resources.getColor(int) is deprecated, hence the suppression.
         */
        @SuppressWarnings("deprecation")
        @Override
        public void onPageSelected(int position) {
            // Exactly one button gets its pressed drawable and white text, while the other two get
            // normal drawables and the plan text colour. For example, position 1 presses week
            // (centre shape) while day keeps left-normal and month keeps right-normal.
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
                // Positions beyond 2 leave all three buttons as they were.
                default:
                    break;
            }
        }

    }
}
