/*
 * Shows a web page named by intent extras in a WebView, with a progress bar, a share action in the
 * action bar and two buttons. The left button jumps to an app screen picked by the "module" extra,
 * and the right button shares the page. The title the WebView reports is kept in webTitle and
 * passed to the share board along with shareUrl, or url when shareUrl is empty.
 * ActivityWebViewClient keeps http and https navigation inside the WebView and hands other schemes
 * to the system, while pageStarted decides whether the progress bar hides when a page finishes.
 * Back first walks the WebView history before the screen closes.
 */
package com.elvitec.android.health.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.utils.AppUtils;
import com.elvitec.android.health.utils.ScreenshotUtils;
import com.elvitec.android.health.utils.ShareUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.widget.TipBar;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.umeng.socialize.UMShareAPI;

public class ActivityWebviewActivity extends BaseActivity {
    private WebView webView;
    private ProgressBar progressBar;
    private Button leftButton, rightButton;
    /**
     * Set in onPageStarted and cleared in shouldOverrideUrlLoading. onPageFinished hides the
     * progress bar only while it is true.
     */
    private boolean pageStarted = false;
    private String module = "";
    private ActionBar actionBar;
    private String shareUrl = "";
    private String title = "";
    private String url = "";
    /**
     * Filled by onReceivedTitle with the loaded page's own title, and used as share text next to
     * the intent's title.
     */
    private String webTitle = "";

    @Override
    protected void initVariables() {
        actionBar = (ActionBar) findViewById(R.id.actionBar);
        Intent intent = getIntent();
        // The extras replace the empty-string defaults; getStringExtra yields null for any extra
        // that is absent.
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        module = intent.getStringExtra("module");
        shareUrl = intent.getStringExtra("shareUrl");
        intent.getIntExtra("TAG", -1);
        TextView actionbar_plus = (TextView) findViewById(R.id.actionbar_plus);
        actionBar.setTitle(title);
        actionBar.setBackAction(new ActionBar.Action() {

            @Override
            public void performAction(View v) {
                finish();
            }

            @Override
            public int getDrawable() {
                return -1;
            }
        });
        // The share action first caches a screenshot of the WebView through ScreenshotUtils, then
        // opens the share board. On one device brand it also shows a note when either storage
        // permission is missing, without requesting either.
        actionBar.setViewPlusAction(new ActionBar.Action() {

            @Override
            public void performAction(View v) {
                ScreenshotUtils.saveViewCache(findViewById(R.id.wv_web_view));
                Logger.d("shareUrl" + shareUrl);
                RxPermissions permissionHelper = new RxPermissions(ActivityWebviewActivity.this);
                if (BrandUtil.isBrandHuawei()) {
                    if (!permissionHelper.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
                            || !permissionHelper.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        TipBar.make(findViewById(R.id.rl_root_webview), "读写存储权限使用说明:\n使用分享功能", 4, 2).show();
                    }
                }
                // A non-empty shareUrl is shared in place of the loaded url.
                if (!StringUtils.isEmpty(shareUrl))
                    ShareUtils.showWebShareBoardWithLogo(ActivityWebviewActivity.this, title, webTitle, shareUrl, "0");
                else
                    ShareUtils.showWebShareBoardWithLogo(ActivityWebviewActivity.this, title, webTitle, url, "0");
            }

            @Override
            public int getDrawable() {
                return R.drawable.share_iv_seletor;
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_webview);
        webView = (WebView) findViewById(R.id.wv_web_view);

        webView.setWebViewClient(new ActivityWebViewClient());

        // An initial scale of 100 means 100 percent, so the page starts unzoomed.
        webView.setInitialScale(100);
        webView.requestFocus();
        webView.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            public void onReceivedTitle(WebView view, String title) {
                webTitle = title;
                super.onReceivedTitle(view, title);
            }
        });
        // The catch keeps a download link with no app to handle it from crashing the screen; it
        // only logs.
        webView.setDownloadListener(new DownloadListener() {// 下载链接交由系统打开

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger.d("no app to open download " + url);
                }
            }
        });
        // Returning true consumes the long press, so the WebView shows no selection or context
        // menu.
        webView.setOnLongClickListener(new View.OnLongClickListener() { // 屏蔽长按

            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Appends " vendorapp/" and the version name to the default user agent, for example "...
        // vendorapp/2.3.1", so the page receives the app version with each request.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " vendorapp/" + AppUtils.getVersionName(this));
        // Together with overview mode, the page is laid out at its declared viewport width and
        // then zoomed out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.loadUrl(url);
    }

    @Override
    protected void initListeners() {
        // leftButton and rightButton are assigned in initViews and must be non-null here.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void finish() {
        // Stops any load in progress and drops the back history before the activity closes.
        webView.stopLoading();
        webView.clearHistory();
        super.finish();
    }

    @Override
    protected void initViews() {
        leftButton = (Button) findViewById(R.id.bt_left);
        rightButton = (Button) findViewById(R.id.bt_right);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_activity_webview;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_left:
                Logger.d("module" + module);
                // Maps module to a target: "everyday" and "plan" open MainActivity with position 2
                // and 1, and four other values open their own screens. An unknown value returns
                // without navigating.
                if (!StringUtils.isEmpty(module)) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    if ("everyday".equals(module)) {
                        bundle.putInt("position", 2);
                        intent.setClass(this, MainActivity.class);
                        intent.putExtras(bundle);
                    } else if ("survey".equals(module)) {
                        intent.setClass(this, CHQActivity.class);
                    } else if ("point".equals(module)) {
                        intent.setClass(this, MyPointActivity.class);
                    } else if ("vip".equals(module)) {
                        intent.setClass(this, BeOpenedHealthConsultantActivity.class);
                    } else if ("group".equals(module)) {
                        intent.setClass(this, MyGroupActivity.class);
                    } else if ("plan".equals(module)) {
                        bundle.putInt("position", 1);
                        intent.setClass(this, MainActivity.class);
                        intent.putExtras(bundle);
                    } else {
                        return;
                    }
                    // With CLEAR_TOP, if the target activity is already in the task, the
                    // activities above it are closed instead of a second copy being stacked.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;
            case R.id.bt_right:
                // Same share flow as the action-bar button, without the storage-permission note.
                ScreenshotUtils.saveViewCache(findViewById(R.id.wv_web_view));
                Logger.d("shareUrl" + shareUrl);
                if (!StringUtils.isEmpty(shareUrl))
                    ShareUtils.showWebShareBoardWithLogo(ActivityWebviewActivity.this, title, webTitle, shareUrl, "0");
                else
                    ShareUtils.showWebShareBoardWithLogo(ActivityWebviewActivity.this, title, webTitle, url, "0");
                break;
            default:
                break;
        }

    }

    class ActivityWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // A finish that follows an overridden navigation, with no new onPageStarted, leaves
            // the bar as it is.
            if (pageStarted) {
                progressBar.setVisibility(View.GONE);
            }

        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            pageStarted = true;
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any error reported through this callback shows a dialog, and its OK button closes
            // the whole activity.
            AlertDialog dialog = new AlertDialog.Builder(ActivityWebviewActivity.this).create();
            // 标题
            dialog.setTitle("ERROR");
            // 内容
            dialog.setMessage(description);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            dialog.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // http and https links load in the same WebView. Any other scheme goes to the system
            // as ACTION_VIEW, and failures, such as no app handling the scheme, are ignored.
            if (!TextUtils.isEmpty(url) && (url.startsWith("http:") || url.startsWith("https:"))) {
                view.loadUrl(url);
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
            pageStarted = false;
            // Returning true tells the WebView not to load the URL itself, since it was already
            // loaded or handed off above.
            return true;
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // Back goes to the previous page while the WebView has history, and falls through to the
        // default behaviour on the first page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share SDK so that share flows started from this screen
        // receive their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any progress indicator ShareUtils left open when the user comes back from a share
        // target.
        ShareUtils.dismissProgress();
    }
}
