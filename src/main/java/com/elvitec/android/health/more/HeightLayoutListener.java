/*
 * Waits for the height picker's first global layout and removes itself, so later layouts don't
 * reset the picker. It then scrolls the picker to the text in heightTv.
 */
package com.elvitec.android.health.more;

import android.view.ViewTreeObserver;

/**
 * 身高滚轮布局完成后，滚到当前显示的身高(只做一次)。
 */
class HeightLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final KYMyBaseInfoActivity activity;

    HeightLayoutListener(KYMyBaseInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        activity.heightPicker.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        activity.heightPicker.setPosition(activity.heightTv.getText().toString());
    }
}
