/*
 * Hub screen for the user's questionnaires: seven rows each open a different screen, some with
 * extras telling the target where it was opened from. On start, initData calls loadTizhiTest,
 * which fetches the user's constitution test data into the shared tizhiTest field. The
 * constitution row reads that field when tapped, so what it opens depends on whether the request
 * has finished. Until then the row sees the fresh TizhiTest created before the request.
 */
package com.elvitec.android.health.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvitec.android.health.ApiConfig;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.health.entity.BaseEntity;
import com.elvitec.android.health.entity.HeathTestFirstEntity;
import com.elvitec.android.health.entity.TizhiTest;
import com.elvitec.android.health.utils.HttpRequestFactory;
import com.elvitec.android.health.utils.NetworkUtils;
import com.elvitec.android.health.utils.StringUtils;
import com.elvitec.android.health.utils.ToastUtil;
import com.elvitec.android.widget.ActionBar;
import com.elvitec.android.health.baseview.KYHealthWebViewForArchiveActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class HealthPsqsActivity extends BaseActivity {
    private KYunHealthApplication appInstance;
    /**
     * Replaced with the server's constitution test data when the request succeeds; until then it
     * holds an empty instance.
     */
    private TizhiTest tizhiTest = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_heath_psqs;
    }

    @Override
    protected void initVariables() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(getResources().getString(R.string.person_center_my_questionnaire));

        // Cached so loadTizhiTest can build its request path from the login id.
        appInstance = KYunHealthApplication.getInstance();
        actionBar.setBackAction(new ActionBar.Action() {

            @Override
            public void performAction(View v) {
                HealthPsqsActivity.this.finish();
            }

            @Override
            public int getDrawable() {
                return -1;
            }
        });
    }

    @Override
    protected void initData() {
        loadTizhiTest();
    }

    @Override
    protected void initViews() {
        // This activity is the click listener for all seven rows; onClick tells them apart by view
        // id.
        findViewById(R.id.rlayout_health_psqs_base).setOnClickListener(this);
        findViewById(R.id.rlayout_health_psqs_third).setOnClickListener(this);
        findViewById(R.id.rlayout_health_disease_risk).setOnClickListener(this);
        findViewById(R.id.rlayout_health_mental_health).setOnClickListener(this);
        findViewById(R.id.rlayout_health_selftest).setOnClickListener(this);
        findViewById(R.id.rlayout_health_tizhi).setOnClickListener(this);
        findViewById(R.id.rlayout_health_medical_care).setOnClickListener(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlayout_health_psqs_base:
                openActivity(CHQActivity.class);
                break;
            case R.id.rlayout_health_psqs_third:
                openActivity(KYHealthThirdReportActivity.class);
                break;

            case R.id.rlayout_health_disease_risk:
                Intent riskEvaluate = new Intent(HealthPsqsActivity.this, RiskEvaluateItemActivity.class);
                // "personal" tells the risk screen it was opened from this personal center page;
                // the mental health row passes the same value.
                riskEvaluate.putExtra("comeFrom", "personal");
                startActivity(riskEvaluate);
                break;
            case R.id.rlayout_health_mental_health:
                Intent mentalHealth = new Intent(HealthPsqsActivity.this, HealthTestItemActivity.class);
                mentalHealth.putExtra("comeFrom", "personal");
                startActivity(mentalHealth);
                break;
            case R.id.rlayout_health_selftest:
                Intent homeAsk = new Intent(HealthPsqsActivity.this, EvaluationHistoryActivity.class);
                // EvaluationHistoryActivity receives tag 1 from this entry.
                homeAsk.putExtra("tag", 1);
                startActivity(homeAsk);
                break;
            case R.id.rlayout_health_tizhi:

                Intent tizhiIntent = new Intent();
                // Opens the archive web view only when a test URL has arrived. Otherwise the tap
                // does nothing.
                if (!StringUtils.isEmpty(tizhiTest.getUrl())) {
                    tizhiIntent.putExtra("url", tizhiTest.getUrl());
                    tizhiIntent.putExtra("shareUrl", tizhiTest.getShareUrl());
                    tizhiIntent.putExtra("title", getString(R.string.ky_str_health_health_test_constitution));
                    tizhiIntent.putExtra("logo", "no");
                    tizhiIntent.putExtra("flag", "4");
                    tizhiIntent.putExtra("image", tizhiTest.getImage());
                    tizhiIntent.putExtra("shareContent", tizhiTest.getSummary());
                    // The web view gets the page URL, a separate share URL, the image and summary
                    // for sharing, and a fixed title.
                    tizhiIntent.setClass(HealthPsqsActivity.this, KYHealthWebViewForArchiveActivity.class);
                    startActivity(tizhiIntent);
                }
                break;
            case R.id.rlayout_health_medical_care:
                Intent intent = new Intent(this, WebViewActivity.class);
                Bundle bundle = new Bundle();
                // The web host is joined with a path carrying the current vip and org ids. For
                // example, vipId "12" and orgId "3" give
                // ".../medicalCareHistory?vipId=12&orgId=3". String.format writes "null" for a
                // null id.
                bundle.putString("url", ApiConfig.webHost + String.format("/pages/medicalCareForUser/medicalCareHistory?vipId=%s&orgId=%s"
                        , KYunHealthApplication.getInstance().getVipId()
                        , KYunHealthApplication.getInstance().getOrgId()));
                bundle.putString("useSelfTitle", "");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void loadTizhiTest() {
        // Reset before the request so the field is never the previous screen's data. The
        // constitution row sees this empty instance until the response arrives.
        tizhiTest = new TizhiTest();
        // Without a network connection, no request is sent and only a retry toast is shown.
        if (NetworkUtils.isNetworkAvailable(HealthPsqsActivity.this)) {
            // The path ends with the login id, so each user gets their own detection record.
            HttpRequestFactory.getApiRequest("/home/detection/" + appInstance.getLoginId())
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    e.printStackTrace();
                    ToastUtil.showToastResource(HealthPsqsActivity.this, R.string.ky_toast_net_failed_again);
                }

                @Override
                public void onResponse(String response, int id) {
                    // Only a non-empty body is parsed, and only code "200" replaces tizhiTest,
                    // using the detail's constitution test. Any other code shows the server's
                    // description as a toast.
                    if (!StringUtils.isEmpty(response)) {
                        BaseEntity<HeathTestFirstEntity> entity = new Gson().fromJson(response
                                , new TypeToken<BaseEntity<HeathTestFirstEntity>>() {
                                }.getType());
                        if ("200".equals(entity.getCode())) {
                            HeathTestFirstEntity detail = entity.getDetail();
                            tizhiTest = detail.getTizhiTest();
                        } else {
                            ToastUtil.showToast(HealthPsqsActivity.this, entity.getDescription());
                        }
                    } else {
                        ToastUtil.showToastResource(HealthPsqsActivity.this, R.string.ky_toast_net_failed_again);
                    }
                }
            });
        } else {
            ToastUtil.showToastResource(HealthPsqsActivity.this, R.string.ky_toast_net_failed_again);
        }
    }
}
