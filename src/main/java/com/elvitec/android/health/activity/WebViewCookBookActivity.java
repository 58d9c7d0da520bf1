/*
 * Shows a recipe web page in a WebView and adds share, collect-cancel and close actions around it.
 * initVariables reads the intent extras "url", "title", "itemId" and "isCollect" and wires the
 * action bar. initViews configures the WebView and loads url, so initVariables must have run
 * first. As pages load, the chrome client replaces title and url with the current page's values
 * and toggles the close and share buttons. Share asks the page's getcover() script for an image
 * and falls back to a screenshot. The collect button posts a cancel request. finish() tears the
 * WebView down before the activity closes.
 */
package com.elvitec.android.health.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.utils.AppUtils;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.ScreenshotUtils;
import com.elvitec.android.health.utils.ShareUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.health.widget.AlwaysMarqueeTextView;
import com.elvitec.android.health.widget.TipBar;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import okhttp3.Call;
import okhttp3.Request;

public class WebViewCookBookActivity extends BaseActivity {

    /**
     * Created in initViews and destroyed in finish(), so it is unusable once finish() has run.
     */
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Starts as the "url" extra and is then overwritten with the current page address in
     * onReceivedTitle, so sharing always uses the page being viewed.
     */
    private String url = "";
    /**
     * Starts as the "title" extra and is replaced by each page's title; it is the share title.
     */
    private String title = "";
    private String itemId = "";
    /**
     * "1" shows the collect button and keeps share visible; "0" hides share until a page URL ends
     * with "?share"; any other value, including null, leaves share hidden for good.
     */
    private String collectFlag = "";
    private AlwaysMarqueeTextView titleView;
    private ImageView backButton;
    private ImageView shareButton;
    private ImageView collectButton;
    private ImageView closeButton;
    /**
     * Created lazily on the first share tap.
     */
    private RxPermissions permissionHelper;

    /**
     * Posts to "/recipe/collect/cancel/{itemId}" with the login id as userId; when no network is
     * available it does nothing and shows no message.
     */
    private void cancelCollectRequest() {
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            HttpRequestFactory.postApiRequest("/recipe/collect/cancel/" + itemId)
                    .addParams("userId", appInstance.getLoginId())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onBefore(Request request, int id) {
                            super.onBefore(request, id);
                        }

                        @Override
                        public void onAfter(int id) {
                            super.onAfter(id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            ToastUtil.showToastResource(WebViewCookBookActivity.this, R.string.ky_toast_net_failed_again);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (!StringUtils.isEmpty(response)) {
                                // The response code is compared as the string "200". On success
                                // the button is hidden and the application-wide recipe-state flag
                                // is set; any other code toasts the server description.
                                BaseEntity baseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity<Object>>() {
                                }.getType());
                                if ("200".equals(baseEntity.getCode())) {
                                    collectButton.setVisibility(View.INVISIBLE);
                                    appInstance.setRecipeStateChanged(true);
                                } else {
                                    ToastUtil.showToast(WebViewCookBookActivity.this, baseEntity.getDescription());
                                }
                            } else {
                                ToastUtil.showToastResource(getApplicationContext(), R.string.ky_toast_net_failed_again);
                            }
                        }
                    });
        }
    }

    /**
     * Keeps http and https navigation inside this WebView and hands every other scheme to the
     * system.
     */
    class CookWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any load error shows a dialog whose OK button (-2, the negative slot) closes the
            // whole activity, not just the failed page.
            final AlertDialog dialog = new AlertDialog.Builder(WebViewCookBookActivity.this).create();
            dialog.setTitle("ERROR");
            dialog.setMessage(description);
            dialog.setButton(-2, "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            dialog.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if ((TextUtils.isEmpty(url)) || (!url.startsWith("http:")) && !url.startsWith("https:")) {
                try { // Otherwise allow the OS to handle it
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    return true;
                }
            } else {
                view.loadUrl(url);
            }

            // Returning true in every branch means the WebView never navigates on its own; every
            // load goes through the branch above.
            return true;
        }
    }

    private KYunHealthApplication appInstance;
    private String sharePath = "";

    @Override
    protected void initVariables() {
        // Kept for the login id and the recipe-state flag used by cancelCollectRequest.
        appInstance = KYunHealthApplication.getInstance();
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        itemId = intent.getStringExtra("itemId");
        collectFlag = intent.getStringExtra("isCollect");
        titleView = (AlwaysMarqueeTextView) findViewById(R.id.actionbar_title);
        titleView.setText(title);
        backButton = (ImageView) findViewById(R.id.actionbar_home_is_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back through page history first, and finishes only when there is nothing
                // to go back to.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        closeButton = (ImageView) findViewById(R.id.actionbar_home_left2_back);
        // Hidden at start; onReceivedTitle shows it once there is history, so the user can leave
        // without stepping back page by page.
        closeButton.setVisibility(View.INVISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        shareButton = (ImageView) findViewById(R.id.actionbar_plus);
        collectButton = (ImageView) findViewById(R.id.actionbar_plus_two);

        // An already collected item gets the pressed icon, and tapping it cancels the collection.
        if ("1".equals(collectFlag)) {
            collectButton.setVisibility(View.VISIBLE);
            collectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelCollectRequest();
                }
            });
            collectButton.setImageResource(R.drawable.tab_btn_collect_pressed);
        } else {
            shareButton.setVisibility(View.INVISIBLE);
        }

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // evaluateJavascript returns a JSON-encoded value, so a string result arrives
                // quoted. For example, "\"a.jpg\"" becomes a.jpg. A missing function or a null
                // result yields "null", which takes the screenshot branch.
                webView.evaluateJavascript("javascript:getcover()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        Logger.d(value + value.length());
                        sharePath = value.replaceAll("\"", "");
                        UMImage umImage;

                        if (TextUtils.isEmpty(sharePath) || "null".equals(sharePath)) {
                            // The WebView is rendered to a cache file, and that file is shared
                            // instead of a remote image.
                            ScreenshotUtils.saveViewCache(findViewById(R.id.wv_web_view)); //截屏方式
                            umImage = new UMImage(WebViewCookBookActivity.this, new File(ScreenshotUtils.SHARE_IMAGE_DIR + "share_img_temp.cache"));  //本地文件
                        } else {
                            umImage = new UMImage(WebViewCookBookActivity.this, sharePath);
                        }

                        if (permissionHelper == null) {
                            permissionHelper = new RxPermissions(WebViewCookBookActivity.this);
                        }
                        //华为手机分享前判断存储权限
                        if (BrandUtil.isBrandHuawei() && (!permissionHelper.isGranted("android.permission.READ_EXTERNAL_STORAGE") || !permissionHelper.isGranted("android.permission.WRITE_EXTERNAL_STORAGE"))) {
                            TipBar.make(findViewById(R.id.kyun_health_webview_layout), "读写存储权限使用说明:\n使用分享功能", 4, 2).show();
                        }
                        // Uses the title and url fields as last updated by onReceivedTitle, not
                        // the original extras.
                        ShareUtils.showWebShareBoard(WebViewCookBookActivity.this, "健康菜谱", title, url, umImage, "0", "1");
                    }
                });
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cook_web_view;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void finish() {
        // The WebView is stopped and removed from its parent before destroy(), and all of this
        // happens before super.finish().
        webView.stopLoading();
        webView.clearHistory();
        RelativeLayout viewGroup = findViewById(R.id.kyun_health_webview_layout);
        viewGroup.removeView(webView);
        webView.removeAllViews();
        webView.destroy();
        super.finish();
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_webview);
        // The maximum matches WebView progress, which runs from 0 to 100.
        progressBar.setMax(100);

        webView = findViewById(R.id.wv_web_view);
        webView.setWebViewClient(new CookWebViewClient());

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is shown on each progress step and hidden only when progress reaches
                // 100.
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(View.VISIBLE);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Logger.i("title" + title);
                //更新标题
                WebViewCookBookActivity.this.title = title;
                titleView.setText(title);

                //记录当前页面地址
                url = view.getUrl();

                // The close button appears only when back would go to an earlier page rather than
                // finish.
                if (webView.canGoBack()) {
                    closeButton.setVisibility(View.VISIBLE);
                } else {
                    closeButton.setVisibility(View.INVISIBLE);
                }

                //根据页面的标识判断是否隐藏分享按钮
                if ("0".equals(collectFlag)) {
                    // Applies only when collectFlag is "0". For example, "...detail?share" shows
                    // share, while "...detail?share=1" hides it.
                    if (url.endsWith("?share")) {
                        shareButton.setVisibility(View.VISIBLE);
                    } else {
                        shareButton.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                //监测到下载,跳转手机浏览器下载
                Uri uri = Uri.parse(url);
                // Downloads are handed to another app; if none can open the URL, nothing happens.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        });

        //屏蔽WebView长按事件弹出保存图片对话框
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press is consumed, so the WebView shows no menu of its own.
                return true;
            }
        });

        WebSettings webSettings = webView.getSettings();

        // Lets https pages load some http resources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); //开启混合加载，否则https+http不能混用

        webSettings.setJavaScriptEnabled(true);//支持js

        // Sets a 512 KB limit on the application cache.
        webSettings.setAppCacheMaxSize(512 * 1024); // 512K
        webSettings.setAppCacheEnabled(true);
        //自适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // Appends " kaiyuncare/" plus the app version name to the default user agent for every
        // request this WebView makes.
        String userAgent = webView.getSettings().getUserAgentString() + " kaiyuncare/" + AppUtils.getVersionName(this);
        webView.getSettings().setUserAgentString(userAgent);

        // Needs url set by initVariables; it is the first page load.
        webView.loadUrl(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the share SDK so its share flows can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key steps through page history and falls back to the default behaviour
        // only when there is none.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Looks up WebView's public onPause by name and calls it; any failure is only logged.
            Method m = webView.getClass().getMethod("onPause");
            m.invoke(webView, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any share progress indicator left open when returning from a share target.
        ShareUtils.dismissProgress();
        try {
            Method m = webView.getClass().getMethod("onResume");
            m.invoke(webView, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }
}
