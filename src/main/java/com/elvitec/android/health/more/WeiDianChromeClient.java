/*
 * Drives the shop page's progress bar from the web view's load progress, and copies each received
 * page title and the current URL into the activity's share fields.
 */
package com.elvitec.android.health.more;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.elvitec.android.widget.ActionBar;

/**
 * 微店网页的加载进度；记下网页标题和地址，供分享使用。
 */
class WeiDianChromeClient extends WebChromeClient {
	private final KYHealthWeiDianActivity activity;

	WeiDianChromeClient(KYHealthWeiDianActivity activity, ActionBar actionBar) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// At 100 the bar hides; any lower value shows it again if an earlier load hid it, so the
		// next page load is visible too.
		if (newProgress == 100) {
			activity.progressBar.setVisibility(View.GONE);
		} else {
			if (View.GONE == activity.progressBar.getVisibility()) {
				activity.progressBar.setVisibility(View.VISIBLE);
			}
			activity.progressBar.setProgress(newProgress);
		}
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		activity.shareTitle = title;
		activity.shareUrl = view.getUrl();
	}
}
