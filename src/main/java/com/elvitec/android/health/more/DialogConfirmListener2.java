/*
 * Confirming a report deletion reads the login id and starts the dialog's delete task for its
 * reportId.
 */
package com.elvitec.android.health.more;

import android.view.View;

import com.elvitec.android.health.baseview.KYHealthApplication;

/**
 * 删除体检报告确认框的确定：请求删除这份报告。
 */
class DialogConfirmListener2 implements View.OnClickListener {
	private final KYReportShowAcitity.DeleteDialog dialog;

	DialogConfirmListener2(KYReportShowAcitity.DeleteDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The login id comes from the application object, reached through the dialog's context.
		String userId = ((KYHealthApplication) dialog.getContext().getApplicationContext()).getLoginId();
		// The parameter order is user id, then report id. The dialog is dismissed only after the
		// task is started.
		dialog.new DeleteReportTask().execute(userId, dialog.reportId);
		dialog.dismiss();
	}
}
