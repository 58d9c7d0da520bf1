/*
 * Shows sport records in a three-page pager with day, week and month radio buttons kept in step
 * with it, and holds static sport values readable from other classes. initView sets the layout and
 * action bar, then calls setupPager, which must follow setContentView because it looks up views. A
 * click goes through onClick to setCurrentItem, and the resulting page change lets
 * SportPageListener restyle the buttons, so swipes and clicks look alike. Lifecycle hooks report
 * to Umeng analytics and activity results reach Umeng's SSO handler.
 */
package com.elvitec.android.health.archive.sport;

import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.archive.bloodlipid.BloodLipidPlusListener;
import com.elvitec.android.health.baseview.KYParentViewPager;
import com.elvitec.android.widget.ActionBar;
import com.umeng.socialize.sso.UMSsoHandler;

public class KYSportActivity extends com.elvitec.android.health.baseview.BaseActivity2 {

	/**
	 * A compile-time constant, unlike the two static fields below.
	 */
	public static final int DEFAULT_SPORT_LIMIT = 12;
	/**
	 * Public, static and not final: every instance and any class share and may change these
	 * values, and they last beyond this activity for as long as the class stays loaded.
	 */
	public static int sportThreshold = 33;
	public static int sportIndex = 0;
	public ActionBar actionBar;
	private SportPagerAdapter pagerAdapter;
	/**
	 * Set in setupPager before the buttons get their listener, so onClick always finds it.
	 */
	KYParentViewPager pager;
	/**
	 * Restyled together by SportPageListener so exactly one looks pressed for pages 0 to 2.
	 */
	private RadioButton dayButton;
	private RadioButton weekButton;
	private RadioButton monthButton;

	@Override
	protected void initView() {
		this.setContentView(R.layout.kyun_activity_fragment);
		actionBar = (ActionBar) this.findViewById(R.id.actionbar);
		actionBar.setTitle(R.string.ky_str_archive_sport_data);
		actionBar.setBackAction(new SportBackAction(this));
		actionBar.setViewPlusVisibility(true);
		TextView tv_plus = (TextView) this.findViewById(R.id.actionbar_plus);
		// Plus action reuses the blood lipid listener, given this activity and the plus TextView.
		actionBar.setViewPlusAction(new BloodLipidPlusListener(this, tv_plus));
		// 初始化下一层界面
		setupPager();
	}
	
	/**
	 * 初始化下一层界面
	 */
	@Override
	protected void setupPager() {
		// Page order in the adapter must match the indexes 0 day, 1 week, 2 month used in onClick
		// and the listener.
		pagerAdapter = new SportPagerAdapter(getSupportFragmentManager(), this);
		pager = (KYParentViewPager)findViewById(R.id.ky_fragment_pager);
		pager.setAdapter(pagerAdapter);
		dayButton = (RadioButton) findViewById(R.id.ky_health_data_day_radio_btn);
		// This activity handles all three clicks; onClick tells them apart by view id.
		dayButton.setOnClickListener(this);
		weekButton = (RadioButton) findViewById(R.id.ky_health_data_week_radio_btn);
		weekButton.setOnClickListener(this);
		monthButton = (RadioButton) findViewById(R.id.ky_health_data_month_radio_btn);
		monthButton.setOnClickListener(this);
		// Attached after setAdapter, so no callback for the first page reaches it; the initial
		// button look comes from the layout.
		pager.setOnPageChangeListener(new SportPageListener());
	}
	
	/**
	 * Only forwards to the superclass.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the Umeng call in onPause for screen timing.
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Null when no SSO handler matches the request code, in which case only the superclass
		// handles the result.
		UMSsoHandler ssoHandler =
				com.umeng.socialize.controller.UMServiceFactory
						.getUMSocialService("com.umeng.share").getConfig().getSsoHandler(requestCode);
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		// Moves the pager only; choosing the page already shown fires no page change and so no
		// restyle.
		switch (v.getId()) {
		case R.id.ky_health_data_day_radio_btn:
			pager.setCurrentItem(0);
			break;
		case R.id.ky_health_data_week_radio_btn:
			pager.setCurrentItem(1);
			break;
		case R.id.ky_health_data_month_radio_btn:
			pager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}
	
	/*
	 * 页面改变事件监听
	 */
	class SportPageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// All three buttons are set in every case to clear the old pressed look. Example:
			// position 0 gives day the left pressed background and white text, week and month
			// normal backgrounds and the plan text color. Other positions change nothing.
			switch (position) {
			case 0:
				// 设置按钮状态
				dayButton.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_left_press_shape_bg);
				dayButton.setTextColor(getResources().getColor(
						android.R.color.white));
				weekButton.setBackgroundResource(
						R.drawable.ky_health_plan_radio_btn_center_normal_shape_bg);
				weekButton.setTextColor(getResources().getColor(
						R.color.ky_color_health_plan_text_view));
				monthButton.setBackgroundResource(
						R.drawable.ky_health_plan_radio_btn_right_normal_shape_bg);
				monthButton
						.setTextColor(getResources().getColor(
								R.color.ky_color_health_plan_text_view));
				break;
			case 1:
				// 设置按钮状态
				dayButton.setBackgroundResource(
						R.drawable.ky_health_plan_radio_btn_left_normal_shape_bg);
				dayButton.setTextColor(getResources().getColor(
						R.color.ky_color_health_plan_text_view));
				weekButton.setBackgroundResource(
						R.drawable.ky_health_plan_radio_btn_center_press_shape_bg);
				weekButton.setTextColor(getResources().getColor(
						android.R.color.white));
				monthButton.setBackgroundResource(
						R.drawable.ky_health_plan_radio_btn_right_normal_shape_bg);
				monthButton
						.setTextColor(getResources().getColor(
								R.color.ky_color_health_plan_text_view));
				break;
			case 2:
				// 设置按钮状态
				dayButton
						.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_left_normal_shape_bg);
				dayButton.setTextColor(getResources().getColor(
						R.color.ky_color_health_plan_text_view));
				weekButton
						.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_center_normal_shape_bg);
				weekButton.setTextColor(getResources().getColor(
						R.color.ky_color_health_plan_text_view));
				monthButton
						.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_right_press_shape_bg);
				monthButton
						.setTextColor(getResources().getColor(
										android.R.color.white));
				break;
			default:
				break;
			}
		}

		/**
		 * Scroll progress is ignored; styling waits for a selected page.
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	}

}
