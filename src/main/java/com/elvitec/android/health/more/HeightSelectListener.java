/*
 * Copies each height chosen on the one-stage picker into heightTv, which HeightLayoutListener
 * later reads back to position the picker.
 */
package com.elvitec.android.health.more;

import com.elvitec.android.health.datepicker.OneStagePicker;

/**
 * 身高滚轮选定后显示所选身高。
 */
class HeightSelectListener implements OneStagePicker.OnSelectingListener {
    private final KYMyBaseInfoActivity activity;

    HeightSelectListener(KYMyBaseInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(String height) {
        activity.heightTv.setText(height);
    }
}
