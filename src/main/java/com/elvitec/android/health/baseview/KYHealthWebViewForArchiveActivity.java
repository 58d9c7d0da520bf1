/*
 * Displays a web page in a WebView inside the same layout of progress bar, action bar and
 * previous/next/refresh buttons, configured from the Intent extras "url", "title" and "TAG".
 * initialize looks up the views and calls initViews before the TAG switch, since the switch hides
 * or reads the buttons that initViews assigns. The switch then sets up share actions and
 * visibility, and the WebView is configured and loaded last. Here the WebView also turns on DOM
 * storage and file access, and keeps its app cache in the application's cache directory with an 8
 * MB limit. Navigation stays inside the WebView, errors show a dialog, and back steps through page
 * history first.
 */
package com.elvitec.android.health.baseview;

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
import com.elvitec.android.health.util.ActivityCollector;
import com.elvitec.android.widget.ActionBar;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("SetJavaScriptEnabled")
public class KYHealthWebViewForArchiveActivity extends BaseActivity {

	WebView webView;
	ProgressBar progressBar;

	private Button nextButton;
	private Button lastButton;
	/**
	 * Assigned only in the questionnaire case (TAG 3); otherwise it stays the empty string.
	 */
	String tipText="";
	
	@Override
	protected void initialize() {
		setContentView(R.layout.kyun_activity_webview);
		ActivityCollector.getInstance().addActivity(this);
		ActivityCollector.getInstance().addActivity(this);
		progressBar = (ProgressBar) findViewById(R.id.kyun_health_probar);
		progressBar.setMax(100);
		final ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		Intent intent = this.getIntent();
		String url = intent.getStringExtra("url");// / 要加载的网络地址
		String title = intent.getStringExtra("title");
		// Defaults to -1 when the extra is missing, which the switch treats as the default case
		// with all controls shown.
		int TAG = intent.getIntExtra("TAG",-1);
		final TextView actionbar_plus = (TextView) this.findViewById(R.id.actionbar_plus);
		actionBar.setTitle(title);
		actionBar.setBackAction(new WebViewBackListener(this,actionBar));
		
		initViews();
		
		// 3 sets up a questionnaire share, 4 hides previous/next, 5 hides them and adds an article
		// share, and 6 hides the entire bottom bar.
		switch (TAG) {
		case 3:
			String sharedUrl = intent.getStringExtra("sharedUrl");
			String hasTested = intent.getStringExtra("hasTested");
			lastButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
			/**
			 * 问卷
			 */
			String wjText = title+((title.endsWith("测试"))?"":"测试");// 问卷·测试
			// Only the exact string "no" produces the in-progress text; anything else produces the
			// completed text.
			if (hasTested.equals("no")) {
				tipText = "我正在做"+wjText+"问卷！";
			} else {
				tipText = "我参与了"+wjText+"，你也来试试吧~";
			}
			actionBar.setViewPlusAction(new QuestionnaireShareListener(this, actionbar_plus, sharedUrl));
			break;
		case 4:
			lastButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
			break;
		case 5:{
			lastButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
			actionBar.setViewPlusAction(new ArticleShareListener(this, actionbar_plus,title,url));
			break;
		}
		case 6: {
			findViewById(R.id.kyun_health_know_bottom_layout).setVisibility(View.GONE);
			break;
			}
		default:
			break;
		}
		
		webView = (WebView) findViewById(R.id.kyun_health_webview);

		webView.setWebViewClient(new ArchiveWebViewClient());

		webView.requestFocus();// 支持获取手势焦点
		webView.setWebChromeClient(new WebViewChromeClient(this,actionBar));

		webView.setDownloadListener(new WebViewDownloadListener(this));

		webView.setOnLongClickListener(new WebViewLongClickListener(this));

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		// 开启离线缓存
		webSettings.setDomStorageEnabled(true);
		// The app cache lives in the application's private cache directory, so it goes when the
		// app's cache is cleared.
		webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
		webSettings.setAppCacheMaxSize(8 * 1024 * 1024);// 设置缓冲大小，8M

		// 是否允许访问文件
		webSettings.setAllowFileAccess(true);
		// 是否开启应用缓存
		webSettings.setAppCacheEnabled(true);

		// 下面三行代码实现双指缩放
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		// Used as the fallback charset only for pages that state no encoding.
		webSettings.setDefaultTextEncodingName("gb2312");
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		// Unlike the other web activity, no initial scale is set here, so the WebView's default
		// scaling applies.
		webView.loadUrl(url);// 开始加载网页
		// 如果页面中链接，如果希望点击链接继续在当前browser中响应，
		// 而不是新开Android的系统browser中响应该链接，必须覆盖 webview的WebViewClient对象。    		
	}
	
	@Override
	protected void initViews() {
		lastButton = (Button) findViewById(R.id.kyun_health_know_last_btn);
		lastButton.setOnClickListener(new LastButtonClickListener(this));

		nextButton = (Button) findViewById(R.id.kyun_health_know_next_btn);
		nextButton.setOnClickListener(new NextButtonClickListener(this));

		Button refreshBtn = (Button) findViewById(R.id.kyun_health_know_refresh_btn);
		refreshBtn.setOnClickListener(new RefreshButtonClickListener(this));

	}

	/**
	 * 
	 * 实现网页中的链接的操作
	 * 
	 */
	class ArchiveWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			// Hidden on the first finished load and not shown again by this class.
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url); // 根据传入的参数再去加载新的网页
			return true;// 表示当前WebView可以处理打开新网页的请求，不用借助系统浏览器
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Shows the WebView's error description; the listener is given the client instance,
			// since this inside this inner class is the client.
			AlertDialog ad = new AlertDialog.Builder(KYHealthWebViewForArchiveActivity.this).create();
			ad.setTitle("ERROR");
			ad.setMessage(description);
			ad.setButton("OK", new ErrorDialogClickListener(this));
			ad.show();
		}
	}

	@Override
	public void finish() {
		// Expects webView to have been set by initialize; loading is stopped and history cleared
		// before closing.
		webView.stopLoading();
		webView.clearHistory();
		super.finish();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Matched by the MobclickAgent call in onPause to bracket the analytics session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onClick(View v) {
	}

	/**
	 * 改变 WebView 的 back 的 Action.即拦截返回键. 不会覆盖到 WebView 的 back 的 Action(这个Action
	 * 就是goBack()动作.处理关于HTML 文档的历史浏览记录. Action 会覆盖someView.canGoBack() &&
	 * someView.goBack();
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page only while history exists; otherwise default handling
		// ends the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
