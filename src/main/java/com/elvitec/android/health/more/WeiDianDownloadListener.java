/*
 * Hands download links from the shop web view to whatever app handles the URL, through an
 * ACTION_VIEW intent.
 */
package com.elvitec.android.health.more;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * 微店网页中的下载链接：交给系统打开。
 */
class WeiDianDownloadListener implements DownloadListener {
	private final KYHealthWeiDianActivity activity;

	WeiDianDownloadListener(KYHealthWeiDianActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// If no app can open the URL, the exception is swallowed and nothing else happens.
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}
}
