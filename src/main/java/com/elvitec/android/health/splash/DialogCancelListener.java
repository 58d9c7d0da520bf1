/*
 * Decline button of the update dialog: records "false" in dialogResult, dismisses the dialog and
 * posts welcomeRunnable to continue into the app.
 */
package com.elvitec.android.health.splash;

import com.elvitec.android.health.widget.dialog.ConfirmDialog;

/**
 * 不更新: 关闭提示并进入应用。
 */
class DialogCancelListener implements ConfirmDialog.ConfirmDialogListener {

	final KYSplashActivity activity;

	DialogCancelListener(KYSplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(ConfirmDialog dialog) {
		activity.dialogResult = "false";
		dialog.dismiss();
		activity.handler.post(activity.welcomeRunnable);
	}
}
