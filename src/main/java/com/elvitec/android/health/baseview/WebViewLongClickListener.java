package com.elvitec.android.health.baseview;

import android.app.Activity;
import android.view.View;

/**
 * 屏蔽网页的长按。
 */
class WebViewLongClickListener implements View.OnLongClickListener {

    WebViewLongClickListener(Activity activity) {
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
