/*
 * Shows sleep records in a three-page pager whose day, week and month radio buttons track the
 * current page. initView sets the layout and action bar before calling setupPager, since the views
 * it looks up exist only after setContentView. Clicks pass through onClick to setCurrentItem, and
 * the page change then reaches SleepPageListener, which restyles the buttons, so swiping and
 * clicking share one styling path. onResume and onPause report to Umeng analytics, and activity
 * results are forwarded to Umeng's SSO handler.
 */
package com.elvitec.android.health.archive.sleep;

import android.content.Intent;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.archive.bloodlipid.BloodLipidPlusListener;
import com.elvitec.android.health.baseview.KYParentViewPager;
import com.elvitec.android.widget.ActionBar;
import com.umeng.socialize.sso.UMSsoHandler;

public class KYSleepActivity extends com.elvitec.android.health.baseview.BaseActivity2 {

	public ActionBar actionBar;
	private SleepPagerAdapter pagerAdapter;
	/**
	 * Set in setupPager before the buttons are wired, so onClick can rely on it.
	 */
	KYParentViewPager pager;

	/**
	 * Read only by SleepPageListener, which sets all three on every page change so exactly one
	 * looks pressed for positions 0 to 2.
	 */
	private RadioButton dayButton;
	private RadioButton weekButton;
	private RadioButton monthButton;

	@Override
	protected void initView() {
		this.setContentView(R.layout.kyun_activity_fragment);
		actionBar = (ActionBar) this.findViewById(R.id.actionbar);
		actionBar.setTitle(R.string.ky_str_archive_sleep_data);
		actionBar.setBackAction(new SleepBackAction(this));
		TextView tv_plus = (TextView) this.findViewById(R.id.actionbar_plus);
		actionBar.setViewPlusVisibility(true);
		// Plus action reuses the blood lipid listener, given this activity and the plus TextView.
		actionBar.setViewPlusAction(new BloodLipidPlusListener(this, tv_plus));
		// 初始化下一层界面
		setupPager();
	}

	@Override
	protected void setupPager() {
		// The adapter's page order must match the indexes 0 day, 1 week, 2 month used in onClick
		// and the page listener.
		pagerAdapter = new SleepPagerAdapter(getSupportFragmentManager(), this);
		pager = (KYParentViewPager)findViewById(R.id.ky_fragment_pager);
		pager.setAdapter(pagerAdapter);
		dayButton = (RadioButton) findViewById(R.id.ky_health_data_day_radio_btn);
		// The activity itself is the click listener for all three buttons; onClick separates them
		// by view id.
		dayButton.setOnClickListener(this);
		weekButton = (RadioButton) findViewById(R.id.ky_health_data_week_radio_btn);
		weekButton.setOnClickListener(this);
		monthButton = (RadioButton) findViewById(R.id.ky_health_data_month_radio_btn);
		monthButton.setOnClickListener(this);
		// Added after the adapter is set, so the first page draws no callback here and the initial
		// button look comes from the layout.
		pager.setOnPageChangeListener(new SleepPageListener());
	}
	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Matches the Umeng call in onResume; the pair lets analytics time this screen.
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, 
                                    int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A request code with no SSO handler gives null, and then only the superclass sees the
		// result.
		UMSsoHandler ssoHandler =
				com.umeng.socialize.controller.UMServiceFactory
						.getUMSocialService("com.umeng.share").getConfig().getSsoHandler(requestCode);
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		// Moves the pager only; selecting a page already shown fires no page change, so no restyle
		// happens.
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
	class SleepPageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Example: position 2 gives month the right pressed background and white text, and day
			// and week get normal backgrounds and the plan text color. Any other position leaves
			// the buttons as they were.
			switch (position) {
			case 0:
				// 设置按钮状态
				dayButton
						.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_left_press_shape_bg);
				dayButton.setTextColor(getResources().getColor(
						android.R.color.white));
				weekButton
						.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_center_normal_shape_bg);
				weekButton.setTextColor(getResources().getColor(
						R.color.ky_color_health_plan_text_view));
				monthButton
						.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_right_normal_shape_bg);
				monthButton
						.setTextColor(getResources().getColor(
								R.color.ky_color_health_plan_text_view));
				break;
			case 1:
				// 设置按钮状态
				dayButton
						.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_left_normal_shape_bg);
				dayButton.setTextColor(getResources().getColor(
						R.color.ky_color_health_plan_text_view));
				weekButton
						.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_center_press_shape_bg);
				weekButton.setTextColor(getResources().getColor(
						android.R.color.white));
				monthButton
						.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_right_normal_shape_bg);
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
		 * Scroll state is not used; only page selection matters.
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	}
}
