/*
 * Shows a date picker dialog seeded with today's date and hands the chosen date, as a
 * "year-month-day" string, to a listener set beforehand. onCreateDialog builds the dialog and
 * replaces both buttons: the negative button, labelled confirm, reads the picker and calls the
 * listener, while the positive button only dismisses. The listener has to be set before confirm is
 * pressed.
 */
package com.elvitec.android.health.utils;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * 此类用来设置日期选择器Fragment
 */
@SuppressLint("NewApi")
public class DatePickerFragment extends DialogFragment implements
		DatePickerDialog.OnDateSetListener {
	private OnDateSelectedListener listener;
	/**
	 * Kept in a field so the confirm handler can read the picker's current values.
	 */
	private DatePickerDialog datePickerDialog;

	public void setOnDateSelectedListener(OnDateSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the current date as the default date in the picker

		final Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		// Create a new instance of DatePickerDialog and return it
		datePickerDialog = new DatePickerDialog(getActivity(), this, year,
				month, day);

		datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "确定",
				new DialogInterface.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						android.widget.DatePicker picker = datePickerDialog
								.getDatePicker();
						int year = picker.getYear();
						int month = picker.getMonth();
						int day = picker.getDayOfMonth();

						// The picker's month is zero-based, so it is shifted by one, and nothing
						// is zero-padded: month 2, day 5 gives "...-3-5".
						listener.onDateSelected(year + "-" + (month + 1) + "-"
								+ day);
					}
				});

		datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismiss();
					}
				});

		return datePickerDialog;
	}

	/**
	 * Left empty, so the dialog's own date-set callback delivers nothing.
	 */
	@Override
	public void onDateSet(android.widget.DatePicker view, int year,
			int monthOfYear, int dayOfMonth) {
	}
}
