/*
 * Marks the base-info wizard as male by setting genderFlag to "1". It shows the male icon pressed
 * and the female icon normal, and gives the birthday, weight and height panels male backgrounds.
 */
package com.elvitec.android.health.more;

import android.view.View;

import com.elvitec.android.health.R;

/**
 * 基本资料向导选择"男"：记下性别，图标与各页背景换成男性样式。
 */
class MaleClickListener implements View.OnClickListener {
    private final KYMyBaseInfoActivity activity;

    MaleClickListener(KYMyBaseInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // genderFlag is static, so the choice is shared by all instances and outlives this
        // activity.
        KYMyBaseInfoActivity.genderFlag = "1";
        activity.femaleIcon.setImageResource(R.drawable.kyun_health_basic_info_sex_female_normal_icon);
        activity.maleIcon.setImageResource(R.drawable.kyun_health_basic_info_sex_male_press_icon);
        activity.birthdayContainer.setBackgroundResource(R.drawable.kyun_health_basic_info_male_birthday_bg);
        activity.weightContainer.setBackgroundResource(R.drawable.kyun_health_basic_info_male_height_bg);
        activity.heightContainer.setBackgroundResource(R.drawable.kyun_health_basic_info_male_height_bg);
    }
}
