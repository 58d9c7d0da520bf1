/*
 * Shows a web page or a sleep-belt report inside a WebView and bridges the page to the app's login
 * data, photo picker and share panel. initVariables reads the launching extras and sets up the
 * action bar. initViews then configures the WebView and either loads the given url or asks the
 * server for a report url through loadSleepBeltReport. Page JavaScript calls JsBridge through the
 * name "Close", and file-chooser requests flow from onShowFileChooser through choosePhoto to
 * onActivityResult, which answers the stored callback. The back button, the "添加" action and
 * finishCasePage move the same action bar between list and add-record states.
 */
package com.elvitec.android.health.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.ApiConfig;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.KyHealthEntity;
import com.elvitec.android.health.entity.ServiceOrgEntity;
import com.elvitec.android.health.utils.ActivityStackManager;
import com.elvitec.android.health.utils.AppUtils;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.SoftInputAdjuster;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.health.utils.ShareUtils;
import com.elvitec.android.health.utils.AppInitHelper;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.DateUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.photoUtil.PhotoPicker;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.widget.TipBar;
import com.elvitec.android.health.widget.dialog.CalendarDialog;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.orhanobut.logger.Logger;
import com.dortano.multicriteriasdk.utils.LogUtils;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Every view field is filled by initVariables and initViews, so callbacks registered there can
 * rely on them, while onDestroy nulls webView and later async callbacks must check it.
 */
public class WebViewActivity extends BaseActivity {

    /**
     * Report date sent to the server; it starts as DateUtils.getCurrentDate() and changes when a
     * date is picked in the calendar dialog.
     */
    private String date;
    /**
     * Page address from the "url" extra; when empty the activity is in report mode and back
     * navigation inside the WebView is skipped.
     */
    private String url;
    /**
     * Title passed to the share panel; it starts from the "title" extra and is replaced by the
     * page title when no fixed title was given.
     */
    private String pageTitle = "";
    /**
     * Fixed action bar title; when empty the page title is shown instead, and when it contains
     * "病历" the add-record behaviour and the larger photo limit apply.
     */
    private String selfTitle = "";
    private WebView webView ;

    private ProgressBar progressBar;

    /**
     * Set by onPageStarted and cleared by shouldOverrideUrlLoading, so onPageFinished hides the
     * progress bar only after a page has actually started.
     */
    private boolean pageStarted = false;
    /** 当前打开的网页地址(JS 桥在自己的线程上读) */
    private volatile String pageUrl;

    private ActionBar actionBar;
    private TextView dateView;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private CalendarDialog datePicker ;

    /**
     * Created lazily by whichever of the share action or choosePhoto runs first, and only used to
     * check whether permissions are already granted.
     */
    private RxPermissions permissionRequester;
    /**
     * Pending WebView file-chooser callback; it must be answered exactly once, either with the
     * picked URIs or with an empty array.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Last picked media, handed back to the gallery as the current selection and cleared when a
     * new record is started.
     */
    private ArrayList<LocalMedia> selectedMedia;
    /**
     * Static, so one handler is shared by every instance; the bridge methods post UI work to it
     * instead of touching views on the JavaScript thread.
     */
    private static final Handler mainHandler = new Handler();

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    /**
     * getExtras() is used without a null check, so the activity must be started with an extras
     * bundle.
     */
    @Override
    protected void initVariables() {
        SoftInputAdjuster.attach(this);
        actionBar = findViewById(R.id.actionbar);
        Bundle bundle = getIntent().getExtras();
        url = bundle.getString("url");
        Logger.e("URL---" + url);
        pageTitle = bundle.getString("title");
        final String TAG = bundle.getString("TAG");
        selfTitle = bundle.getString("useSelfTitle");
        final String shareUrl = bundle.getString("shareurl");
        final String shareImgUrl = bundle.getString("shareImgUrl");
        String name = bundle.getString("name");

        // Shows the fixed title at first; onReceivedTitle can overwrite it later when this is
        // empty.
        actionBar.setTitle(selfTitle);
        actionBar.setBackAction(new ActionBar.Action() {
            @Override
            public void performAction(View v) {
                onBackPressed();
            }

            @Override
            public int getDrawable() {
                return -1;
            }
        });
        // A non-empty "name" extra turns the plus action into an add-record button; otherwise a
        // non-empty "TAG" makes it a share button, and with neither there is no plus action.
        if (!StringUtils.isEmpty(name)) {
            actionBar.setViewPlusActionText("添加");
            actionBar.setViewPlusAction(new ActionBar.Action() {
                @Override
                public void performAction(View v) {
                    // Clears the earlier pick so the new record's gallery opens with nothing
                    // preselected.
                    if (selectedMedia != null) {
                        selectedMedia.clear();
                    }
                    actionBar.setTitle("添加病历");
                    actionBar.setViewPlusVisibility(false);
                    // Switches to the add-record page in the same WebView and hides the button;
                    // onBackPressed or finishCasePage restores both when the user returns.
                    webView.loadUrl(ApiConfig.kBaseUrl + String.format("/rest/medicalRecord/addMedicalRecord?userId=%s&orgId=%s", KYunHealthApplication.getInstance().getLoginId(), KYunHealthApplication.getInstance().getOrgId()));
                }

                @Override
                public int getDrawable() {
                    return -1;
                }
            });
        } else {
            if (!TextUtils.isEmpty(TAG)) {
                actionBar.setViewPlusAction(new ActionBar.Action() {
                    @Override
                    public void performAction(View v) {
                        Logger.i("轮播图的分享url" + shareUrl);
                        // Uses the remote share image when given, otherwise the launcher icon.
                        UMImage image = StringUtils.isEmpty(shareImgUrl) ? new UMImage(WebViewActivity.this, R.mipmap.ic_launcher) : new UMImage(WebViewActivity.this, shareImgUrl);
                        if (permissionRequester == null) {
                            permissionRequester = new RxPermissions(WebViewActivity.this);
                        }
                        // On Huawei devices only, shows an explanatory tip bar when either storage
                        // permission is missing; sharing continues either way.
                        if (BrandUtil.isBrandHuawei()
                                && (!permissionRequester
                                        .isGranted("android.permission.READ_EXTERNAL_STORAGE")
                                || !permissionRequester
                                        .isGranted("android.permission.WRITE_EXTERNAL_STORAGE"))) {
                            TipBar.make(findViewById(R.id.kyun_health_webview_layout),
                                    "读写存储权限使用说明:\n使用分享功能", 4, 2).show();
                        }
                        // Shares the dedicated share url if given, else the page url this activity
                        // opened.
                        if (StringUtils.isEmpty(shareUrl)) {
                            ShareUtils.showWebShareBoard(WebViewActivity.this, getString(R.string.app_name), pageTitle, url, image, TAG, "1");
                        } else {
                            ShareUtils.showWebShareBoard(WebViewActivity.this, getString(R.string.app_name), pageTitle, shareUrl, image, TAG, "1");
                        }
                    }

                    @Override
                    public int getDrawable() {
                        return R.drawable.share_iv_seletor;
                    }
                });
            }
        }
    }

    @Override
    protected void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_webview);
        webView = (WebView) findViewById(R.id.wv_web_view);
        dateView = (TextView) findViewById(R.id.tv_select_date);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        emptyText = (TextView) findViewById(R.id.tv_web_empty);

        // PageWebViewClient drives the progress bar, pageUrl and link routing.
        webView.setWebViewClient(new PageWebViewClient());
        webView.setInitialScale(100);
        webView.requestFocus();
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Only when no fixed title exists does the page title take over both the bar and
                // the share title.
                if (StringUtils.isEmpty(selfTitle)) {
                    pageTitle = title;
                    actionBar.setTitle(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Keeps the callback for onActivityResult and returns true, which tells the
                // WebView the app will answer it.
                WebViewActivity.this.filePathCallback = filePathCallback;
                LogUtils.log("打开相机 onShowFileChooser");
                choosePhoto();
                return true;
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are handed to any app that can view the link; if none exists the
                // exception is swallowed and nothing happens.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        });
        // Consuming the long press suppresses the WebView's default long-press handling.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // JavaScript and DOM storage must be on for the bridge and the report pages to work.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCacheDir = this.getApplicationContext().getCacheDir().getAbsolutePath() + "/webViewCache ";
        webSettings.setAppCachePath(appCacheDir);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDefaultTextEncodingName("gb2312");
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Appends an app tag with the version name so servers can tell requests from this app.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " kaiyuncare/" + AppUtils.getVersionName(this));
        // Pages reach JsBridge as window.Close, for example Close.getUserInfo().
        webView.addJavascriptInterface(new JsBridge(), "Close");

        // Without a url, the report is fetched instead; with deviceType "10" a date selector is
        // shown and the report is fetched only when the "sn" extra is true, otherwise the empty
        // view is shown straight away.
        if (TextUtils.isEmpty(url)) {
            boolean sn = getIntent().getBooleanExtra("sn", false);
            String deviceType = getIntent().getStringExtra("deviceType");

            date = DateUtils.getCurrentDate();
            if (TextUtils.equals("10", deviceType)) {
                dateView.setText(date);
                dateView.setVisibility(View.VISIBLE);
                dateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPicker();
                    }
                });
                if (sn) {
                    loadSleepBeltReport();
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                }
            } else {
                loadSleepBeltReport();
            }
        } else
            webView.loadUrl(url);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Stops loading and drops history before closing so the page does no further work while the
     * activity finishes.
     */
    @Override
    public void finish() {
        webView.stopLoading();
        webView.clearHistory();
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share SDK first, since the share panel also relies on
        // activity results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            // Without a pending callback there is nobody to answer, so the result is ignored.
            if (filePathCallback == null) return;
            if (RESULT_OK == resultCode) {
                try {
                    selectedMedia = PictureSelector.obtainSelectorList(data);
                    if (null == selectedMedia || selectedMedia.size() < 1) {
                        cancelFileChooser();
                    } else if (null != filePathCallback) {
                        // Builds one URI per picked item; for two picks where only the first was
                        // compressed, results[0] is a file-provider URI for the compressed file
                        // and results[1] is parsed from the original path.
                        Uri[] results = new Uri[selectedMedia.size()];
                        for (int i = 0; i < selectedMedia.size(); i++) {
                            LocalMedia media = selectedMedia.get(i);
                            Uri uri;
                            if (media.isCompressed()) {
                                uri = AppInitHelper.getUriForFile(this, new File(media.getCompressPath()));
                            } else {
                                uri = Uri.parse(media.getPath());
                            }
                            results[i] = uri;
                        }
                        filePathCallback.onReceiveValue(results);
                        filePathCallback = null;
                    }
                } catch (Exception e) {
                    // Any failure while reading the selection only shows a toast; the callback is
                    // then left unanswered.
                    ToastUtil.showToast(getApplicationContext(), "异常,请重试");
                    e.printStackTrace();
                }
            } else cancelFileChooser();
        }
    }

    /**
     * Answers a pending chooser with an empty array, which tells the page nothing was picked, and
     * clears the field so it is not answered twice.
     */
    private void cancelFileChooser() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(new Uri[]{});
            filePathCallback = null;
        }
    }

    @Override
    public void onBackPressed() {
        // In report mode, or when there is no web history, the activity closes; otherwise the
        // WebView steps back.
        if (TextUtils.isEmpty(url) || webView == null || !webView.canGoBack())
            super.onBackPressed();
        else {
            webView.goBack();
            // Going back from the add-record page restores the list title and the add button that
            // the "添加" action hid.
            if (!TextUtils.isEmpty(selfTitle) && selfTitle.contains("病历")
                    && actionBar != null) {
                actionBar.setTitle(selfTitle);
                actionBar.setViewPlusVisibility(true);
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Destroying and nulling webView lets the report callbacks detect a closed page through
        // webView == null.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dismisses any progress shown by the share panel when the user returns to this screen.
        ShareUtils.dismissProgress();
    }

    /**
     * Hides the progress bar when a page finishes and shows an error dialog when loading fails.
     */
    class PageWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView webView, String url) {
            // A finish reported after shouldOverrideUrlLoading reset the flag, but before the next
            // page starts, leaves the bar visible.
            if (pageStarted)
                progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // pageUrl is read by getUserInfo on the JavaScript thread to decide whether the token
            // may be sent.
            pageStarted = true;
            pageUrl = url;
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Every reported load error opens a dialog with the error text.
            AlertDialog dialog = new AlertDialog.Builder(WebViewActivity.this).create();
            dialog.setTitle("ERROR");
            dialog.setMessage(description);
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Pressing OK closes the whole activity, not just the dialog.
                    finish();
                }
            });
            dialog.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.i("url=" + url);
            // Reset before routing so the progress bar stays until the new page starts.
            pageStarted = false;
            if (!TextUtils.isEmpty(url) && (url.startsWith("http:") || url.startsWith("https:"))) {
                // Below Android O the link is loaded by hand and true is returned; from O on,
                // false lets the WebView load it itself.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    view.loadUrl(url);
                    return true;
                }
            } else {
                try {
                    // Non-web schemes such as tel: go to an external app; if none handles them,
                    // false lets the WebView try the link itself.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(url));
                    startActivity(intent);
                    // Handed to another app, the WebView must not load it too
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return false;
        }
    }

    public class JsBridge {
        @JavascriptInterface
        public void finishPage(){
            // Closes whatever activity is on top of the app's stack, which need not be this one.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ActivityStackManager.getInstance().finishTopActivity();
                }
            });
        }

        /**
         * 用于处理新增病历提交后，返回列表再次，新增
         */
        @JavascriptInterface
        public void finishCasePage(){
           // Restores the list state and steps back, so after saving a record the user sees the
           // list with the add button again.
           mainHandler.post(new Runnable() {
               @Override
               public void run() {
                   actionBar.setTitle(selfTitle);
                   actionBar.setViewPlusVisibility(true);
                   webView.goBack();
               }
           });
        }

        @JavascriptInterface
        public String getUserInfo() {
            Map<String, String> data = new HashMap<>();
            KYunHealthApplication instance = KYunHealthApplication.getInstance();
            // 登录凭据只给本应用服务器的网页
            if (pageUrl != null && (pageUrl.startsWith(ApiConfig.kBaseUrl + "/")
                    || pageUrl.startsWith(ApiConfig.webBaseUrl + "/"))) {
                data.put("token", instance.getLoginPassword());
            }
            data.put("userId", instance.getLoginId());
            data.put("orgId", instance.getOrgId());

            // Without a service organisation the prefix falls back to "api".
            ServiceOrgEntity serviceOrg = instance.getServiceOrg();
            if (serviceOrg == null) {
                data.put("interfacePrefix", "api");
            } else {
                data.put("interfacePrefix", serviceOrg.getInterfacePrefix());
            }
            return new Gson().toJson(data);
        }
    }

    /**
     * Asks the server for the report page url for date, org and user, then loads it or shows the
     * empty view; a fresh request is made on each call.
     */
    private void loadSleepBeltReport() {
        HttpRequestFactory.getApiRequest("/everyDay/sleepBeltReportUrl")
                .addParams("serverAddress", ApiConfig.kBaseUrl)
                .addParams("date", date)
                .addParams("orgId", KYunHealthApplication.getInstance().getOrgId())
                .addParams("userId", KYunHealthApplication.getInstance().getLoginId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // The progress dialog is shown before the request and closed in onAfter.
                        DialogUtil.showProgressDialog(WebViewActivity.this, true, "正在加载数据...");
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // Runs after both success and error, so the dialog always closes.
                        DialogUtil.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // 页面已关闭(onDestroy 已释放 webView)
                        if (webView == null) return;
                        ToastUtil.showToast(getBaseContext(), "失败:" + e.getMessage());
                        e.printStackTrace();
                        emptyLayout.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Skips the update if the activity was destroyed while the request ran.
                        if (webView == null) return;
                        Logger.d("睡眠带数据:" + response);
                        Gson gson = new Gson();
                        BaseEntity<KyHealthEntity> entity = gson.fromJson(response, new TypeToken<BaseEntity<KyHealthEntity>>() {
                        }.getType());
                        if (entity == null) {
                            ToastUtil.showToastResource(getBaseContext(), R.string.default_toast_server_back_error);
                            emptyLayout.setVisibility(View.VISIBLE);
                            webView.setVisibility(View.GONE);
                        } else {
                            // Only code "200" with a non-empty detail url shows the WebView; any
                            // other outcome shows the empty layout.
                            if ("200".equals(entity.getCode())) {
                                KyHealthEntity healthInfo = entity.getDetail();
                                if (healthInfo != null && !TextUtils.isEmpty(healthInfo.getUrl())) {
                                    webView.loadUrl(healthInfo.getUrl());
                                    emptyLayout.setVisibility(View.GONE);
                                    webView.setVisibility(View.VISIBLE);
                                } else {
                                    // With no report url for the day, the WebView is hidden and
                                    // the empty view is shown.
                                    webView.loadUrl("");
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    webView.setVisibility(View.GONE);
                                }
                            } else {
                                // A server description, when present, replaces the empty-view
                                // text.
                                String msg = entity.getDescription();
                                if (!TextUtils.isEmpty(msg)) {
                                    emptyText.setText("" + msg);
                                }
                                emptyLayout.setVisibility(View.VISIBLE);
                                webView.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    private void showPicker() {
        // One dialog is reused, but its listener is set again on each call.
        if (datePicker == null) {
            datePicker = new CalendarDialog(this);
        }
        // Picking a date updates the label and fetches that day's report.
        datePicker.setOnDateSelectListener(new CalendarDialog.OnDateSelectListener() {
            @Override
            public void onDateSelected(String dateStr) {
                date = dateStr;
                dateView.setText(date);
                loadSleepBeltReport();
            }
        });
        datePicker.show();
    }

    private void choosePhoto() {
        if (permissionRequester == null)
            permissionRequester = new RxPermissions(this);
        // As with sharing, Huawei devices get an explanatory tip bar when camera or storage
        // permission is missing, and the gallery still opens.
        if (BrandUtil.isBrandHuawei() && (!permissionRequester.isGranted("android.permission.CAMERA")
                || !permissionRequester.isGranted("android.permission.READ_EXTERNAL_STORAGE"))) {
            TipBar.make(findViewById(R.id.kyun_health_webview_layout),
                    "摄像头和相册权限使用说明:\n上传病历图片", 4, 2).show();
        }
        // Record pages pass 20 as the second argument to openGallery, other pages pass 4, and the
        // earlier selection is handed back as the current choice.
        if (!TextUtils.isEmpty(selfTitle) && selfTitle.contains("病历")) {
            PhotoPicker.openGallery(this, 20, false, selectedMedia);
        } else {
            PhotoPicker.openGallery(this, 4, false, selectedMedia);
        }
    }
}
