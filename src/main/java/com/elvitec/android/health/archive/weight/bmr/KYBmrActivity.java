/*
 * Hosts the archive's basal-metabolism history as a three-page pager of day, week and month views,
 * with a row of radio buttons acting as tabs. initView inflates the shared fragment layout, titles
 * the action bar, sets its back action and shows the plus button. It then calls initPager, which
 * attaches BmrPagerAdapter and links tabs and pages both ways. onClick moves the pager for a
 * tapped tab, and BmrPageChangeListener then restyles the tabs so only the selected one looks
 * pressed. The lifecycle methods report to Umeng analytics and forward Umeng social login results.
 */
package com.elvitec.android.health.archive.weight.bmr;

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
 * 档案中基础代谢测量
 */

public class KYBmrActivity extends BaseActivity2 {

	@Override
	protected void initView() {
		setContentView(R.layout.kyun_activity_fragment);
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(R.string.ky_str_archive_bmr_title);
		actionBar.setBackAction(new BmrBackAction(this));
		actionBar.setViewPlusVisibility(true);
		TextView plus = (TextView) findViewById(R.id.actionbar_plus);
		actionBar.setViewPlusAction(new BloodLipidPlusListener(this, plus));
		// Must follow setContentView, since initPager finds the pager and tabs by id in this
		// layout.
		initPager();
	}

	@Override
	protected void initPager() {
		pagerAdapter = new BmrPagerAdapter(getSupportFragmentManager(), this);
		viewPager = (KYParentViewPager) findViewById(R.id.ky_fragment_pager);
		viewPager.setAdapter(pagerAdapter);
		dayRadio = (RadioButton) findViewById(R.id.ky_health_data_day_radio_btn);
		dayRadio.setOnClickListener(this);

		weekRadio = (RadioButton) findViewById(R.id.ky_health_data_week_radio_btn);
		weekRadio.setOnClickListener(this);

		monthRadio = (RadioButton) findViewById(R.id.ky_health_data_month_radio_btn);
		monthRadio.setOnClickListener(this);
		// Set only after all three radio fields hold views, because onPageSelected uses each one
		// without a null check.
		viewPager.setOnPageChangeListener(new BmrPageChangeListener());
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
		// Looks up the Umeng social SSO handler for this request code; if none exists, the result
		// did not come from such a login and nothing more is done.
		UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService("com.umeng.share").getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null)
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	}

	class BmrPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Index 0 is day, 1 is week and 2 is month, the same mapping onClick uses. For position 2,
		 * month gets the right pressed drawable and white text, while day and week go back to
		 * their normal drawables and plain text color. Any index outside 0 to 2 changes nothing.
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
	 * Only calls setCurrentItem; the tab styling is left to BmrPageChangeListener, which ViewPager
	 * notifies when the page changes.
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

	private BmrPagerAdapter pagerAdapter;
	KYParentViewPager viewPager;

	/**
	 * Tab buttons assigned in initPager and restyled together by BmrPageChangeListener.
	 */
	private RadioButton dayRadio;
	private RadioButton weekRadio;
	private RadioButton monthRadio;

	public ActionBar actionBar;
}
