/*
 * Click listener that shows the birthday picker dialog it was given. The dialog is built elsewhere
 * and reused on every tap.
 */
package com.elvitec.android.health.psq;

import android.view.View;

import com.elvitec.android.health.baseview.BirthdayPickerDialog;

/**
 * 点击生日：打开生日选择对话框。
 */
class BirthdayClickListener implements View.OnClickListener {
	private final KYHealthPSQActivity activity;
	private final BirthdayPickerDialog dialog;

	BirthdayClickListener(KYHealthPSQActivity activity, BirthdayPickerDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.show();
	}
}
