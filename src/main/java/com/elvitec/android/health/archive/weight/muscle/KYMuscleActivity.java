/*
 * Shows the muscle rate record as a pager with three pages, driven by day, week and month buttons
 * that act as tabs. initActionBar sets the layout and action bar, then calls initViews to attach
 * the adapter and wire the buttons. A tap moves the pager to page 0, 1 or 2, and the page-change
 * listener restyles the buttons from the selected position. Resume and pause are reported to the
 * analytics agent, and activity results go to the sharing SDK.
 */
package com.elvitec.android.health.archive.weight.muscle;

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
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * 肌肉率页面
 */
public class KYMuscleActivity extends BaseActivity2 {

	public ActionBar actionBar;

	KYParentViewPager viewPager;
	private MusclePagerAdapter pagerAdapter;

	private RadioButton dayButton, weekButton, monthButton;

	@Override
	protected void initActionBar() {
		// Must come first: every findViewById here and in initViews searches this content view.
		setContentView(R.layout.kyun_activity_fragment);
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(R.string.ky_str_archive_muscle_body_fat_title);
		actionBar.setBackAction(new MuscleBackAction(KYMuscleActivity.this));
		actionBar.setViewPlusVisibility(true);
		TextView textPlus = (TextView) findViewById(R.id.actionbar_plus);
		actionBar.setViewPlusAction(new BloodLipidPlusListener(KYMuscleActivity.this, textPlus));
		
		// Called last, once the layout is set, because it looks up the pager and buttons in that
		// view.
		initViews();

	}

	@Override
	protected void initViews() {
		pagerAdapter = new MusclePagerAdapter(getSupportFragmentManager(), KYMuscleActivity.this);
		viewPager = (KYParentViewPager) findViewById(R.id.ky_fragment_pager);
		viewPager.setAdapter(pagerAdapter);

		dayButton = (RadioButton) findViewById(R.id.ky_health_data_day_radio_btn);
		// The activity itself handles all three clicks; onClick tells them apart by view id.
		dayButton.setOnClickListener(this);
		weekButton = (RadioButton) findViewById(R.id.ky_health_data_week_radio_btn);
		weekButton.setOnClickListener(this);
		monthButton = (RadioButton) findViewById(R.id.ky_health_data_month_radio_btn);
		monthButton.setOnClickListener(this);

		// Styling follows page selection, not clicks, so a swipe updates the highlight the same
		// way a tap does.
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call below so the agent can time how long this screen is in
		// front.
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
		// 将结果交给分享 SDK 的 SSO 处理器
		UMSsoHandler ssoHandler = com.umeng.socialize.controller.UMServiceFactory.getUMSocialService("com.umeng.share").getConfig().getSsoHandler(requestCode);
		// No handler exists for unrelated request codes, so those results pass through with only
		// the super call.
		if (ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		// Day maps to page 0, week to 1 and month to 2; clicks from any other view id change
		// nothing.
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
		}
	}

	/**
	 * Keeps one button highlighted: the selected page's button gets its pressed shape and white
	 * text, and the other two get their normal shape and the shared plan text color.
	 */
	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// For example, position 1 makes week pressed and white while day and month return to
			// normal; positions outside 0 to 2 leave the styles unchanged.
			switch (position) {
				case 0:
					dayButton.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_left_press_shape_bg);
					dayButton.setTextColor(getResources().getColor(android.R.color.white));
					weekButton.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_center_normal_shape_bg);
					weekButton.setTextColor(getResources().getColor(R.color.ky_color_health_plan_text_view));
					monthButton.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_right_normal_shape_bg);
					monthButton.setTextColor(getResources().getColor(R.color.ky_color_health_plan_text_view));
					break;

				case 1:
					dayButton.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_left_normal_shape_bg);
					dayButton.setTextColor(getResources().getColor(R.color.ky_color_health_plan_text_view));
					weekButton.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_center_press_shape_bg);
					weekButton.setTextColor(getResources().getColor(android.R.color.white));
					monthButton.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_right_normal_shape_bg);
					monthButton.setTextColor(getResources().getColor(R.color.ky_color_health_plan_text_view));
					break;

				case 2:
					dayButton.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_left_normal_shape_bg);
					dayButton.setTextColor(getResources().getColor(R.color.ky_color_health_plan_text_view));
					weekButton.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_center_normal_shape_bg);
					weekButton.setTextColor(getResources().getColor(R.color.ky_color_health_plan_text_view));
					monthButton.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_right_press_shape_bg);
					monthButton.setTextColor(getResources().getColor(android.R.color.white));
					break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
	}
}
