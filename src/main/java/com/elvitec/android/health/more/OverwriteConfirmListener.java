/*
 * Accepts overwriting. It closes the dialog and puts the saved date back into the date field of
 * the upload screen, found through its static instance.
 */
package com.elvitec.android.health.more;

import android.app.Dialog;
import android.view.View;

/**
 * 确定覆盖当天的体检报告：保留所选日期。
 */
class OverwriteConfirmListener implements View.OnClickListener {
	private final Dialog dialog;

	OverwriteConfirmListener(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		KYReportUploadActivity activity = KYReportUploadActivity.instance;
		activity.dateEdit.setText(activity.getSavedDate());
	}
}
