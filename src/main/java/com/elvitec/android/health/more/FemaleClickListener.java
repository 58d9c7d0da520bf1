/*
 * Choosing female in the base-info wizard records gender "0". It shows the female icon as pressed
 * and the male icon as normal, and switches the birthday, weight and height containers to the
 * female backgrounds.
 */
package com.elvitec.android.health.more;

import android.view.View;

import com.elvitec.android.health.R;

/**
 * 基本资料向导选择"女"：记下性别，图标与各页背景换成女性样式。
 */
class FemaleClickListener implements View.OnClickListener {
    private final KYMyBaseInfoActivity activity;

    FemaleClickListener(KYMyBaseInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // genderFlag is static, so the choice is shared by every instance of the activity and
        // outlives this one.
        KYMyBaseInfoActivity.genderFlag = "0";
        activity.femaleIcon.setImageResource(R.drawable.kyun_health_basic_info_sex_female_press_icon);
        activity.maleIcon.setImageResource(R.drawable.kyun_health_basic_info_sex_male_normal_icon);
        // Both the weight and height containers get the same female height background.
        activity.birthdayContainer.setBackgroundResource(R.drawable.kyun_health_basic_info_female_birthday_bg);
        activity.weightContainer.setBackgroundResource(R.drawable.kyun_health_basic_info_female_height_bg);
        activity.heightContainer.setBackgroundResource(R.drawable.kyun_health_basic_info_female_height_bg);
    }
}
