/*
 * A title-bar action that keeps the muscle and body fat archive activity it was built with and
 * closes it whenever performed.
 */
package com.elvitec.android.health.archive.weight.muscle;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 肌肉与体脂档案页面标题栏的返回：关闭页面。
 */
class MuscleBackAction extends ActionBar.ViewAction {
    private final KYMuscleActivity activity;

    MuscleBackAction(KYMuscleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        activity.finish();
    }
}
