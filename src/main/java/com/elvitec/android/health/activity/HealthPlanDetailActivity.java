/*
 * Shows one health plan's web page and lets the user either add the plan to their own list or mark
 * it finished, depending on the integer "tag" extra. initVariables reads the plan and tag from the
 * launching intent, and initViews then uses both to pick the page URL, the button state and, for
 * tag 1, a share action, so it relies on initVariables having run first. A confirm tap posts to
 * "/plan/add" for tag 0 or "/plan/finish" for tag 1. When either request succeeds, the code sets
 * the application's refresh flag and disables the button. The pageLoading flag is shared between
 * the web client callbacks to decide when the progress bar is hidden.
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
import com.elvitec.android.health.callback.EntityCallback;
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
 * 健康计划 详情页
 */
public class HealthPlanDetailActivity extends BaseActivity {
    private ActionBar actionBar;
    private Button confirmButton;
    private HealthPlanEntity healthPlan;
    /**
     * Launch mode from the "tag" extra: 0 is the add flow, 1 is the finish-and-share flow. Any
     * other value leaves webUrl unset, the button text unchanged and the action bar title unset.
     */
    private int tag;
    private String title;
    private ProgressBar progressBar;
    private WebView webView;
    /**
     * Chosen in initViews from the plan's description (tag 0) or detail (tag 1). It is loaded into
     * the WebView and, for tag 1, also used as the shared link.
     */
    private String webUrl;
    /**
     * Set true when a page starts and cleared when the client takes over a link. A finish callback
     * that arrives while it is false leaves the progress bar showing.
     */
    private boolean pageLoading;
    /**
     * Created on the first share tap and reused for later taps.
     */
    private RxPermissions permissions;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_health_plan_detail;
    }

    @Override
    protected void initVariables() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            healthPlan = (HealthPlanEntity) bundle.getSerializable("healthPlan");
            tag = bundle.getInt("tag", 0);
            // The plan's own title is used as the action bar title only in tag 1 mode.
            title = healthPlan.getTitle();

            actionBar = (ActionBar) findViewById(R.id.actionbar);
            if (tag == 0) {
                actionBar.setTitle("健康计划详情");
            } else if (1 == tag) {
                actionBar.setTitle(title);
            }
        }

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
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_webview);

        confirmButton = (Button) findViewById(R.id.btn_health_plan_detail_confirm);
        confirmButton.setOnClickListener(this);
        // "1".equals keeps a null or any other value on the disabled "已添加" branch, so only an
        // exact "1" enables adding.
        if (tag == 0) {//未添加 跳转过来的
            webUrl = healthPlan.getDescription();
            if ("1".equals(healthPlan.getIsAdded())) {//不是已添加
                confirmButton.setText("添加到我的计划");
            } else {
                confirmButton.setText("已添加");
                confirmButton.setEnabled(false);
            }
        } else if (tag == 1) {//我的计划进入
            webUrl = healthPlan.getDetail();
            // As with isAdded, only an exact "1" leaves the finish button enabled; null or any
            // other value shows it as already finished.
            if ("1".equals(healthPlan.getIsFinished())) {//未完成
                confirmButton.setText("我完成啦");
            } else {
                confirmButton.setText("已完成");
                confirmButton.setEnabled(false);
            }

            // The share action exists only for plans opened from the user's own list.
            actionBar.setViewPlusVisibility(true);
            Logger.d("已经添加的计划" + healthPlan.getShareImage());
            // The image is built once here and reused on every share tap. A plan without a share
            // image URL falls back to the launcher icon.
            UMImage image = !StringUtils.isEmpty(healthPlan.getShareImage())
                    ? new UMImage(this, healthPlan.getShareImage())
                    : new UMImage(this, R.mipmap.ic_launcher);
            actionBar.setViewPlusAction(new ActionBar.Action() {
                @Override
                public void performAction(View v) {
                    if (null == permissions) {
                        permissions = new RxPermissions(HealthPlanDetailActivity.this);
                    }
                    // On Huawei devices a TipBar explains storage use if either storage permission
                    // is missing. No permission is requested here, and the share board opens
                    // either way.
                    if (BrandUtil.isBrandHuawei()) {
                        if (!permissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
                                || !permissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            TipBar.make(findViewById(R.id.rl_root_health_plan_detail),
                                    "读写存储权限使用说明:\n使用分享功能",
                                    4,
                                    2).show();
                        }
                    }
                    // Shares the plan's title and summary with the same URL the WebView loaded.
                    ShareUtils.showWebShareBoard(HealthPlanDetailActivity.this, healthPlan.getTitle(),
                            healthPlan.getSummary(), webUrl, image, "0", "4");
                }

                @Override
                public int getDrawable() {
                    return R.drawable.share_iv_seletor;
                }
            });
        }

        webView = (WebView) findViewById(R.id.wv_web_view);
        webView.setWebViewClient(new PlanWebViewClient());
        webView.setInitialScale(100);
        webView.requestFocus();

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The progress bar follows the WebView's load percentage, which runs from 0 to
                // 100.
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are handed to whatever app handles ACTION_VIEW for the URL. If no app
                // can handle it, ActivityNotFoundException is caught and nothing happens.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        });

        //屏蔽长按
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView's own long-press handling
                // never runs.
                return true;
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        String ua = webView.getSettings().getUserAgentString();
        // Every request from this page carries the app marker and its version name after the
        // default User-Agent.
        webView.getSettings().setUserAgentString(ua + " examplehealth/" + AppUtils.getVersionName(this));
        // Wide viewport together with overview mode scales the page to fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webView.loadUrl(webUrl);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share SDK so it can complete share flows it started
        // from this screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_health_plan_detail_confirm:
                // The single confirm button serves both modes; tag decides which request it sends.
                if (tag == 0) {
                    addPlan();
                } else if (tag == 1) {
                    finishPlan();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any progress dialog the share helper left open when the user returns from a share
        // target.
        ShareUtils.dismissProgress();
    }

    /**
     * 计划 完成
     */
    private void finishPlan() {
        // Identifies the plan by its detailId, whereas adding uses the plan's id.
        HttpRequestFactory.postApiRequest("/plan/finish")
                .addParams("userId", KYunHealthApplication.getInstance().getLoginId())
                .addParams("detailId", healthPlan.getDetailId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {

                        // The response is parsed by hand. Gson yields null for an empty body,
                        // which falls through to the server-error toast.
                        BaseEntity<SimpleBaseEntity> baseEntity = new Gson()
                                .fromJson(response
                                        , new TypeToken<BaseEntity<SimpleBaseEntity>>() {
                                        }.getType());
                        if (null == baseEntity) {
                            ToastUtil.showToastResource(HealthPlanDetailActivity.this,
                                    R.string.default_toast_server_back_error);
                        } else if ("200".equals(baseEntity.getCode())) {
                            KYunHealthApplication.getInstance().setRefreshHealthPlan(true);
                            SimpleBaseEntity entity = baseEntity.getDetail();
                            // For example, a point value of "5" opens the points dialog with "5",
                            // while "0" skips the dialog. The button is disabled in both cases.
                            if (!entity.getPoint().equals("0")) {//用作标识 后台请求的是否赠送了健康币
                                DialogUtil.showPointsAlert(entity.getPoint(), HealthPlanDetailActivity.this);
                            }
                            confirmButton.setText("已完成");
                            confirmButton.setEnabled(false);
                        } else {
                            ToastUtil.showToast(HealthPlanDetailActivity.this,
                                    baseEntity.getDescription());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToastResource(HealthPlanDetailActivity.this,
                                R.string.default_toast_net_request_failed);
                    }
                });
    }

    /**
     * 新增计划
     */
    private void addPlan() {
        HttpRequestFactory.postApiRequest("/plan/add")
                .addParams("userId", KYunHealthApplication.getInstance().getLoginId())
                .addParams("planId", healthPlan.getId())
                .build()
                .execute(new EntityCallback<SimpleBaseEntity>(this, new Gson()) {
                    @Override
                    protected void onSuccess(BaseEntity<SimpleBaseEntity> data) {
                        KYunHealthApplication.getInstance().setRefreshHealthPlan(true);
                        confirmButton.setText("已添加");
                        confirmButton.setEnabled(false);
                    }
                });
    }

    /**
     * Inner class so it can reach the progress bar, the pageLoading flag and finish() on the
     * enclosing activity.
     */
    class PlanWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the bar only after onPageStarted has set the flag.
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

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any load error reported through this callback shows its description in a dialog.
            // Pressing OK closes the whole activity instead of just the dialog.
            final AlertDialog.Builder aDialog = new AlertDialog.Builder(HealthPlanDetailActivity.this);
            final AlertDialog dialog = aDialog.create();

            dialog.setTitle("ERROR");

            dialog.setMessage(description);

            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

            dialog.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // http and https links load in this same WebView. Any other scheme, or an empty URL,
            // goes to the system through ACTION_VIEW, and any exception from that is caught and
            // dropped.
            if (!TextUtils.isEmpty(url) && (url.startsWith("http:") || url.startsWith("https:"))) {
                view.loadUrl(url);
            } else {
                //非 http(s) 链接交给系统处理
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
            pageLoading = false;
            // Returning true tells the WebView the link was handled here, because this method
            // already loaded or dispatched it.
            return true;
        }
    }

}
