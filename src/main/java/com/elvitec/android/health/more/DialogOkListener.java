/*
 * The OK button of the page-error alert dismisses the alert. The WebViewClient argument is not
 * kept.
 */
package com.elvitec.android.health.more;

import android.content.DialogInterface;
import android.webkit.WebViewClient;

/**
 * 网页加载出错提示框的确定：关闭提示框。
 */
class DialogOkListener implements DialogInterface.OnClickListener {

	DialogOkListener(WebViewClient client) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
