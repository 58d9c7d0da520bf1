package com.elvitec.android.health.baseview;

import android.app.Activity;
import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 网页页面标题栏的返回：关闭页面。
 */
public class WebViewBackListener extends ActionBar.ViewAction {
    private final Activity activity;

    public WebViewBackListener(Activity activity, ActionBar actionBar) {
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        activity.finish();
    }
}
