/*
 * Declines overwriting. It closes the dialog, then clears both the saved date and the date field
 * on the upload screen, reached through its static instance.
 */
package com.elvitec.android.health.more;

import android.app.Dialog;
import android.view.View;

/**
 * 不覆盖当天的体检报告：放弃所选日期。
 */
class OverwriteBackListener implements View.OnClickListener {
	private final Dialog dialog;

	OverwriteBackListener(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		KYReportUploadActivity activity = KYReportUploadActivity.instance;
		activity.saveDate("");
		activity.dateEdit.setText("");
	}
}
