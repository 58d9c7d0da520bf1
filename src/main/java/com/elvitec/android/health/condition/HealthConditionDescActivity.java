/*
 * Shows a web page in an embedded WebView, with the page address and action-bar title read from
 * the launching intent's "descUrl" and "descName" extras. The action bar's plus view shares that
 * same title and address. The WebViewClient keeps every followed link inside the view, hides the
 * progress bar when a page finishes, and reports load failures in a dialog. Back, forward and
 * refresh buttons and the hardware back key move through the WebView's own history. Lifecycle
 * callbacks report to the analytics agent, and activity results go to the social SSO handler.
 */
package com.elvitec.android.health.condition;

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
import com.elvitec.android.health.baseview.ArticleShareListener;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.baseview.ErrorDialogClickListener;
import com.elvitec.android.health.baseview.WebViewBackListener;
import com.elvitec.android.health.baseview.WebViewChromeClient;
import com.elvitec.android.health.baseview.WebViewDownloadListener;
import com.elvitec.android.health.baseview.WebViewLongClickListener;
import com.elvitec.android.widget.ActionBar;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Suppresses the lint warning about enabling JavaScript in the settings below.
 */
@SuppressLint("SetJavaScriptEnabled")
public class HealthConditionDescActivity extends BaseActivity {
	
	WebView webView;
	ProgressBar progressBar;
	String titleText = "";
	String urlText = "";
	
	@Override
	protected void initialize() {
		setContentView(R.layout.kyun_activity_health_condition_desc);
		progressBar = (ProgressBar)findViewById(R.id.kyun_health_probar);
		// WebView load progress runs from 0 to 100, so a max of 100 lets progress values be used
		// directly.
		progressBar.setMax(100);
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		Intent intent = this.getIntent();
		String descUrl = intent.getStringExtra("descUrl");
		actionBar.setTitle(intent.getStringExtra("descName"));
		actionBar.setBackAction(new WebViewBackListener(this, actionBar));
		actionBar.setViewPlusVisibility(true);
		TextView socialTextView = (TextView)findViewById(R.id.actionbar_plus);
		actionBar.setViewPlusAction(new ArticleShareListener(this, socialTextView, intent.getStringExtra("descName"), descUrl));
		// initViews must run first because it assigns webView, which the next lines configure.
		initViews();
		webView.setWebViewClient(new DescWebViewClient());
		// Starts at 100 percent scale.
		webView.setInitialScale(100);
		webView.requestFocus();
		webView.setWebChromeClient(new WebViewChromeClient(this, actionBar));
		webView.setDownloadListener(new WebViewDownloadListener(this));
		webView.setOnLongClickListener(new WebViewLongClickListener(this));
		// WebSettings 调整  
        WebSettings webSettings = webView.getSettings();    
        webSettings.setJavaScriptEnabled(true);  
        // The application cache is limited to 1024*512 = 524288 bytes, which is 512 KB.
        webSettings.setAppCacheMaxSize(1024*512);  
        webSettings.setAppCacheEnabled(true);  
        webSettings.setSupportZoom(true);  
        webSettings.setBuiltInZoomControls(true);// 启用内置缩放装置  
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);  
        // Used only for pages that do not declare their own charset.
        webSettings.setDefaultTextEncodingName("gb2312");
        // Together with overview mode below, the page is laid out at its wide viewport and zoomed
        // out to fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);      
		webView.loadUrl(descUrl);
	}

	@Override
	protected void initViews() {
		webView = (WebView) findViewById(R.id.kyun_health_condition_webview);
		((Button) findViewById(R.id.kyun_health_know_last_btn))
				.setOnClickListener(this);
		((Button) findViewById(R.id.kyun_health_know_next_btn))
				.setOnClickListener(this);
		((Button) findViewById(R.id.kyun_health_know_refresh_btn))
				.setOnClickListener(this);
	}
	
	class DescWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps navigation in this WebView instead of
			// handing the link to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			progressBar.setVisibility(View.GONE);
		}
		
		

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					HealthConditionDescActivity.this);
			AlertDialog alertDialog = builder.create();
			alertDialog.setTitle("ERROR");
			alertDialog.setMessage(description);
			// Inside this inner class `this` is the DescWebViewClient, not the activity, so the
			// listener receives the client.
			alertDialog.setButton("OK", new ErrorDialogClickListener(this));
			alertDialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kyun_health_know_last_btn: // back
			webView.goBack();
			break;
		case R.id.kyun_health_know_next_btn: // forward
			webView.goForward();
			break;
		case R.id.kyun_health_know_refresh_btn: // refresh
			webView.reload();
			break;
		}
	}

	@Override
	public void finish() {
		// Stops any load in progress and drops the page history before the activity closes.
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Looks up the handler registered for this request code; null means the result is not from
		// a share sign-in flow.
		UMSsoHandler ssoHandler = com.umeng.socialize.controller.UMServiceFactory.getUMSocialService("com.umeng.share")
				.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the page history first and only falls through to default handling, which
		// closes the activity, when there is no earlier page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;  
		}
		return super.onKeyDown(keyCode, event);
	}
}
