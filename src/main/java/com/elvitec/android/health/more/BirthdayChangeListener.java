/*
 * Each date change in the wizard is written into birthdayTv as a zero-padded yyyy-MM-dd string.
 */
package com.elvitec.android.health.more;

import android.widget.DatePicker;

import java.util.Locale;

/**
 * 基本资料向导的生日：选择的日期以 yyyy-MM-dd 显示，提交时从这里读取。
 */
class BirthdayChangeListener implements DatePicker.OnDateChangedListener {
    private final KYMyBaseInfoActivity activity;

    BirthdayChangeListener(KYMyBaseInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months are zero-based, hence the +1. Locale.US keeps ASCII digits. Example:
        // 1990, 0, 5 becomes "1990-01-05".
        activity.birthdayTv.setText(String.format(Locale.US, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
    }
}
