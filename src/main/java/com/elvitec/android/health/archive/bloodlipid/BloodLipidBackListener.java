/*
 * Back action for the blood lipid archive title bar: it closes the KYBloodLipidActivity it was
 * given.
 */
package com.elvitec.android.health.archive.bloodlipid;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 血脂档案页面标题栏的返回：关闭页面。
 */
class BloodLipidBackListener extends ActionBar.ViewAction {
    private final KYBloodLipidActivity activity;

    BloodLipidBackListener(KYBloodLipidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        activity.finish();
    }
}
