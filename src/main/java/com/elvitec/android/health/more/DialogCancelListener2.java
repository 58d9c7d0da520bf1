/*
 * Confirming that one everyday item should be hidden sets its flag to '0' in the activity's
 * settingFlags array. It then switches that item's button to the off icon and saves the settings.
 */
package com.elvitec.android.health.more;

import com.elvitec.android.health.R;
import com.elvitec.android.health.widget.dialog.ConfirmDialog;

/**
 * 每一天设置中不再显示某项的"确定"：把第 location 项设为不显示并保存。
 */
class DialogCancelListener2 implements ConfirmDialog.ConfirmDialogListener {
    private final KYMoreEverydaySettingActivity activity;
    private final int location;
    private final ConfirmDialog dialog;

    DialogCancelListener2(KYMoreEverydaySettingActivity activity, int location, ConfirmDialog dialog) {
        this.activity = activity;
        this.location = location;
        this.dialog = dialog;
    }

    @Override
    public void onClick(ConfirmDialog confirmDialog) {
        dialog.dismiss();
        // The branches below send location 0 to blood sugar and 1 to sleep. Any other value, for
        // example 2, goes to the blood-lipid button.
        activity.settingFlags[location] = '0';
        // 0 血糖, 1 睡眠, 2 血脂
        if (location == 0) {
            activity.bloodSugarButton.setBackgroundResource(R.drawable.icon_everyday_setting_false);
        } else if (location == 1) {
            activity.sleepButton.setBackgroundResource(R.drawable.icon_everyday_setting_false);
        } else {
            activity.bloodLipidButton.setBackgroundResource(R.drawable.icon_everyday_setting_false);
        }
        // The save runs after both the flag array and the button have changed.
        activity.saveSettings();
    }
}
