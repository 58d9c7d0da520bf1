/*
 * Shows blood sugar records in a three-page pager with day, week and month radio buttons kept in
 * step with it. initView sets the layout and action bar, then calls setupPager; this order matters
 * because findViewById finds nothing before setContentView. A button click moves the pager in
 * onClick, and the resulting page change restyles all three buttons in BloodSugarPageListener, so
 * clicks and swipes end in the same look. Lifecycle hooks report to Umeng analytics, and activity
 * results go to Umeng's SSO handler.
 */
package com.elvitec.android.health.archive.bloodsugar;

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

public class KYBloodSugarActivity extends com.elvitec.android.health.baseview.BaseActivity2 {

	public ActionBar actionBar;
	private BloodSugarPagerAdapter pagerAdapter;
	/**
	 * Assigned in setupPager before any button gets its click listener, so onClick always finds it
	 * set.
	 */
	KYParentViewPager pager;
	private RadioButton dayButton;
	private RadioButton weekButton;
	private RadioButton monthButton;

	@Override
	protected void initView() {
		this.setContentView(R.layout.kyun_activity_fragment);
		actionBar = (ActionBar) this.findViewById(R.id.actionbar);
		// The plus view is made visible and handed the blood lipid listener, which receives this
		// activity and the plus TextView.
		actionBar.setTitle(R.string.ky_str_archive_blood_sugar_data);
		actionBar.setBackAction(new BloodSugarBackAction(this));
		actionBar.setViewPlusVisibility(true);
		TextView tv_plus = (TextView) this.findViewById(R.id.actionbar_plus);
		actionBar.setViewPlusAction(new BloodLipidPlusListener(this, tv_plus));
		// 初始化下一层界面
		setupPager();
	}

	@Override
	protected void setupPager() {
		// Page order in the adapter must match the indexes used in onClick and the listener: 0
		// day, 1 week, 2 month.
		pagerAdapter = new BloodSugarPagerAdapter(getSupportFragmentManager(),
				this);
		pager = (KYParentViewPager)findViewById(R.id.ky_fragment_pager);
		pager.setAdapter(pagerAdapter);
		dayButton = (RadioButton) findViewById(R.id.ky_health_data_day_radio_btn);
		// Each button uses this activity as its click listener, so all three clicks arrive in
		// onClick and are told apart by view id.
		dayButton.setOnClickListener(this);
		weekButton = (RadioButton) findViewById(R.id.ky_health_data_week_radio_btn);
		weekButton.setOnClickListener(this);
		monthButton = (RadioButton) findViewById(R.id.ky_health_data_month_radio_btn);
		monthButton.setOnClickListener(this);
		// Registered after setAdapter, so nothing fired while the adapter was set reaches it; the
		// buttons' starting look comes from the layout.
		pager.setOnPageChangeListener(new BloodSugarPageListener());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the Umeng call in onPause so analytics can time this screen.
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

		// Looks up the Umeng share SSO handler for this request code; when none matches, the
		// result is left to the superclass alone.
		UMSsoHandler ssoHandler =
				com.umeng.socialize.controller.UMServiceFactory
						.getUMSocialService("com.umeng.share").getConfig().getSsoHandler(requestCode);
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		// Only moves the pager; the styling happens in onPageSelected. Clicking the button of the
		// page already shown selects no new page, so nothing changes.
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
	class BloodSugarPageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Every case sets all three buttons so the previously pressed one is reset. Example:
			// position 1 gives week the center pressed background and white text, while day and
			// month get normal backgrounds and the plan text color. Positions outside 0 to 2
			// change nothing.
			switch (position) {
			case 0:
				// 设置按钮状态
				dayButton.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_left_press_shape_bg);
				dayButton.setTextColor(getResources().getColor(
						android.R.color.white));
				weekButton.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_center_normal_shape_bg);
				weekButton.setTextColor(getResources().getColor(
						R.color.ky_color_health_plan_text_view));
				monthButton.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_right_normal_shape_bg);
				monthButton
						.setTextColor(getResources().getColor(
								R.color.ky_color_health_plan_text_view));
				break;
			case 1:
				// 设置按钮状态
				dayButton.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_left_normal_shape_bg);
				dayButton.setTextColor(getResources().getColor(
						R.color.ky_color_health_plan_text_view));
				weekButton.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_center_press_shape_bg);
				weekButton.setTextColor(getResources().getColor(
						android.R.color.white));
				monthButton.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_right_normal_shape_bg);
				monthButton
						.setTextColor(getResources().getColor(
								R.color.ky_color_health_plan_text_view));
				break;
			case 2:
				// 设置按钮状态
				dayButton.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_left_normal_shape_bg);
				dayButton.setTextColor(getResources().getColor(
						R.color.ky_color_health_plan_text_view));
				weekButton.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_center_normal_shape_bg);
				weekButton.setTextColor(getResources().getColor(
						R.color.ky_color_health_plan_text_view));
				monthButton.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_right_press_shape_bg);
				monthButton
						.setTextColor(getResources().getColor(
								android.R.color.white));
				break;
			default:
				break;
			}
		}

		/**
		 * Scroll progress is ignored; buttons change only once a page is selected.
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	}

}
