/*
 * This back action finishes the given activity without setResult. The caller therefore gets
 * RESULT_CANCELED and no data.
 */
package com.elvitec.android.health.more;

import android.app.Activity;
import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 个人信息修改页面标题栏的返回：不带结果关闭页面。
 */
class EditBackListener extends ActionBar.ViewAction {
    private final Activity activity;

    EditBackListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        activity.finish();
    }
}
