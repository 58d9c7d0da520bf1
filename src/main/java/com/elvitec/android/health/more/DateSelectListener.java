/*
 * Picking a check-up date stores it in the upload activity and starts a background check for a
 * report on that date.
 */
package com.elvitec.android.health.more;

import com.elvitec.android.health.baseview.KYHealthApplication;
import com.elvitec.android.health.utils.OnDateSelectedListener;

/**
 * 选择体检日期：保存日期，并查询当天是否已有体检报告。
 */
class DateSelectListener implements OnDateSelectedListener {
	private final KYReportUploadActivity activity;

	DateSelectListener(KYReportUploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSelected(String date) {
		// The date is saved before the lookup starts, so the activity already holds it when the
		// task runs.
		activity.saveDate(date);
		String userId = ((KYHealthApplication) activity.getApplication()).getLoginId();
		// The task receives its parameters in the order user id, then date.
		activity.new CheckReportTask().execute(new String[]{userId, date});
	}
}
