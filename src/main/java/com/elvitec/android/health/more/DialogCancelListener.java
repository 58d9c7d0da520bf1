/*
 * The "no" button of a group-detail confirmation only dismisses the stored dialog. The activity
 * field is not used.
 */
package com.elvitec.android.health.more;

import com.elvitec.android.health.widget.dialog.ConfirmDialog;

/**
 * 群组详情确认框的“否”：关闭对话框。
 */
class DialogCancelListener implements ConfirmDialog.ConfirmDialogListener {
	private final KYGroupDetailActivity activity;
	private final ConfirmDialog dialog;

	DialogCancelListener(KYGroupDetailActivity activity, ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(ConfirmDialog confirmDialog) {
		dialog.dismiss();
	}
}
