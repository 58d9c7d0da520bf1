/*
 * A title-bar action that keeps the visceral and subcutaneous fat archive activity it was built
 * with and closes it whenever performed.
 */
package com.elvitec.android.health.archive.weight.visceral;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 内脏与皮下脂肪档案页面标题栏的返回：关闭页面。
 */
class VisceralBackAction extends ActionBar.ViewAction {
    private final KYVisceralActivity activity;

    VisceralBackAction(KYVisceralActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        activity.finish();
    }
}
