package com.elvitec.android.health.baseview;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.elvitec.android.health.R;
import com.elvitec.android.widget.ActionBar;

/**
 * 网页加载进度：更新页面的进度条，加载完成后隐藏。
 */
public class WebViewChromeClient extends WebChromeClient {
    private final Activity activity;

    public WebViewChromeClient(Activity activity, ActionBar actionBar) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.kyun_health_probar);
        progressBar.setProgress(newProgress);
        progressBar.setVisibility(newProgress == 100 ? android.view.View.GONE : android.view.View.VISIBLE);
        super.onProgressChanged(view, newProgress);
    }
}
