/*
 * Shows the about screen: the app version, a marker for a pending update, and rows that open the
 * terms and privacy pages, the phone dialer, an app market listing and a public registration site.
 * Update state lives on the shared application object. initData and the update row read its hasNew
 * value, and checkForUpdate refreshes it from the server before deciding whether to show the
 * update dialog. When hasNew is already "0", tapping the update row goes straight to the dialog
 * without a network request. initViews must bind the views before initData or onClick touch them.
 */
package com.elvitec.android.health.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.UpdateDataEntity;
import com.elvitec.android.health.utils.AppUtils;
import com.elvitec.android.health.utils.DialogUtil;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.health.utils.UpdateUtils;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.widget.TipBar;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.tencent.qcloud.tim.tuiofflinepush.utils.BrandUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * <Pre>
 * 关于我们页面
 * </Pre>
 */

public class AboutActivity  extends BaseActivity {


    /**
     * Shared application instance. It holds the update fields (content, force, hasNew, url) that
     * checkForUpdate writes and that initData and onClick read.
     */
    private KYunHealthApplication app;

    /***
     * 是否有新版本
     */
    private ImageView updateStateView;

    /***
     * 版本号
     */
    private TextView versionView;
    /**
     * Anchor view for the TipBar storage-permission notes shown before the update dialog.
     */
    private LinearLayout aboutLayout;



    /**
     * Used only to check whether the storage permission is already granted. This screen never
     * requests it.
     */
    private RxPermissions permissionHelper;


    @Override
    protected void initVariables() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);

        // The title is a fixed string here rather than a string resource; the back action simply
        // closes the screen.
        actionBar.setTitle("关于我们");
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

        app = KYunHealthApplication.getInstance();

        permissionHelper = new RxPermissions(this);
    }

    @Override
    protected void initListeners() {
        // 检测最新版本
        findViewById(R.id.rlayout_about_check_for_update).setOnClickListener(this);
        findViewById(R.id.rlayout_about_user_agreement).setOnClickListener(this);
        findViewById(R.id.rlayout_about_service_hotline).setOnClickListener(this);
        findViewById(R.id.rlayout_about_good).setOnClickListener(this);
        findViewById(R.id.rlayout_about_user_privacy).setOnClickListener(this);
        findViewById(R.id.ky_health_icp).setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // updateStateView is assigned in initViews, so it must have run before this or the call
        // throws NullPointerException.
        if ("0".equals(app.getInstance().getHasNew())) {
            // 新版本库存在
            updateStateView.setVisibility(View.VISIBLE);
        }
        // The version name gets a "v" prefix, so a version name of 2.3.1 shows as "v2.3.1".
        versionView.setText("v" + AppUtils.getVersionName(this));
    }

    @Override
    protected void initViews() {
        updateStateView = (ImageView) findViewById(R.id.imgView_about_check_for_update_state);

        versionView = findViewById(R.id.tv_about_version);
        aboutLayout = findViewById(R.id.ll_about);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 检测最新版本
            case R.id.rlayout_about_check_for_update:
                // If an earlier check left hasNew at "0", the cached update info is reused. The
                // return keeps checkForUpdate from sending another request.
                if ("0".equals(app.getInstance().getHasNew())) {
                    // 新版本库存在
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        // The note about storage only explains; the update dialog is shown whether
                        // or not the permission is granted.
                        if (!permissionHelper.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                            TipBar.make(aboutLayout, "存储权限使用说明:\n存储最新版安装包", 4, 2).show();
                        }
                        UpdateUtils.showUpdateDialog(this);
                    } else {
                        // Offline with a known update: only a toast appears, and no dialog opens.
                        ToastUtil.showToastResource(this, R.string.ky_str_login_login_open_net);
                    }
                    return;
                }
                // With no cached update, the server is asked; the result decides between the
                // dialog and an "up to date" toast.
                checkForUpdate();
                break;
            case R.id.rlayout_about_user_agreement:
                Intent userAgreement = new Intent(this, WebViewActivity.class);
                Bundle agreementBundle = new Bundle();
                agreementBundle.putString("url", "https://www.vendor.example/pages/user/mobileServiceTerms.html");
                agreementBundle.putString("useSelfTitle", getString(R.string.app_name) + "服务条款");
                userAgreement.putExtras(agreementBundle);
                startActivity(userAgreement);
                break;
            case R.id.rlayout_about_user_privacy:
                Intent privacyAgreement = new Intent(this, WebViewActivity.class);
                Bundle privacyBundle = new Bundle();
                privacyBundle.putString("url", "https://www.vendor.example/pages/user/privacyPolicy.html");
                privacyBundle.putString("useSelfTitle", getString(R.string.app_name) + "隐私政策");
                privacyAgreement.putExtras(privacyBundle);
                startActivity(privacyAgreement);
                break;
            case R.id.rlayout_about_service_hotline:
                // The tel: URI is built from the hotline string resource. ACTION_DIAL only fills
                // in the dialer and places no call, so no call permission is needed.
                Uri hotlineUri = Uri.parse("tel:" + getResources().getString(R.string.str_hotline));
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, hotlineUri);
                // The catch covers devices without any dialer app.
                try {
                    startActivity(dialIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rlayout_about_good:
                Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                // Checking for a handler first avoids ActivityNotFoundException on devices with no
                // app market; the user gets a toast instead.
                List<ResolveInfo> list = getPackageManager().queryIntentActivities(marketIntent, PackageManager.GET_RESOLVED_FILTER);
                if (list == null || list.size() <= 0) {
                    ToastUtil.showToast(this, "您手机上未安装应用市场");
                } else {
                    startActivity(marketIntent);
                }
                break;

            case R.id.ky_health_icp:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://beian.miit.gov.cn/")));
                break;
            default:
                break;
        }
    }

    //检测新版本
    private void checkForUpdate() {
        // The current version name goes into the path, so version 2.3.1 requests
        // "/version/user/2.3.1".
        HttpRequestFactory.getApiRequest("/version/user/" + AppUtils.getVersionName(this))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToastResource(AboutActivity.this, R.string.default_toast_net_request_failed);
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic argument UpdateDataEntity,
                // which a plain class literal would lose to erasure.
                BaseEntity<UpdateDataEntity> baseEntity = gson.fromJson(response, new TypeToken<BaseEntity<UpdateDataEntity>>() {
                }.getType());
                // Gson returns null for an empty response body, and that case shows the server
                // error toast.
                if (baseEntity == null) {
                    ToastUtil.showToastResource(AboutActivity.this, R.string.default_toast_server_back_error);
                } else {
                    // Only code "200" counts as success; any other code shows the server's
                    // description as a toast.
                    if ("200".equals(baseEntity.getCode())) {
                        // All four update fields are stored before hasNew is tested, so later taps
                        // on the row and UpdateUtils see the same cached data.
                        app.setContent(baseEntity.getDetail().getContent());
                        app.setForce(baseEntity.getDetail().getForce());
                        app.setHasNew(baseEntity.getDetail().getHasNew());
                        app.setUrl(baseEntity.getDetail().getUrl());
                        if ("0".equals(app.getInstance().getHasNew())) {
                            // 新版本库存在
                            updateStateView.setVisibility(View.VISIBLE);
                            // Here the storage note is limited to one device brand checked by
                            // BrandUtil, while the cached path in onClick shows it on any brand.
                            if (BrandUtil.isBrandHuawei()) {
                                if (!permissionHelper.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                                    TipBar.make(aboutLayout, "存储权限使用说明:\n存储最新版安装包", 4, 2).show();
                                }
                            }
                            UpdateUtils.showUpdateDialog(AboutActivity.this);
                        } else {
                            ToastUtil.showToast(AboutActivity.this, "已经是最新版本！");
                        }
                    } else {
                        ToastUtil.showToast(AboutActivity.this, baseEntity.getDescription());
                    }
                }
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // The progress dialog opens before the request is sent. onAfter closes it after
                // either onResponse or onError.
                DialogUtil.showProgressDialog(AboutActivity.this, true, "检测更新...");
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                DialogUtil.dismissProgressDialog();
            }
        });
    }
}
