/*
 * Dismisses its dialog first, then hands the stored result string to the activity's
 * submitVipChoice. The dialog passed to onClick is ignored.
 */
package com.elvitec.android.health.more.vip;

import com.elvitec.android.health.widget.dialog.ConfirmDialog;

/**
 * 开通VIP对话框的拒绝：关闭对话框并提交拒绝。
 */
class DialogRejectListener implements ConfirmDialog.ConfirmDialogListener {
	private final KYOpenVIPActivity activity;
	private final String result;
	private final ConfirmDialog dialog;

	DialogRejectListener(KYOpenVIPActivity activity, String result, ConfirmDialog dialog) {
		this.activity = activity;
		this.result = result;
		this.dialog = dialog;
	}

	@Override
	public void onClick(ConfirmDialog d) {
		dialog.dismiss();
		activity.submitVipChoice(result);
	}
}
