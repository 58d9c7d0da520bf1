/*
 * A plain click listener that dismisses the dialog it was given. The report-delete confirmation
 * uses it for going back.
 */
package com.elvitec.android.health.more;

import android.app.Dialog;
import android.view.View;

/**
 * 删除体检报告确认框的返回：关闭确认框。
 */
class DialogCloseListener implements View.OnClickListener {
	private final Dialog dialog;

	DialogCloseListener(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
