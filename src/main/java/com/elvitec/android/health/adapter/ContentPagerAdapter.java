/*
 * Supplies a fixed two-tab pager. Position 0 gets a new recipe collection fragment and position 1
 * a new news collection fragment. Tab titles come from a two-entry array whose length also sets
 * the page count, so the titles and the switch must stay in step.
 */
package com.elvitec.android.health.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.fragment.CollectNewsFragment;
import com.elvitec.android.health.fragment.CollectRecipeFragment;

/**
 * 视图切换适配器
 */
public class ContentPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private String[] tabTitles = {"菜谱", "文章"};
    private KYunHealthApplication app;

    public ContentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        app = KYunHealthApplication.getInstance();
            switch (position) {
                case 0:
                    return new CollectRecipeFragment();
                case 1:
                    return new CollectNewsFragment();
                // Any position other than 0 or 1 falls back to the recipe page, but getCount
                // limits the pager to positions 0 and 1.
                default:
                    return new CollectRecipeFragment();
            }
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
        return tabTitles[position];
    }
}
