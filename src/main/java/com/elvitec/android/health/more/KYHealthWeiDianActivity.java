/*
 * Hosts the web store page in a WebView and keeps all link navigation inside it. initialize wires
 * the action bar, the web and chrome clients, the download and long-press handlers, and settings
 * for JavaScript, zoom and a wide viewport, then loads the store path on the configured web host.
 * The back key walks the page history before leaving, and finish stops loading and clears history
 * first. onActivityResult forwards results to the share service's SSO handler.
 */
package com.elvitec.android.health.more;

import com.elvitec.android.health.ApiConfig;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.widget.ActionBar;

public class KYHealthWeiDianActivity extends BaseActivity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initialize() {
		setContentView(R.layout.kyun_activity_more_wei_dian);
		this.progressBar = (ProgressBar) findViewById(R.id.kyun_health_probar);
		// A max of 100 matches the 0–100 progress scale that WebView reports.
		progressBar.setMax(100);

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(R.string.ky_str_more_my_wd_hint);
		actionBar.setBackAction(new WeiDianBackAction(this, actionBar));
		actionBar.setViewPlusVisibility(true);
		TextView addView = (TextView) findViewById(R.id.actionbar_plus);
		actionBar.setViewPlusAction(new PlusActionListener(this, addView));
		this.webView = (WebView) findViewById(R.id.kyun_health_know_webview);
		webView.setWebViewClient(new WeiDianWebViewClient());
		// 100 means the page opens at 100 percent scale.
		webView.setInitialScale(100);
		webView.requestFocus();
		webView.setWebChromeClient(new WeiDianChromeClient(this, actionBar));
		webView.setDownloadListener(new WeiDianDownloadListener(this));
		webView.setOnLongClickListener(new LongClickListener(this));
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// 524288 bytes is a 512 KiB cap on the application cache.
		webSettings.setAppCacheMaxSize(524288L);
		webSettings.setAppCacheEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		// This encoding applies only to pages that declare no charset of their own.
		webSettings.setDefaultTextEncodingName("gb2312");
		// 支持双击缩放
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		String url = ApiConfig.webHost + "/store";
		this.webView.loadUrl(url);
	}

	@Override
	protected void initViews() {

	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Assigned in initialize before any lifecycle or key callback uses them.
	 */
	ProgressBar progressBar;
	WebView webView;
	String shareTitle = "";
	String shareUrl = "";

	@Override
	public void finish() {
		webView.stopLoading();
		webView.clearHistory();
		super.finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	/**
	 * 获取到分享授权的返回数据 ．
	 *
	 * @param requestCode
	 *            请求Code ．
	 * @param resultCode
	 *            返回的Code ．
	 * @param data
	 *            返回的数据 ．
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Asks the share service config for an SSO handler keyed by requestCode; a null handler
		// means this result is not an authorization callback and it is ignored.
		super.onActivityResult(requestCode, resultCode, data);
		/** 处理SSO授权回调 ． */
		com.umeng.socialize.sso.UMSsoHandler ssoHandler = com.umeng.socialize.controller.UMServiceFactory.getUMSocialService("com.umeng.share").getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * 处理返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key steps back through web history while any exists, and only then leaves the
		// activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class WeiDianWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every clicked link in this same view and returns true to tell WebView the host
			// handled it, so no external browser opens.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Hides the progress bar once any page finishes loading.
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			// Any load error shows a dialog with WebView's own description text.
			AlertDialog dlg = new AlertDialog.Builder(KYHealthWeiDianActivity.this).create();
			dlg.setTitle("ERROR");
			dlg.setMessage(description);
			dlg.setButton("OK", new DialogOkListener(this));
			dlg.show();
		}
	}
}
