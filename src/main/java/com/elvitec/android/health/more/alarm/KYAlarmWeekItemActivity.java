/*
 * Screen for picking an alarm's repeat days. It ticks seven checkboxes from the incoming
 * "weekItemState" string and, whenever it finishes by any route, writes the ticked days back into
 * the same intent and returns it under result code 1.
 */
package com.elvitec.android.health.more.alarm;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.widget.ActionBar;

/**
 * 闹钟的重复：周一到周日各一个勾选, "weekItemState" 每位一天(周一在前), '1' 为响铃。离开时把它以结果码 1 交回。
 */
public class KYAlarmWeekItemActivity extends BaseActivity {

	/**
	 * This order fixes the string's positions: index 0 is Monday and index 6 is Sunday.
	 */
	private static final int[] DAYS = {R.id.ky_health_alarm_week_monday, R.id.ky_health_alarm_week_tuesday,
			R.id.ky_health_alarm_week_wednesday, R.id.ky_health_alarm_week_thursday, R.id.ky_health_alarm_week_friday,
			R.id.ky_health_alarm_week_saturday, R.id.ky_health_alarm_week_sunday};

	@Override
	protected void initContentView() {
		setContentView(R.layout.kyun_activity_more_alarm_week);

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(R.string.ky_str_health_plan_alarm);
		actionBar.setBackAction(new BackActionListener(this, actionBar));

		String weekItemState = getIntent().getStringExtra("weekItemState");
		// A null or short string leaves the missing days unticked, so "11" ticks only Monday and
		// Tuesday.
		for (int i = 0; i < DAYS.length; i++) {
			((CheckBox) findViewById(DAYS[i])).setChecked(weekItemState != null && weekItemState.length() > i
					&& weekItemState.charAt(i) == '1');
		}
	}

	@Override
	public void finish() {
		// Always seven characters; ticking Monday and Wednesday gives "1010000".
		StringBuilder weekItemState = new StringBuilder();
		for (int day : DAYS) {
			weekItemState.append(((CheckBox) findViewById(day)).isChecked() ? '1' : '0');
		}
		Intent intent = getIntent();
		intent.putExtra("weekItemState", weekItemState.toString());
		// The result has to be set before super.finish(), because it is delivered when the
		// activity finishes.
		setResult(1, intent);
		super.finish();
	}

	@Override
	public void onClick(View v) {
	}
}
