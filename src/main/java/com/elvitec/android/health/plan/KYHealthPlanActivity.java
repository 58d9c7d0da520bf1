/*
 * Hosts the sport, diet and mind plan pages in a pager with three radio buttons as tabs, and shows
 * a share button only while the sport page is current. Clicking a radio button moves the pager,
 * and the page-change listener then restyles the buttons and updates the share button. Either path
 * ends in updateShareButton. Sharing captures the sport page's scroll view into an image file and
 * hands that file to ShareHelper. Other parts can toggle the action-bar progress wheel through the
 * public progress methods.
 */
package com.elvitec.android.health.plan;

import android.graphics.Bitmap;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.ScrollView;

import com.elvitec.android.health.widget.ProgressWheel;
import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity2;
import com.elvitec.android.health.baseview.KYMainTabActivity;
import com.elvitec.android.health.baseview.KYParentViewPager;
import com.elvitec.android.health.plan.KYHealthPlanActivity1.PlanPagerAdapter;
import com.elvitec.android.health.util.ActivityCollector;
import com.elvitec.android.health.util.DeviceUtil;
import com.elvitec.android.health.util.HttpUtil;
import com.elvitec.android.health.utils.ScreenshotUtils;
import com.elvitec.android.health.util.ShareHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 健康方案标签所在页面类。
 */
public class KYHealthPlanActivity extends BaseActivity2 {

    /**
     * 运动方案按钮
     */
    private RadioButton sportRadio;

    /**
     * 饮食方案按钮
     */
    private RadioButton dietRadio;

    /**
     * 心路方案按钮
     */
    private RadioButton mindRadio;

    /**
     * 方案页面容器
     */
    private KYParentViewPager pager;

    /**
     * 方案页面适配器
     */
    private PlanPagerAdapter pagerAdapter;

    /**
     * 进度条
     */
    public ProgressWheel progressWheel;

    /**
     * 运动分享按钮
     */
    private ImageButton shareButton;

    @Override
    protected void initialize() {
    	// Tags the page before any layout or view setup, so it is in place before anything else
    	// happens here.
    	HttpUtil.setPageTag(this, "1");
        // MIUI devices get their own layout, so both layouts must define every view id that
        // initViews looks up.
        if (DeviceUtil.isMiui()) {
            setContentView(R.layout.kyun_activity_plan_miui_v6);
        } else {
            setContentView(R.layout.kyun_activity_plan);
        }
        // Must follow setContentView, since initViews finds its views in whichever layout was just
        // set.
        initViews();
        ActivityCollector.getInstance().addActivity(this);
        ActivityCollector.getInstance().addActivity(this);
    }

    @Override
    protected void initViews() {
        // The adapter must be set on the pager before setCurrentItem, or there are no pages to
        // select.
        pagerAdapter = new PlanPagerAdapter(getSupportFragmentManager());
        pager = (KYParentViewPager) findViewById(R.id.ky_fragment_pager);
        pager.setAdapter(pagerAdapter);
        sportRadio = (RadioButton) findViewById(R.id.ky_health_plan_sport_radio_btn);
        sportRadio.setOnClickListener(this);
        dietRadio = (RadioButton) findViewById(R.id.ky_health_plan_diet_radio_btn);
        dietRadio.setOnClickListener(this);
        mindRadio = (RadioButton) findViewById(R.id.ky_health_plan_mind_radio_btn);
        mindRadio.setOnClickListener(this);
        // The listener is registered before setCurrentItem(1), so the diet button is styled as
        // selected on first display. That call runs onPageSelected while shareButton is still
        // null, which is why the listener checks it.
        pager.setOnPageChangeListener(new PlanPageChangeListener());
        progressWheel = (ProgressWheel) findViewById(R.id.actionbar_progress);
        // Opens on the diet page (index 1), so the share button starts hidden below.
        pager.setCurrentItem(1);
        shareButton = (ImageButton) findViewById(R.id.ImgPlanShared);
        shareButton.setVisibility(View.GONE);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with MobclickAgent.onPause in onPause, so each visit is recorded as one analytics
        // session.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        ((KYMainTabActivity) getParent()).switchToTab(0);
    }

    @Override
    public void onClick(View v) {
        // For the three radio ids, setCurrentItem also triggers onPageSelected when the page
        // changes. That listener calls updateShareButton again with the same result.
        switch (v.getId()) {
            case R.id.ky_health_plan_sport_radio_btn:
                pager.setCurrentItem(0);
                updateShareButton(true);
                break;
            case R.id.ky_health_plan_diet_radio_btn:
                pager.setCurrentItem(1);
                updateShareButton(false);
                break;
            case R.id.ky_health_plan_mind_radio_btn:
                pager.setCurrentItem(2);
                updateShareButton(false);
                break;
            case R.id.ImgPlanShared:
                // If the capture returns null, nothing is saved or shared.
                Bitmap bitmap = ScreenshotUtils.captureScrollView((ScrollView) findViewById(R.id.PlanSportBaseView));
                if (bitmap != null) {
                    // Uses one fixed file name under SHARE_IMAGE_DIR. The same path is built again
                    // for ShareHelper, so both must stay in step.
                    String sub = ScreenshotUtils.SHARE_IMAGE_DIR + "share_img_temp"
                            + ".jpg";
                    ScreenshotUtils.saveBitmap(bitmap, new File(sub));
                    ShareHelper.share(shareButton,
                            KYHealthPlanActivity.this, "运动_"
                                    + getString(R.string.app_name),
                            "", "", ScreenshotUtils.SHARE_IMAGE_DIR
                                    + "share_img_temp" + ".jpg",
                            "17");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置进度条是否显示。
     * <p>
     * View.VISIBLE or View.INVISIBLE
     * </p>
     */
    public void setProgressVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the wheel's space in the layout, so the action bar does
        // not shift.
        progressWheel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 获取进度条的显示状态。
     * <p>
     * View.VISIBLE or View.INVISIBLE
     *
     * @return View.VISIBLE or View.INVISIBLE
     * </p>
     */
    public int getProgressVisibility() {
        // Returns View.VISIBLE or View.INVISIBLE when set only through setProgressVisible.
        return progressWheel.getVisibility();
    }

    /**
     * 页面切换监听器
     */
    class PlanPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {
            // Indices 0, 1 and 2 match the sport, diet and mind buttons. The selected button gets
            // the press background and white text, and the other two get the normal background and
            // text color. Any other index leaves the styles as they were.
            switch (index) {
                case 0:
                    sportRadio.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_left_press_shape_bg);
                    sportRadio.setTextColor(getResources().getColor(android.R.color.white));
                    dietRadio.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_center_normal_shape_bg);
                    dietRadio.setTextColor(getResources().getColor(R.color.ky_color_health_plan_text_view));
                    mindRadio.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_right_normal_shape_bg);
                    mindRadio.setTextColor(getResources().getColor(R.color.ky_color_health_plan_text_view));
                    break;
                case 1:
                    sportRadio.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_left_normal_shape_bg);
                    sportRadio.setTextColor(getResources().getColor(R.color.ky_color_health_plan_text_view));
                    dietRadio.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_center_press_shape_bg);
                    dietRadio.setTextColor(getResources().getColor(android.R.color.white));
                    mindRadio.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_right_normal_shape_bg);
                    mindRadio.setTextColor(getResources().getColor(R.color.ky_color_health_plan_text_view));
                    break;
                case 2:
                    sportRadio.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_left_normal_shape_bg);
                    sportRadio.setTextColor(getResources().getColor(R.color.ky_color_health_plan_text_view));
                    dietRadio.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_center_normal_shape_bg);
                    dietRadio.setTextColor(getResources().getColor(R.color.ky_color_health_plan_text_view));
                    mindRadio.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_right_press_shape_bg);
                    mindRadio.setTextColor(getResources().getColor(android.R.color.white));
                    break;
                default:
                    break;
            }
            // Null only during the setCurrentItem(1) call in initViews, which runs before
            // shareButton is assigned.
            if (shareButton != null) {
                updateShareButton(index == 0);
            }
        }

    }

    /**
     * 设置运动分享按钮是否显示，仅在运动方案页面时显示。
     */
    public void updateShareButton(boolean isPlan) {
        // Reads the pager's own current item, so a true flag shows the button only on page 0. For
        // example, clicking sport sets item 0 and passes true, so the button becomes VISIBLE. Any
        // other page hides the button whatever the flag says.
        if (pager.getCurrentItem() == 0) {
            shareButton.setVisibility(isPlan ? View.VISIBLE : View.GONE);
        } else {
            shareButton.setVisibility(View.GONE);
        }
    }

    /**
     * 获取运动分享按钮的显示状态。
     * <p>
     * View.VISIBLE or View.GONE
     *
     * @return View.VISIBLE or View.GONE
     * </p>
     */
    public int getShareVisibility() {
        // Returns View.VISIBLE or View.GONE, since those are the only values set here. The button
        // starts as GONE.
        return shareButton.getVisibility();
    }

}
