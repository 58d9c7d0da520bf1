/*
 * A title-bar action that keeps only the physique archive activity it was built with and closes
 * that activity whenever it is performed, whatever view was tapped.
 */
package com.elvitec.android.health.archive.weight;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 身体指标档案页面标题栏的返回：关闭页面。
 */
class PhysiqueBackAction extends ActionBar.ViewAction {
    private final KYWeightPhysiqueActivity activity;

    PhysiqueBackAction(KYWeightPhysiqueActivity activity, ActionBar actionBar) {
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        activity.finish();
    }
}
