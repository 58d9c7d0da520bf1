/*
 * Shows a web page named by the launching intent in a WebView, with a progress bar, a title bar, a
 * share button and, for two kinds of page, a collect toggle. initVariables fills the fields from
 * intent extras. The share action reads those fields, along with the title and current URL that
 * the chrome client updates as pages load. The collect state is held in collectState: a server
 * query at start sets it, setCollectButton installs a matching button, and collect or
 * cancelCollect flip it after a successful POST and install the button again. finish tears the
 * WebView down before the activity closes.
 */
package com.elvitec.android.health.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.IsCollectEntity;
import com.elvitec.android.health.utils.AppUtils;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.ScreenshotUtils;
import com.elvitec.android.health.utils.ShareUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.widget.TipBar;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 加载网页详情，支持分享与收藏
 */
public class WebTestItem_activity extends BaseActivity {

    private KYunHealthApplication app;
    /**
     * Starts as the page from the intent, but onReceivedTitle overwrites it with the WebView's
     * current URL, so sharing uses the page the user navigated to.
     */
    private String url = "";
    private String title = "";
    private String itemId = "";
    /**
     * Per setCollectButton, "1" makes the button call collect() and "0" makes it call
     * cancelCollect(); an empty value installs no button.
     */
    private String collectState = "";
    private String collectUrl = "";
    private String cancelCollectUrl = "";
    /**
     * "1" queries recipe collect state, "3" queries article collect state, and "2" makes each
     * received page title become shareContent; other values skip all three.
     */
    private String flag = "";
    private String shareUrl = "";
    private String sharePoint = "";
    private String shareContent = "";
    private String shareImgUrl = "";
    private String shareTitle = "";
    private WebView webView;
    private ProgressBar progressBar;
    private ActionBar actionBar;
    /**
     * Created lazily on the first share tap and reused for later taps.
     */
    private RxPermissions permission;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initVariables() {
        app = KYunHealthApplication.getInstance();
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        itemId = intent.getStringExtra("itemId");
        collectUrl = intent.getStringExtra("collectUrl");
        // The extra keys here and for sharetitle are lower-case, unlike the field names, so
        // callers must use these exact keys.
        cancelCollectUrl = intent.getStringExtra("cancelcollectUrl");
        flag = intent.getStringExtra("flag");
        shareUrl = intent.getStringExtra("shareUrl");
        sharePoint = intent.getStringExtra("sharePoint");
        shareContent = intent.getStringExtra("shareContent");
        shareImgUrl = intent.getStringExtra("shareImgUrl");
        shareTitle = intent.getStringExtra("sharetitle");
        // Falls back to the app name, so the share board always gets a non-empty share title when
        // shareContent is empty.
        if (StringUtils.isEmpty(shareTitle) == true) {
            shareTitle = getString(R.string.app_name);
        }

        Logger.d("sharePoint" + sharePoint + title);
        actionBar = (ActionBar) findViewById(R.id.actionbar);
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

        actionBar.setViewPlusAction(new ActionBar.Action() {
            @Override
            public void performAction(View v) {

                // Runs before the image is chosen, so the fallback file read in the else branch
                // below belongs to this tap's capture of the web view.
                ScreenshotUtils.saveViewCache(findViewById(R.id.wv_web_view));

                Logger.d("title111" + title);
                UMImage imageResult;

                if (!StringUtils.isEmpty(shareImgUrl)) {
                    imageResult = new UMImage(WebTestItem_activity.this, shareImgUrl);
                } else {
                    imageResult = new UMImage(WebTestItem_activity.this, new File(ScreenshotUtils.SHARE_IMAGE_DIR + "share_img_temp.cache"));
                }
                // 华为手机上缺少存储权限时提示权限用途
                if (permission == null) {
                    permission = new RxPermissions(WebTestItem_activity.this);
                }
                // On Huawei-brand devices, a tip bar explaining storage use appears if either read
                // or write storage permission is missing; no permission is requested here, and
                // sharing goes ahead either way.
                if (BrandUtil.isBrandHuawei()) {
                    if (!permission.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) || !permission.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        TipBar.make(findViewById(R.id.kyun_health_webview_layout), "读写存储权限使用说明:\n使用分享功能", 4, 2).show();
                    }
                }

                // Four cases pick the board's text and link. For example, with shareContent empty
                // and shareUrl empty, the board gets shareTitle, title and the current url. With
                // both set, it gets title, shareContent and shareUrl.
                if (StringUtils.isEmpty(shareContent) == true) {
                    if (!StringUtils.isEmpty(shareUrl) == true) {
                        ShareUtils.showWebShareBoard(WebTestItem_activity.this, shareTitle, title, shareUrl, imageResult, sharePoint, flag);
                    } else {
                        ShareUtils.showWebShareBoard(WebTestItem_activity.this, shareTitle, title, url, imageResult, sharePoint, flag);
                    }
                } else {
                    if (!StringUtils.isEmpty(shareUrl) == true) {
                        ShareUtils.showWebShareBoard(WebTestItem_activity.this, title, shareContent, shareUrl, imageResult, sharePoint, flag);
                    } else {
                        ShareUtils.showWebShareBoard(WebTestItem_activity.this, title, shareContent, url, imageResult, sharePoint, flag);
                    }
                }
            }

            @Override
            public int getDrawable() {
                return R.drawable.tab_btn_share_btn_selector;
            }
        });

        // Only these two flags start a collect-state query; for other flags the second action
        // button is never installed.
        if ("1".equals(flag)) {// 食谱详情
            queryRecipeCollected();
        } else if ("3".equals(flag)) {// 文章详情

            queryNewsCollected();


        }

    }

    @Override
    public void finish() {
        // Loading is stopped and history cleared before teardown. The WebView is detached from its
        // parent layout before destroy(), because a WebView must be out of the view hierarchy when
        // destroyed.
        webView.stopLoading();//停止网页
        webView.clearHistory();//销毁历史记录
        ((LinearLayout) findViewById(R.id.kyun_health_webview_layout)).removeView(webView);
        webView.removeAllViews();//移除所有的View。
        webView.destroy();//销毁
        super.finish();
    }

    @Override
    protected void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_webview);
        progressBar.setMax(100);
        webView = (WebView) findViewById(R.id.wv_web_view);

        webView.setWebViewClient(new UrlWebViewClient());// 传入网站重定向之用
        // 100 means an initial scale of 100 percent.
        webView.setInitialScale(100);// 缩放等级
        webView.requestFocus();

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {// 网页加载进度条

                // The bar is made visible on every progress step and hidden once progress reaches
                // 100, so each new load shows it again.
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(View.VISIBLE);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {// 网页获取回来的标题
                super.onReceivedTitle(view, pageTitle);

                Logger.d("titleStr" + title);
                // The page title is used only when the intent gave no title, so a caller-supplied
                // title stays in the action bar.
                if (StringUtils.isEmpty(title)) {
                    title = pageTitle;
                    actionBar.setTitle(pageTitle);
                }

                if ("2".equals(flag)) {
                    shareContent=pageTitle;
                }

                // Refreshes url on every title callback so later shares and reloads use the page
                // currently shown.
                url = view.getUrl();
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are not handled in the WebView; the URL is handed to any app that can
                // view it, and nothing happens if none can.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        });

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Returning true consumes the long press, which suppresses the WebView's default
                // long-press handling.
                return true;
            }
        });

        WebSettings settings = webView.getSettings();

        // Compatibility mode lets an HTTPS page load some HTTP subresources instead of blocking
        // them all.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        settings.setJavaScriptEnabled(true);// 设置支持JavaScript

        settings.setPluginState(WebSettings.PluginState.ON); // 页面内Flash

        // 设置应用缓存的最大尺寸
        settings.setAppCacheMaxSize(1024 * 512);
        // The size limit set just above is 1024 * 512 = 524288 bytes, that is 512 KB.
        settings.setAppCacheEnabled(true);// 开启应用缓存

        settings.setSupportZoom(true);// 设置是否支持缩放
        settings.setBuiltInZoomControls(true);// 支持屏幕缩放
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);// 设置初始化缩放尺寸
        // Used for pages that declare no charset of their own.
        settings.setDefaultTextEncodingName("gb2312");// gb2312
        // Appends a " kaiyuncare/" tag with the app's version name to the default user agent, so
        // served pages can recognise the app.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString()+" kaiyuncare/" +AppUtils.getVersionName(this));

        settings.setUseWideViewPort(true);// 设置Viewport
        settings.setLoadWithOverviewMode(true); // 缩放至全屏
        // Loads whatever url holds at this point, which is the intent's "url" extra unless a title
        // callback has already replaced it.
        webView.loadUrl(url);

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share SDK so a share started from this screen can finish its
        // callback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's own history; only when there is no earlier page does it
        // fall through and close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 为了让网页视频的声音暂停或者手机锁屏,
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            // onPause is found and invoked by reflection, so web audio and video are paused while
            // the activity is in the background; any reflection failure is printed and ignored.
            webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

    }

    /**
     * 手机锁屏回来,继续恢复
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Any progress shown by ShareUtils is dismissed when the activity returns to the
        // foreground, for example after a share screen.
        ShareUtils.dismissProgress();
        try {
            webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

    }

    class UrlWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            // The dialog's single button closes the whole activity, so acknowledging a load error
            // ends the screen instead of leaving a blank page.
            final AlertDialog alertDialog = new AlertDialog.Builder(WebTestItem_activity.this).create();
            alertDialog.setTitle("ERROR");
            alertDialog.setMessage(description);
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    WebTestItem_activity.this.finish();
                }
            });
            alertDialog.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlstr) {// 网页重定向
            // Links with http: or https: schemes load in this WebView. Any other scheme, or an
            // empty link, is sent out as a browsable VIEW intent.
            if (!TextUtils.isEmpty(urlstr) && (urlstr.startsWith("http:") || urlstr.startsWith("https:"))) {
                view.loadUrl(urlstr);
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlstr));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing component and selector keeps the page from steering the intent at a
                    // specific component; failures such as an unparsable URL or no handler are
                    // swallowed.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    WebTestItem_activity.this.startActivity(intent);
                } catch (Exception e) {}
            }
            // Always true, so the WebView never handles a navigation itself; every link goes
            // through the branches above.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }

    /**
     * Posts to cancelCollectUrl + itemId with the user id. It does nothing at all when no network
     * is available.
     */
    private void cancelCollect() {// 取消收藏

        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

            HttpRequestFactory.postApiRequest(cancelCollectUrl + itemId).addParams("userId", app.getLoginId()).build()
                    .execute(new StringCallback() {

                        @Override
                        public void onBefore(Request request, int id) {// http请求之前回调

                            // The collect button is disabled while the request is in flight and
                            // re-enabled in onAfter and onError, so repeated taps cannot stack
                            // requests.
                            actionBar.setViewPlusTwoClickEvent(false);
                            super.onBefore(request, id);
                        }

                        @Override
                        public void onAfter(int id) {// http请求之后回调

                            actionBar.setViewPlusTwoClickEvent(true);
                            super.onAfter(id);
                        }

                        @Override
                        public void onError(Call arg0, Exception arg1, int arg2) {// http请求发生错误回调

                            actionBar.setViewPlusTwoClickEvent(true);
                            arg1.printStackTrace();
                            ToastUtil.showToastResource(WebTestItem_activity.this, R.string.ky_toast_net_failed_again);
                        }

                        @Override
                        public void onResponse(String response, int arg1) {// http返回数据时回调

                            if (!StringUtils.isEmpty(response)) {

                                Gson gson = new Gson();
                                Type type = new TypeToken<BaseEntity<Object>>() {

                                }.getType();

                                BaseEntity<Object> base = gson.fromJson(response, type);

                                // Success here is judged by code "200", whereas collect() judges
                                // it by a description of "success".
                                if ("200".equals(base.getCode())) {

                                    // Setting "1" and reinstalling the button makes the next tap
                                    // call collect(); the unfilled icon is set again right after.
                                    collectState = "1";

                                    setCollectButton(collectState);

                                    actionBar.setViewPlusTwoActionBackground(R.drawable.tab_btn_collect_normal);

                                } else {

                                    ToastUtil.showToast(WebTestItem_activity.this, base.getDescription());
                                    Logger.e(base.getDescription());
                                }

                            } else {
                                ToastUtil.showToastResource(getApplicationContext(), R.string.ky_toast_net_failed_again);
                            }
                        }
                    });
        }

    }

    /**
     * Posts to collectUrl + itemId with the user id and skips the call when no network is
     * available. Unlike cancelCollect, it does not disable the button while the request runs.
     */
    private void collect() {// 收藏

        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            HttpRequestFactory.postApiRequest(collectUrl + itemId).addParams("userId", app.getLoginId()).build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Call arg0, Exception arg1, int arg2) {// http请求发生错误回调

                            arg1.printStackTrace();
                            ToastUtil.showToastResource(WebTestItem_activity.this, R.string.ky_toast_net_failed_again);
                        }

                        @Override
                        public void onResponse(String response, int arg1) { // http返回数据时回调

                            if (!StringUtils.isEmpty(response)) {

                                Gson gson = new Gson();
                                Type type = new TypeToken<BaseEntity<Object>>() {

                                }.getType();

                                BaseEntity<Object> base = gson.fromJson(response, type);

                                // On success the state becomes "0", so the reinstalled button
                                // calls cancelCollect() next, and a toast confirms the collect.
                                if ("success".equals(base.getDescription())) {
                                    collectState = "0";

                                    setCollectButton(collectState);

                                    ToastUtil.showToastResource(WebTestItem_activity.this, R.string.ky_str_health_plan_diet_collect_done);

                                    actionBar.setViewPlusTwoActionBackground(R.drawable.tab_btn_collect_pressed);

                                } else {

                                    ToastUtil.showToast(WebTestItem_activity.this, base.getDescription());
                                    Logger.e(base.getDescription());
                                }

                            } else {
                                ToastUtil.showToastResource(WebTestItem_activity.this, R.string.ky_toast_net_failed_again);
                            }
                        }
                    });
        }
    }

    /**
     * The click action captures this argument, not the field, so after every change of
     * collectState the action must be installed again; that is why each caller calls this method
     * right after assigning collectState.
     */
    private void setCollectButton(final String colllectState) {

        if (!StringUtils.isEmpty(colllectState)) {

            Logger.d("collect" + colllectState);
            actionBar.setViewPlusTwoAction(new ActionBar.Action() {
                @Override
                public void performAction(View v) {

                    // Values other than "1" or "0" install an action that does nothing and leave
                    // the background unchanged.
                    if ("1".equals(colllectState)) {
                        collect();//收藏
                    } else if ("0".equals(colllectState)) {
                        cancelCollect();//取消收藏
                    }

                }

                @Override
                public int getDrawable() {
                    return R.drawable.tab_btn_collect_btn_selector;
                }

            });

            // "1" shows the unfilled collect icon and "0" shows the pressed one, matching the
            // action chosen above.
            if ("1".equals(colllectState)) {
                actionBar.setViewPlusTwoActionBackground(R.drawable.tab_btn_collect_normal);

            } else if ("0".equals(colllectState)) {

                actionBar.setViewPlusTwoActionBackground(R.drawable.tab_btn_collect_pressed);

            }

        }
    }

    /**
     * Asks the server whether itemId is a collected recipe for the logged-in user. Unlike collect
     * and cancel, it runs without a network check.
     */
    private void queryRecipeCollected() {// 食品是否收藏过

        HttpRequestFactory.getApiRequest("/discovery/recipe/isCollected").addParams("userId", app.getLoginId())
                .addParams("recipeId", itemId).build().execute(new StringCallback() {

                    @Override
                    public void onError(Call arg0, Exception arg1, int arg2) {// http请求发生错误回调

                        arg1.printStackTrace();
                        actionBar.setViewPlusTwoClickEvent(true);
                        ToastUtil.showToastResource(WebTestItem_activity.this, R.string.ky_toast_net_failed_again);
                    }

                    @Override
                    public void onBefore(Request request, int id) {// http请求之前回调

                        // The second action button stays disabled until the query ends either way,
                        // so it cannot be tapped before its state is known.
                        actionBar.setViewPlusTwoClickEvent(false);
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onAfter(int id) {// http请求之后回调

                        actionBar.setViewPlusTwoClickEvent(true);
                        super.onAfter(id);
                    }

                    @Override
                    public void onResponse(String response, int arg1) {// http返回数据时回调

                        if (!StringUtils.isEmpty(response)) {

                            Gson gson = new Gson();
                            Type type = new TypeToken<BaseEntity<IsCollectEntity>>() {

                            }.getType();

                            BaseEntity<IsCollectEntity> base = gson.fromJson(response, type);

                            if ("200".equals(base.getCode())) {

                                // The server's isCollected string becomes the local state
                                // directly, so it must be "1" or "0" for the button to work.
                                collectState = base.getDetail().getIsCollected();

                                setCollectButton(collectState);

                            } else {

                                ToastUtil.showToast(WebTestItem_activity.this, base.getDescription());
                            }

                        } else {
                            ToastUtil.showToastResource(WebTestItem_activity.this, R.string.ky_toast_net_failed_again);
                        }
                    }
                });
    }

    private void queryNewsCollected() {//查询文章是否收藏过

        // Same query as for recipes, but for articles: itemId is sent as articleId. The button is
        // not disabled while this query runs.
        HttpRequestFactory.getApiRequest("/discovery/news/isCollected").addParams("userId", app.getLoginId())
                .addParams("articleId", itemId).build().execute(new StringCallback() {

                    @Override
                    public void onError(Call arg0, Exception arg1, int arg2) {// http请求发生错误回调

                        arg1.printStackTrace();
                        ToastUtil.showToastResource(WebTestItem_activity.this, R.string.ky_toast_net_failed_again);
                    }

                    @Override
                    public void onResponse(String response, int arg1) {// http返回数据时回调

                        if (!StringUtils.isEmpty(response)) {

                            Gson gson = new Gson();
                            Type type = new TypeToken<BaseEntity<IsCollectEntity>>() {

                            }.getType();

                            BaseEntity<IsCollectEntity> base = gson.fromJson(response, type);

                            if ("200".equals(base.getCode())) {

                                // As with recipes, the returned string becomes collectState and
                                // picks the button's action and icon.
                                collectState = base.getDetail().getIsCollected();
                                setCollectButton(collectState);

                            } else {
                                ToastUtil.showToast(WebTestItem_activity.this, base.getDescription());

                            }

                        } else {
                            ToastUtil.showToastResource(WebTestItem_activity.this, R.string.ky_toast_net_failed_again);
                        }
                    }
                });
    }
}
