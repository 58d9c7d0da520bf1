package com.elvitec.android.health.baseview;

import android.app.Activity;
import android.view.View;

/**
 * 屏蔽网页的长按。
 */
public class WebViewLongClickListener implements View.OnLongClickListener {

    public WebViewLongClickListener(Activity activity) {
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
