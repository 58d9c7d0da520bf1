/*
 * Shows the page named by the "url" intent extra in a WebView, with a progress bar,
 * back/forward/refresh buttons, a share action and an error dialog. The action bar and system back
 * keys walk the WebView history first and only leave the screen once there is none. The URL stored
 * at start is what the share action sends, whatever page is shown later. finish() tears down the
 * WebView before the activity closes.
 */
package com.elvitec.android.health.plan;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.baseview.BaseActivity;
import com.elvitec.android.health.baseview.WebViewDownloadListener;
import com.elvitec.android.health.util.ActivityCollector;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.widget.ActionBar.Action;
import com.umeng.socialize.sso.UMSsoHandler;

public class KYHealthPlanDetailActivity extends BaseActivity{
		
	WebView webView;
	ProgressBar progressBar;
	/**
	 * Compared with the page title in onReceivedTitle; it stays empty here, so both branches there
	 * set the action bar to the page's own title.
	 */
	String title = "";
	/**
	 * Kept for the share action; navigation inside the WebView does not change it.
	 */
	String url = "";

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void initialize() {
		setContentView(R.layout.kyun_activity_webview);
		ActivityCollector.getInstance().addActivity(this);
		ActivityCollector.getInstance().addActivity(this);
		progressBar = (ProgressBar) findViewById(R.id.kyun_health_probar);
		progressBar.setMax(100);
		
		final ActionBar actionBar = (ActionBar) this.findViewById(R.id.actionbar);
		Intent intent = this.getIntent();
		String pageUrl = url = intent.getStringExtra("url");
		actionBar.setTitle(intent.getStringExtra("title"));

		actionBar.setBackAction(new Action() {
			@Override
			public int getDrawable() {
				return R.drawable.ky_actionbar_back_selector;
			}

			@Override
			public void performAction(View view) {
				// Steps back through page history first; the activity closes only when there is
				// nothing to go back to.
				if(webView.canGoBack()){
					webView.goBack();
				}else{
					KYHealthPlanDetailActivity.this.finish();
					KYHealthPlanDetailActivity.this.overridePendingTransition(R.anim.go_in, R.anim.go_out);
				}
			}
		});

		final TextView plusView = (TextView) this.findViewById(R.id.actionbar_plus);
		actionBar.setViewPlusVisibility(true);
		actionBar.setViewPlusAction(new Action() {
			@Override
			public int getDrawable() {
				return R.drawable.ky_actionbar_shared_selector;
			}
			@Override
			public void performAction(View view) {
				// Hides the plus view for the duration of the share call and shows it again as
				// soon as that call returns.
				plusView.setVisibility(View.GONE);
				KYHealthShared.SharedUtil.WebSharedShow(KYHealthPlanDetailActivity.this, url);
				plusView.setVisibility(View.VISIBLE);
			}
		});
		
		
		
		initViews();
		
		webView.setWebViewClient(new DetailWebViewClient());
		webView.setInitialScale(100);
		webView.requestFocus();
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// The bar is hidden at 100 and shown again for any lower value, so it reappears
				// whenever a new load starts.
				if (progress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(progress);
				}
			}
			public void onReceivedTitle(WebView view, String title){
				String normalTitle = KYHealthPlanDetailActivity.this.title;
				if(!normalTitle.equals(title)){
					actionBar.setTitle(title);
				}else{
					actionBar.setTitle(normalTitle);
				}
				
			}
		});
		
		webView.setDownloadListener(new WebViewDownloadListener(this));
		webView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes every long press, so the WebView's own long-press
				// handling never runs.
				return true;
			}
		});
		
		webView.loadUrl(pageUrl);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// 1024 * 512 = 524288 bytes, i.e. a 512 KB app cache limit.
		settings.setAppCacheMaxSize(1024 * 512);
		settings.setAppCacheEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		// Used only for pages that do not declare their own charset.
		settings.setDefaultTextEncodingName("gb2312");
		settings.setUseWideViewPort(true);// 关键点
		// Together with the wide viewport this zooms out so the page's full width fits the screen
		// on first load.
		settings.setLoadWithOverviewMode(true);
	}

	@Override
	protected void initViews() {
		webView = (WebView) findViewById(R.id.kyun_health_webview);
		((Button) findViewById(R.id.kyun_health_know_last_btn)).setOnClickListener(this);
		((Button) findViewById(R.id.kyun_health_know_next_btn)).setOnClickListener(this);
		((Button) findViewById(R.id.kyun_health_know_refresh_btn)).setOnClickListener(this);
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

	class DetailWebViewClient extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every link in this same WebView; returning true keeps navigation from leaving
			// the app.
			view.loadUrl(url);
			return true;
		}
		public void onPageFinished(WebView view, String url) {
			progressBar.setVisibility(View.GONE);
		}
		
		public void onReceivedError(WebView web, int code, String desc, String surl) {
			AlertDialog alertDialog = new AlertDialog.Builder(KYHealthPlanDetailActivity.this).create();
		    alertDialog.setTitle("ERROR");
		    alertDialog.setMessage(desc);
		    // The OK button only closes the dialog; the page is left as it was when the error
		    // occurred.
		    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		            return;
		    }});
		    alertDialog.show();
		}
	} 

	public void finish(){
		// Stops the load and detaches the WebView from its layout before destroy(); after this any
		// use of webView, such as the back-key check, acts on a destroyed view.
		webView.stopLoading();
		webView.clearHistory();
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.kyun_health_webview_layout);
		layout.removeView(webView);
		webView.removeAllViews();
		webView.destroy();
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
	 * 根据requestCode获取对应的SsoHandler
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the social sharing library's SSO handler for this request code,
		// so logins started by the share action can finish; codes with no handler are ignored.
		UMSsoHandler ssoHandler = com.umeng.socialize.controller.UMServiceFactory
				.getUMSocialService("com.umeng.share").getConfig()
				.getSsoHandler(requestCode);

		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through WebView history while it can; otherwise the default handling closes
		// the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
	    } else {
	    	return super.onKeyDown(keyCode, event);
	    }
	}
}
