/*
 * This back action works for any Activity and finishes it on tap. Both constructors store only the
 * activity; the ActionBar argument of the second is not kept.
 */
package com.elvitec.android.health.more;

import android.app.Activity;
import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 标题栏的返回(账号管理、群组详情等页面)：关闭页面。
 */
class BackActionListener extends ActionBar.ViewAction {
    private final Activity activity;

    BackActionListener(Activity activity) {
        this.activity = activity;
    }

    BackActionListener(Activity activity, ActionBar actionBar) {
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        activity.finish();
    }
}
