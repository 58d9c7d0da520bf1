/*
 * Dismisses only the dialog given at construction and sends no request, unlike
 * DialogRejectListener. The dialog passed to onClick is ignored.
 */
package com.elvitec.android.health.more.vip;

import com.elvitec.android.health.widget.dialog.ConfirmDialog;

/**
 * 开通VIP对话框的取消：关闭对话框，VIP服务保持待确认。
 */
class DialogOpenListener implements ConfirmDialog.ConfirmDialogListener {
	private final KYOpenVIPActivity activity;
	private final ConfirmDialog dialog;

	DialogOpenListener(KYOpenVIPActivity activity, ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(ConfirmDialog d) {
		dialog.dismiss();
	}
}
