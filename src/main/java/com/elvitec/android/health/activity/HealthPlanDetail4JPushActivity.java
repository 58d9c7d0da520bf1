/*
 * Loads one health plan by the planId passed in the launching intent, shows its detail page in a
 * WebView, and lets the user share the page or mark the plan finished. initVariables must run
 * before initViews, because initViews uses the action bar it finds. The /plan/detail response goes
 * to showPlan, which fills plan, detailUrl and shareImage, sets up the button and the share
 * action, and then loads the page. finishPlan and the share action both read plan, so they have
 * nothing to work with until that response has arrived.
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
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.HealthPlanEntity;
import com.elvitec.android.health.entity.SimpleBaseEntity;
import com.elvitec.android.health.utils.AppUtils;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.HttpRequestFactory;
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

import okhttp3.Call;

/**
 * 健康计划详情页面
 */
public class HealthPlanDetail4JPushActivity extends BaseActivity {
    private Button mConfirm;
    private int planStatus;
    /**
     * Created on the first tap of the share action and reused after that.
     */
    private RxPermissions permissions;

    /**
     * URL of the plan's detail page. It is loaded into the WebView and also passed to the share
     * board.
     */
    private String detailUrl;

    private ActionBar mActionBar;
    /**
     * Stays null until /plan/detail returns code "200".
     */
    private HealthPlanEntity plan;
    private String planId;
    private WebView mWebView;
    /**
     * Set true in onPageStarted and cleared when shouldOverrideUrlLoading handles a link.
     * onPageFinished hides the progress bar only while it is still true.
     */
    private boolean pageLoading;
    private ProgressBar progressBar;

    /**
     * Image sent with shares. It is chosen in showPlan.
     */
    private UMImage shareImage;
    private String pendingPlanId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_health_plan_detail;
    }

    @Override
    protected void initVariables() {

        mActionBar = (ActionBar) findViewById(R.id.actionbar);
        // When there are no extras, planId stays null, the title is not set, and initData still
        // sends the request with that null planId.
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            planId = extras.getString("planId");
            mActionBar.setTitle("健康计划详情");
        }

        mActionBar.setBackAction(new ActionBar.Action() {
            @Override
            public void performAction(View v) {
                finish();
            }

            @Override
            public int getDrawable() {
                return -1;
            }
        });
    }

    @Override
    protected void initData() {

        // Asks for the plan detail for the logged-in user and this planId. The callback hands a
        // successful result to showPlan.
        HttpRequestFactory.getApiRequest("/plan/detail")
                .addParams("userId", KYunHealthApplication.getInstance().getLoginId())
                .addParams("planId", planId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToastResource(HealthPlanDetail4JPushActivity.this, R.string.default_toast_net_request_failed);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Gson gives null here when the body has no JSON content, and the next
                        // check turns that into a server-error toast.
                        BaseEntity<HealthPlanEntity> baseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity<HealthPlanEntity>>() {
                        }.getType());
                        if (baseEntity == null) {
                            ToastUtil.showToastResource(HealthPlanDetail4JPushActivity.this, R.string.default_toast_server_back_error);
                            return;
                        }
                        // The code is compared as a string. Any value other than "200" shows the
                        // server's description as a toast.
                        if ("200".equals(baseEntity.getCode())) {
                            showPlan(baseEntity.getDetail());
                        } else {
                            ToastUtil.showToast(HealthPlanDetail4JPushActivity.this, baseEntity.getDescription());
                        }
                    }
                });
    }

    @Override
    protected void initViews() {

        progressBar = (ProgressBar) findViewById(R.id.progress_bar_webview);

        mConfirm = (Button) findViewById(R.id.btn_health_plan_detail_confirm);

        mConfirm.setOnClickListener(this);

        // Shows the action bar's plus view now, but its share action is attached only later in
        // showPlan.
        mActionBar.setViewPlusVisibility(true);

        mWebView = (WebView) findViewById(R.id.wv_web_view);
        mWebView.setWebViewClient(new PlanWebViewClient());
        // Sets the initial zoom to 100 percent.
        mWebView.setInitialScale(100);
        mWebView.requestFocus();
        mWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {// 载入进度改变而触发
                progressBar.setProgress(progress);
                super.onProgressChanged(view, progress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) { //获取网页标题
                super.onReceivedTitle(view, title);
            }

        });
        // Downloads are not handled in the page. The URL is handed to any app that can view it,
        // and if no such app exists the request is silently dropped.
        mWebView.setDownloadListener(new DownloadListener() { //实现下载逻辑

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }

            }
        });
        // Returning true consumes long presses, so the WebView's default long-press handling does
        // not run.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // ws is the same settings object as webSettings. The user agent gets the app tag and its
        // version name appended, so pages opened here receive them.
        WebSettings ws = mWebView.getSettings();
        ws.setUserAgentString(mWebView.getSettings().getUserAgentString() + " kaiyuncare/" + AppUtils.getVersionName(this));

        // Wide viewport together with overview mode zooms the page out to fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
    }

    @Override
    protected void initListeners() {

    }

    private void showPlan(HealthPlanEntity healthPlanEntity) {
        plan = healthPlanEntity;
        detailUrl = healthPlanEntity.getDetail();
        // Only isFinished "1" leaves the button enabled with the label "我完成啦". Any other value,
        // null included, labels it "已完成" and disables it.
        if ("1".equals(plan.getIsFinished())) {
            mConfirm.setText("我完成啦");
        } else {
            mConfirm.setText("已完成");
            mConfirm.setEnabled(false);
        }
        Logger.d("已经添加的计划" + plan.getShareImage());
        // Uses the plan's share image URL when it is non-empty, and the launcher icon otherwise.
        if (!StringUtils.isEmpty(plan.getShareImage()))
            shareImage = new UMImage(this, plan.getShareImage());
        else shareImage = new UMImage(this, R.mipmap.ic_launcher);

        //增加分享功能
        mActionBar.setViewPlusAction(new ActionBar.Action() {
            @Override
            public void performAction(View v) {
                if (permissions == null)
                    permissions = new RxPermissions(HealthPlanDetail4JPushActivity.this);

                // On Huawei devices missing either storage permission, a tip bar explains why
                // storage is used. No permission is requested here, and the share board opens in
                // every case.
                if (BrandUtil.isBrandHuawei() && (!permissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) || !permissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE))){
                    TipBar.make(findViewById(R.id.rl_root_health_plan_detail),
                            "读写存储权限使用说明:\n使用分享功能",
                            4, 2).show();
                }

                ShareUtils.showWebShareBoard(HealthPlanDetail4JPushActivity.this, plan.getTitle(), plan.getSummary(), detailUrl, shareImage, "0", "4");
            }

            @Override
            public int getDrawable() {
                return R.drawable.share_iv_seletor;
            }
        });

        // The page loads only after the button and the share action are in place.
        mWebView.loadUrl(detailUrl);
    }

    private class PlanWebViewClient extends WebViewClient {
        // 网页链接在当前WebView中打开,其他协议交给系统处理
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // http and https links stay in this WebView. Any other scheme goes to the system as
            // ACTION_VIEW, and any failure there, such as no app handling it, is ignored.
            if (!TextUtils.isEmpty(url) && (url.startsWith("http:") || url.startsWith("https:"))) {
                view.loadUrl(url);
            } else {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                } catch (Exception e) {
                }
            }
            // Returning true stops the WebView from loading the URL itself. When the tapped link
            // is reloaded through loadUrl, onPageStarted sets the flag true again.
            pageLoading = false;
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // Worked case: the page starts and the flag becomes true, a link is tapped and it
            // becomes false, the new load starts and it becomes true, and the new page's finish
            // then hides the bar.
            if (pageLoading) {
                progressBar.setVisibility(View.GONE);
            }

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pageLoading = true;
            progressBar.setVisibility(View.VISIBLE);

        }

        /**
         * Any load error shows the error description in a dialog.
         */
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            AlertDialog dialog = new AlertDialog.Builder(HealthPlanDetail4JPushActivity.this).create();
            dialog.setTitle("ERROR");
            dialog.setMessage(description);
            // -2 is DialogInterface.BUTTON_NEGATIVE. Tapping OK closes the whole screen.
            dialog.setButton(-2, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    HealthPlanDetail4JPushActivity.this.finish();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to UMShareAPI, which needs them to finish share flows that
        // return through onActivityResult.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is handled. Other clicks are ignored.
        switch (v.getId()) {
            case R.id.btn_health_plan_detail_confirm:
                finishPlan();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks ShareUtils to dismiss its progress display each time the screen resumes, for
        // example when coming back from a share target.
        ShareUtils.dismissProgress();
    }

    /**
     * Does nothing until plan is set, since the detail id comes from the loaded plan.
     */
    private void finishPlan() {
        if (plan == null) {
            return;
        }
        // Sends the plan's detailId, not planId, together with the logged-in user id.
        HttpRequestFactory
                .postApiRequest("/plan/finish")
                .addParams("userId", KYunHealthApplication.getInstance().getLoginId())
                .addParams("detailId", plan.getDetailId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToastResource(HealthPlanDetail4JPushActivity.this, R.string.default_toast_net_request_failed);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        BaseEntity<SimpleBaseEntity> baseEntity = new Gson().fromJson(response, new TypeToken<BaseEntity<SimpleBaseEntity>>() {
                        }.getType());
                        if (baseEntity == null) {
                            ToastUtil.showToastResource(HealthPlanDetail4JPushActivity.this, R.string.default_toast_server_back_error);
                            return;
                        }
                        if ("200".equals(baseEntity.getCode())) {
                            // Sets the application's refresh-health-plan flag after a successful
                            // finish.
                            KYunHealthApplication.getInstance().setRefreshHealthPlan(true);
                            SimpleBaseEntity simpleBaseEntity = baseEntity.getDetail();
                            // A point value of "0" shows nothing. Any other value, for example
                            // "5", is passed to the points alert.
                            if (!simpleBaseEntity.getPoint().equals("0")) {
                                DialogUtil.showPointsAlert(simpleBaseEntity.getPoint(), HealthPlanDetail4JPushActivity.this);
                            }
                            // The button is disabled after success, so the finish cannot be sent
                            // again from this screen.
                            mConfirm.setText("已完成");
                            mConfirm.setEnabled(false);
                        } else {
                            ToastUtil.showToast(HealthPlanDetail4JPushActivity.this, baseEntity.getDescription());
                        }
                    }
                });
    }
}
