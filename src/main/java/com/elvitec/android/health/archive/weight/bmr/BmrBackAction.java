/*
 * A title-bar action that keeps the basal metabolism archive activity it was built with and closes
 * it whenever performed.
 */
package com.elvitec.android.health.archive.weight.bmr;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 基础代谢档案页面标题栏的返回：关闭页面。
 */
class BmrBackAction extends ActionBar.ViewAction {
    private final KYBmrActivity activity;

    BmrBackAction(KYBmrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        activity.finish();
    }
}
