package com.elvitec.android.health.baseview;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.elvitec.android.health.R;

/**
 * 网页底部的刷新按钮。
 */
class RefreshButtonClickListener implements View.OnClickListener {
    private final Activity activity;

    RefreshButtonClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ((WebView) activity.findViewById(R.id.kyun_health_webview)).reload();
    }
}
