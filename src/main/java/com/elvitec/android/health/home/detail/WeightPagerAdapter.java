/*
 * Pager adapter with a fixed count of two that creates a new fragment for every request. Position
 * 0 yields WeightDeviceFragment and any other position yields WeightHandFragment.
 */
package com.elvitec.android.health.home.detail;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * 体重录入的两页：0 设备页(显示当前体重与 BMI)，1 手动输入页。
 */
class WeightPagerAdapter extends FragmentStatePagerAdapter {

    WeightPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Because any nonzero position maps to the hand page, only 0 selects the device page.
        return position == 0 ? new WeightDeviceFragment() : new WeightHandFragment();
    }

    @Override
    public int getItemPosition(Object object) {
        // 提交后设备页重新创建，显示新读数
        return object instanceof WeightDeviceFragment ? POSITION_NONE : POSITION_UNCHANGED;
    }

    /**
     * With the count fixed at 2, the pager only requests positions 0 and 1.
     */
    @Override
    public int getCount() {
        return 2;
    }
}
