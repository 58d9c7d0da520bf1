/*
 * Shows a web page in a WebView with back, forward and refresh buttons and an action-bar plus
 * action. All link navigation stays inside the WebView, and the hardware back key steps back
 * through its history before leaving the screen. Each resume records a module visit. Activity
 * results are forwarded to the social-share single-sign-on handler so authorization can finish.
 * finish stops loading and clears history before closing, and load errors pop up a dialog with the
 * error description.
 */
package com.elvitec.android.health.more;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.baseview.ErrorDialogClickListener;
import com.elvitec.android.health.baseview.WebViewBackListener;
import com.elvitec.android.health.baseview.WebViewChromeClient;
import com.elvitec.android.health.baseview.WebViewDownloadListener;
import com.elvitec.android.health.baseview.WebViewLongClickListener;
import com.elvitec.android.health.util.HttpUtil;
import com.elvitec.android.widget.ActionBar;

public class KYFamilyCareActivity extends BaseActivity {

	ProgressBar progressBar;
	WebView webView;

	String pageTitle = "";
	String pageMessage = "";

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initialize() {
		setContentView(R.layout.kyun_activity_family_care);
		progressBar = (ProgressBar) findViewById(R.id.kyun_health_probar);
		// Sets a 0–100 scale for the progress bar.
		progressBar.setMax(100);
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(R.string.ky_str_more_family_care_hint);
		actionBar.setBackAction(new WebViewBackListener(this,actionBar));
		actionBar.setViewPlusVisibility(true);
		final TextView plusAction = (TextView) findViewById(R.id.actionbar_plus);
		actionBar.setViewPlusAction(new FamilyCarePlusAction(this,plusAction));
		// Runs before webView is assigned. This works only because the buttons touch webView when
		// clicked, which happens after initialize returns.
		initViews();
		webView = (WebView) findViewById(R.id.kyun_health_know_webview);
		webView.setWebViewClient(new FamilyCareWebViewClient());
		webView.setInitialScale(100);
		webView.requestFocus();
		webView.setWebChromeClient(new WebViewChromeClient(this,actionBar));
		webView.setDownloadListener(new WebViewDownloadListener(this));
		webView.setOnLongClickListener(new WebViewLongClickListener(this));
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// 1024 * 512 = 524288 bytes, a 512 KiB application cache.
		settings.setAppCacheMaxSize(1024 * 512);
		settings.setAppCacheEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		// Applies only to pages that declare no encoding of their own.
		settings.setDefaultTextEncodingName("gb2312");
		// Together with overview mode below, this makes pages lay out at their declared viewport
		// width and zoom out to fit the screen.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		webView.loadUrl("http://www.care-portal.example/weixin/careprocess.jsp");
	}

	@Override
	protected void initViews() {
		Button kyun_health_know_last_btn = (Button) findViewById(R.id.kyun_health_know_last_btn);
		kyun_health_know_last_btn.setOnClickListener(this);
		Button kyun_health_know_next_btn = (Button) findViewById(R.id.kyun_health_know_next_btn);
		kyun_health_know_next_btn.setOnClickListener(this);
		Button kyun_health_know_refresh_btn = (Button) findViewById(R.id.kyun_health_know_refresh_btn);
		kyun_health_know_refresh_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kyun_health_know_last_btn:
			webView.goBack();
			break;
		case R.id.kyun_health_know_next_btn:
			webView.goForward();
			break;
		case R.id.kyun_health_know_refresh_btn:
			webView.reload();
			break;
		}
	}

	@Override
	public void finish() {
		// Stops any pending load and drops the history before the activity closes.
		webView.stopLoading();
		webView.clearHistory();
		super.finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
		// Runs on every resume, so returning to this screen from another one records another
		// visit.
		HttpUtil.uploadModuleVisit(this,"5");
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	// 分享 SSO 授权回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		com.umeng.socialize.sso.UMSsoHandler ssoHandler = com.umeng.socialize.controller.UMServiceFactory
				.getUMSocialService("com.umeng.share").getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key walks WebView history first; only with no history left does it fall
			// through to the default, which closes the activity.
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	class FamilyCareWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps each link inside this WebView instead
			// of handing it to an external browser.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Hidden after the first finished page; nothing in this class makes it visible again.
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Each failed load opens its own dialog, so several errors produce several dialogs.
			final AlertDialog builder = new AlertDialog.Builder(
					KYFamilyCareActivity.this).create();
			builder.setTitle("ERROR");
			builder.setMessage(description);
			builder.setButton("OK", new ErrorDialogClickListener(this));
			builder.show();
		}
	}
}
