/*
 * Always reports two pages and returns one of two kept fragment instances by position;
 * setDeviceFragment swaps the page-0 instance and notifies the pager, which then queries
 * getItemPosition for each attached fragment.
 */
package com.elvitec.android.health.home.detail;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * 血糖录入的两页：0 设备页(显示当前读数)，1 手动输入页。提交后设备页可换成新的实例以显示新读数。
 */
class BloodSugarPagerAdapter extends FragmentStatePagerAdapter {
    private Fragment deviceFragment = new BloodSugarDeviceFragment();
    private final Fragment handFragment = new BloodSugarHandFragment();

    BloodSugarPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setDeviceFragment(Fragment deviceFragment) {
        this.deviceFragment = deviceFragment;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? deviceFragment : handFragment;
    }

    /**
     * Only the current two instances stay in place; a replaced device fragment matches neither and
     * gets POSITION_NONE, so the pager drops it and asks getItem for position 0 again.
     */
    @Override
    public int getItemPosition(Object object) {
        // 被替换掉的设备页重新创建
        return object == deviceFragment || object == handFragment ? POSITION_UNCHANGED : POSITION_NONE;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
