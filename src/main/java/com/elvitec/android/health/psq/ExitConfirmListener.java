/*
 * Confirm handler of the abandon-questionnaire dialog. It dismisses the dialog first, then
 * finishes the questionnaire activity, discarding the unsent answers.
 */
package com.elvitec.android.health.psq;

import com.elvitec.android.health.widget.dialog.ConfirmDialog;

/**
 * 放弃填写对话框的确定：关闭对话框与问卷。
 */
class ExitConfirmListener implements ConfirmDialog.ConfirmDialogListener {
	private final KYHealthPSQActivity activity;
	private final ConfirmDialog dialog;

	ExitConfirmListener(KYHealthPSQActivity activity, ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(ConfirmDialog confirmDialog) {
		dialog.dismiss();
		activity.finish();
	}
}
