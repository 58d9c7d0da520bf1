package com.elvitec.android.health.baseview;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * 生日选择对话框：选定日期后交给监听器。
 */
public class BirthdayPickerDialog extends DatePickerDialog {

	public BirthdayPickerDialog(Context context, OnDateSetListener listener, int year, int month, int dayOfMonth) {
		super(context, listener, year, month, dayOfMonth);
	}
}
