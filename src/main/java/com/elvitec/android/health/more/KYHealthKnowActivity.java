/*
 * Shows the health knowledge pages in a WebView, starting from an index page under
 * ApiConfig.webHost, with back, forward and reload buttons. initialize sets up the action bar and
 * calls initViews to find the WebView and wire the buttons. It then attaches the clients, starts
 * loading and applies the settings. The activity registers with ActivityCollector until onDestroy
 * and consumes long presses on the page. It also fits wide pages to the screen width, and detaches
 * and destroys the WebView when finishing.
 */
package com.elvitec.android.health.more;

import com.elvitec.android.health.ApiConfig;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.webkit.DownloadListener;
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
import com.elvitec.android.health.util.ActivityCollector;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.widget.ActionBar.ViewAction;

/**
 *
 * @Description 健康保健
 *
 */
public class KYHealthKnowActivity extends BaseActivity {

	WebView webView;
	ProgressBar progressBar;
	String currentUrl = "", pendingUrl = "";

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initialize() {
		setContentView(R.layout.kyun_activity_webview);
		// Paired with removeActivity in onDestroy, so the collector holds this screen only while
		// it exists.
		ActivityCollector.getInstance().addActivity(this);
		progressBar = (ProgressBar) findViewById(R.id.kyun_health_probar);
		progressBar.setMax(100);
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(R.string.ky_str_more_health_knowledge_hint);
		actionBar.setBackAction(new ViewAction() {
			@Override
			public void performAction(View view) {
				finish();
			}
		});
		actionBar.setViewPlusVisibility(true);
		TextView plus = (TextView) findViewById(R.id.actionbar_plus);
		actionBar.setViewPlusAction(new ViewAction() {

			@Override
			public void performAction(View view) {
			}
		});
		// initViews assigns webView, so it must come before every call below.
		initViews();
		webView.setWebViewClient(new KnowWebViewClient());
		// 调整到100%
		webView.setInitialScale(100);
		webView.requestFocus();
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Hides the bar at 100 and shows it again when a later load reports progress.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					if (View.GONE == progressBar.getVisibility()) {
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(newProgress);
				}
			}
		});
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				// 链接开始下载
				Uri uri = Uri.parse(url);
				// The URL goes to any app that handles ACTION_VIEW. With none, the exception is
				// dropped and the download does nothing.
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
				}
			}
		});
		// 屏蔽长按事件
		webView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the WebView's own long-press handling
				// does not run.
				return true;
			}
		});
		webView.loadUrl(ApiConfig.webHost + "/pages/html/knowledge/index.html");
		WebSettings ws = webView.getSettings();
		// 设置支持javascript脚本
		ws.setJavaScriptEnabled(true);
		// 设置最大缓存
		ws.setAppCacheMaxSize(1024 * 1024 / 2);
		// The limit set above is 1024 * 1024 / 2, which is 524288 bytes.
		ws.setAppCacheEnabled(true);
		// 设置支持缩放
		ws.setSupportZoom(true);
		// 设置显示缩放按钮
		ws.setBuiltInZoomControls(true);
		// 设置默认缩放模式
		ws.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		// Default charset for pages that do not declare one.
		ws.setDefaultTextEncodingName("gb2312");

		// 支持viewport
		ws.setUseWideViewPort(true);
		// 内容适应屏幕宽度
		ws.setLoadWithOverviewMode(true);
	}

	@Override
	protected void initViews() {
		webView = (WebView) findViewById(R.id.kyun_health_webview);
		Button lastBtn = (Button) findViewById(R.id.kyun_health_know_last_btn);
		lastBtn.setOnClickListener(this);
		Button nextBtn = (Button) findViewById(R.id.kyun_health_know_next_btn);
		nextBtn.setOnClickListener(this);
		Button refreshBtn = (Button) findViewById(R.id.kyun_health_know_refresh_btn);
		refreshBtn.setOnClickListener(this);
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
		default:
			break;
		}
	}

	@Override
	public void finish() {
		// Loading is stopped and history cleared before the WebView is torn down.
		webView.stopLoading();
		webView.clearHistory();
		// The WebView is removed from its parent layout and destroyed here, so nothing may use it
		// after finish; onDestroy only unregisters the activity.
		RelativeLayout container = (RelativeLayout) findViewById(R.id.kyun_health_webview_layout);
		container.removeView(webView);
		webView.removeAllViews();
		webView.destroy();// 然后调用webView.destory()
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
	protected void onDestroy() {
		ActivityCollector.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		com.umeng.socialize.sso.UMSsoHandler ssoHandler = com.umeng.socialize.controller.UMServiceFactory.getUMSocialService("com.umeng.share").getConfig().getSsoHandler(requestCode);
		// Passes the result to the share service's sign-in handler registered for this request
		// code, if there is one.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	// 设置返回键的功能
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through page history first; with no history, the default handling ends in
		// finish.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 设置跳转链接
	class KnowWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links open in this same WebView, so navigation stays on this screen and feeds the
			// back and forward buttons.
			view.loadUrl(url);
			return true;
		}

		/**
		 * 只要webview加载完成，变对progressbar处理
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			// Hides the bar on finish even if progress never reported 100.
			progressBar.setVisibility(View.GONE);
		}

		/**
		 * 报错信息
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Shows the error description in a dialog whose OK button only closes it.
			AlertDialog alertDialog = new AlertDialog.Builder(KYHealthKnowActivity.this).create();
			alertDialog.setTitle("ERROR");
			alertDialog.setMessage(description);
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					return;
				}
			});
			alertDialog.show();
		}
	}
}
