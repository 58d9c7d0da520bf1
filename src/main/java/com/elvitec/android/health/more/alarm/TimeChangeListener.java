/*
 * Writes the time picker's value into timeText as zero-padded "HH:mm", so hour 7 and minute 5
 * become "07:05", the form AlarmScheduler parses.
 */
package com.elvitec.android.health.more.alarm;

import android.widget.TimePicker;

/**
 * 时间选择改变时把 "HH:mm" 写到时间文字上。
 */
class TimeChangeListener implements TimePicker.OnTimeChangedListener {
	private final KYAlarmAddActivity activity;

	TimeChangeListener(KYAlarmAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		activity.timeText.setText((hourOfDay < 10 ? "0" : "") + hourOfDay + ':' + (minute < 10 ? "0" : "") + minute);
	}
}
