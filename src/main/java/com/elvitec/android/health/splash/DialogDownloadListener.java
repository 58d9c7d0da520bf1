/*
 * Download button of the update dialog: records "true" in dialogResult, dismisses the dialog and
 * opens updateUrl with an ACTION_VIEW intent.
 */
package com.elvitec.android.health.splash;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.elvitec.android.health.widget.dialog.ConfirmDialog;

/**
 * 下载新版本: 关闭提示, 用浏览器打开下载地址; 之后按返回键退出应用。
 */
class DialogDownloadListener implements ConfirmDialog.ConfirmDialogListener {

	final KYSplashActivity activity;

	DialogDownloadListener(KYSplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(ConfirmDialog dialog) {
		activity.dialogResult = "true";
		dialog.dismiss();
		// A null or empty updateUrl starts no activity, though the dialog is still dismissed.
		if (!TextUtils.isEmpty(activity.updateUrl)) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.updateUrl)));
		}
	}
}
