/*
 * Shows the signed-in user's heart rate curve, which the server renders as a web page and this
 * screen loads into a WebView. The title bar's back action closes the screen. The loading hint
 * stays visible until the page has finished loading. The WebView is set up in initViews and the
 * page is loaded in initData.
 */
package com.elvitec.android.health.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elvitec.android.health.ApiConfig;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.widget.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * 心率曲线：服务器按用户生成的心率曲线页
 */
public class GraphHeartRateActivity extends BaseActivity {

    @BindView(R.id.kyun_health_webview)
    WebView webview;
    @BindView(R.id.tv_hint)
    TextView tv_hint;
    @BindView(R.id.actionBar)
    ActionBar actionBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_graph_heart_rate;
    }

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews() {
        // Fills the @BindView fields; the WebView and hint are null until this runs, so initData
        // must not run before it.
        ButterKnife.bind(this);
        actionBar.setTitle("心率曲线");
        actionBar.setBackAction(new ActionBar.ViewAction() {
            @Override
            public void performAction(View view) {
                finish();
            }
        });
        // The chart page needs JavaScript to draw its curve.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the loading hint once the WebView reports the page finished.
                tv_hint.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
        // The curve is chosen per user by putting the login id in the query string.
        webview.loadUrl(ApiConfig.webBaseUrl + "/charts/heartRate.html?userId="
                + KYunHealthApplication.getInstance().getLoginId());
    }

    @Override
    public void onClick(View v) {
    }
}
