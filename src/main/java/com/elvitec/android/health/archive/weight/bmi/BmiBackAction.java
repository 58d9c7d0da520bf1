/*
 * A title-bar action that keeps the BMI archive activity it was built with and closes that
 * activity whenever it is performed.
 */
package com.elvitec.android.health.archive.weight.bmi;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * BMI档案页面标题栏的返回：关闭页面。
 */
class BmiBackAction extends ActionBar.ViewAction {
    private final KYWeightBmiActivity activity;

    BmiBackAction(KYWeightBmiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        activity.finish();
    }
}
