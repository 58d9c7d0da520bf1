/*
 * Shows a group's rankings as three pages in a pager, for day, week and month, with three radio
 * buttons acting as tabs. initialize reads the group id and name from the intent and puts the name
 * in the action bar title. bindViews then wires the pager to a RankPagerAdapter and the buttons to
 * onClick. A button click moves the pager, and every page change, whether by click or swipe, goes
 * through RankPageChangeListener, which restyles the three buttons so the one for the current page
 * looks pressed.
 */
package com.elvitec.android.health.more;

import android.content.Intent;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity2;
import com.elvitec.android.health.baseview.KYParentViewPager;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.widget.ActionBar.ViewAction;

/**
 *
 * @Description 群排行
 *
 */
public class KYGroupRankActivity extends BaseActivity2 {

	private RadioButton dayRadio;
	private RadioButton weekRadio;
	private RadioButton monthRadio;

	private KYParentViewPager pager;

	private RankPagerAdapter pagerAdapter;

	private String groupId;
	private String groupName;
	/**
	 * Public so code holding this activity can reach its action bar.
	 */
	public ActionBar actionBar;

	@Override
	protected void initialize() {
		setContentView(R.layout.kyun_activity_group_rank_fragment);
		Intent intent = getIntent();
		// Stored through the setters, so these are the same values the public getters return;
		// getStringExtra gives null when an extra is absent.
		setGroupId(intent.getStringExtra("groupId"));
		setGroupName(intent.getStringExtra("groupName"));
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(groupName +"群排名");
		actionBar.setBackAction(new ViewAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});

		bindViews();
	}

	@Override
	protected void bindViews() {
		// Uses this activity's support fragment manager, so the pages are managed as fragments of
		// this activity.
		pagerAdapter = new RankPagerAdapter(getSupportFragmentManager());
		pager = (KYParentViewPager) findViewById(R.id.ky_fragment_pager);
		pager.setAdapter(pagerAdapter);

		dayRadio = (RadioButton) findViewById(R.id.ky_health_data_day_radio_btn);
		// The activity itself handles all three clicks in onClick, matching them by view id.
		dayRadio.setOnClickListener(this);

		weekRadio = (RadioButton) findViewById(R.id.ky_health_data_week_radio_btn);
		weekRadio.setOnClickListener(this);

		monthRadio = (RadioButton) findViewById(R.id.ky_health_data_month_radio_btn);
		monthRadio.setOnClickListener(this);

		// Registered after the buttons are looked up, because the listener writes to all three
		// button fields.
		pager.setOnPageChangeListener(new RankPageChangeListener());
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
	}

	@Override
	public void onClick(View v) {
		// Maps each button to a page index: day is 0, week is 1 and month is 2. onPageSelected
		// relies on the same numbering.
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

	class RankPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			switch (index) {
			case 0:
				dayRadio.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_left_press_shape_bg);
				dayRadio.setTextColor(getResources().getColor(
						android.R.color.white));
				weekRadio
						.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_center_normal_shape_bg);
				weekRadio
						.setTextColor(getResources()
								.getColor(
										R.color.ky_color_health_plan_text_view));
				monthRadio
						.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_right_normal_shape_bg);
				monthRadio
						.setTextColor(getResources()
								.getColor(
										R.color.ky_color_health_plan_text_view));
				break;
			case 1:
				dayRadio.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_left_normal_shape_bg);
				dayRadio.setTextColor(getResources().getColor(
						R.color.ky_color_health_plan_text_view));
				weekRadio
						.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_center_press_shape_bg);
				weekRadio.setTextColor(getResources().getColor(
						android.R.color.white));
				monthRadio
						.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_right_normal_shape_bg);
				monthRadio
						.setTextColor(getResources()
								.getColor(
										R.color.ky_color_health_plan_text_view));
				break;
			case 2:
				dayRadio.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_left_normal_shape_bg);
				dayRadio.setTextColor(getResources().getColor(
						R.color.ky_color_health_plan_text_view));
				weekRadio
						.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_center_normal_shape_bg);
				weekRadio
						.setTextColor(getResources()
								.getColor(
										R.color.ky_color_health_plan_text_view));
				monthRadio
						.setBackgroundResource(R.drawable.ky_health_plan_radio_btn_right_press_shape_bg);
				monthRadio.setTextColor(getResources().getColor(
						android.R.color.white));
				break;
			default:
				break;
			}
		}
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

}
