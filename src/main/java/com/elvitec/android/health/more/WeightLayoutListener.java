/*
 * After the weight picker's layout pass, scrolls the picker to the weight currently shown in
 * weightTv.
 */
package com.elvitec.android.health.more;

import android.view.ViewTreeObserver;

/**
 * 体重滚轮布局完成后，滚到当前显示的体重(只做一次)。
 */
class WeightLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final KYMyBaseInfoActivity activity;

    WeightLayoutListener(KYMyBaseInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Unregistering first makes this run for the first layout only, so later relayouts don't
        // move the picker again.
        activity.weightPicker.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        activity.weightPicker.setPosition(activity.weightTv.getText().toString());
    }
}
