package com.elvitec.android.health.baseview;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.elvitec.android.health.R;

/**
 * 网页底部的前进按钮。
 */
class NextButtonClickListener implements View.OnClickListener {
    private final Activity activity;

    NextButtonClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ((WebView) activity.findViewById(R.id.kyun_health_webview)).goForward();
    }
}
