/*
 * Cancel handler of the abandon-questionnaire dialog. It only dismisses the dialog it holds, so
 * the questionnaire stays open with its answers.
 */
package com.elvitec.android.health.psq;

import com.elvitec.android.health.widget.dialog.ConfirmDialog;

/**
 * 放弃填写对话框的取消：关闭对话框，继续填写。
 */
class ExitCancelListener implements ConfirmDialog.ConfirmDialogListener {
	private final KYHealthPSQActivity activity;
	private final ConfirmDialog dialog;

	ExitCancelListener(KYHealthPSQActivity activity, ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(ConfirmDialog confirmDialog) {
		dialog.dismiss();
	}
}
