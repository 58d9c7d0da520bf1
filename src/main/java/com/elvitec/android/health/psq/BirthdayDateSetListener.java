/*
 * Writes the date picked in the dialog into the activity's birthday view as year-month-day.
 */
package com.elvitec.android.health.psq;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Locale;

/**
 * 选定生日：显示为 年-月-日。
 */
class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener {
	private final KYHealthPSQActivity activity;

	BirthdayDateSetListener(KYHealthPSQActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		// DatePicker months start at 0, so 1 is added. For example, 1990, 0, 5 becomes
		// "1990-01-05". The fixed locale keeps the digits ASCII.
		activity.birthdayView.setText(String.format(Locale.CHINA, "%d-%02d-%02d", year, month + 1, dayOfMonth));
	}
}
