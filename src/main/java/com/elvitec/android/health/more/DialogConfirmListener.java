/*
 * The "yes" button of a group-detail confirmation dismisses the dialog. It then passes its action
 * flag to the activity's onActionConfirmed.
 */
package com.elvitec.android.health.more;

import com.elvitec.android.health.widget.dialog.ConfirmDialog;

/**
 * 群组详情确认框的“是”：关闭对话框并执行删除("0")或退出("1")群组。
 */
class DialogConfirmListener implements ConfirmDialog.ConfirmDialogListener {
	private final KYGroupDetailActivity activity;
	private final String actionFlag;
	private final ConfirmDialog dialog;

	DialogConfirmListener(KYGroupDetailActivity activity, String actionFlag, ConfirmDialog dialog) {
		this.activity = activity;
		this.actionFlag = actionFlag;
		this.dialog = dialog;
	}

	@Override
	public void onClick(ConfirmDialog confirmDialog) {
		dialog.dismiss();
		// The dialog is gone before the activity acts on the flag.
		activity.onActionConfirmed(actionFlag);
	}
}
