/*
 * Copies the weight string the two-stage picker reports on selection into weightTv, which
 * WeightLayoutListener reads back to position the picker.
 */
package com.elvitec.android.health.more;

import com.elvitec.android.health.datepicker.TwoStagePicker;

/**
 * 体重滚轮选定后显示所选体重。
 */
class WeightSelectListener implements TwoStagePicker.OnSelectingListener {
    private final KYMyBaseInfoActivity activity;

    WeightSelectListener(KYMyBaseInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(String weight) {
        activity.weightTv.setText(weight);
    }
}
