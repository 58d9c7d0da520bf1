/*
 * Shows an article in a WebView. The URL comes from the "articleUrl" intent extra and is loaded in
 * initData. The action bar has a back action that closes the screen, plus share and collect icons
 * placed in its two extra slots.
 */
package com.elvitec.android.health.activity;

import android.view.View;
import android.webkit.WebView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.base.BaseActivity;
import com.elvitec.android.widget.ActionBar;

public class DayilyRecommentActivity extends BaseActivity {

    private ActionBar actionBar;

    /**
     * Starts empty but is overwritten by the extra, which is null when the intent lacks it.
     */
    private String articleUrl = "";

    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dayily_recomment;
    }

    @Override
    protected void initVariables() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(R.string.kyun_health_daily_recomment);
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
        // 分享按钮
        actionBar.setViewPlusAction(new ActionBar.Action() {

            @Override
            public void performAction(View v) {

            }

            @Override
            public int getDrawable() {
                return R.drawable.tab_btn_share_btn_selector;
            }
        });
        // The second extra slot holds the collect icon, next to the share icon in the first slot.
        actionBar.setViewPlusTwoAction(new ActionBar.Action() {

            @Override
            public void performAction(View v) {

            }

            @Override
            public int getDrawable() {
                return R.drawable.tab_btn_collect_btn_selector;
            }
        });
    }

    @Override
    protected void initViews() {
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
        articleUrl = getIntent().getStringExtra("articleUrl");
        // webView is assigned in initViews, so that method must run before this one.
        webView.loadUrl(articleUrl);
    }

    @Override
    public void onClick(View v) {
    }

}
