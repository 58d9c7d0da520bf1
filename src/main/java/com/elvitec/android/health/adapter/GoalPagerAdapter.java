/*
 * Backs a two-page pager with a run-goal fragment and a sleep-goal fragment, titled from a fixed
 * array. The pager asks getItem for a new fragment only when that page is first created.
 */
package com.elvitec.android.health.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.elvitec.android.health.fragment.RunGoalFragment;
import com.elvitec.android.health.fragment.SleepGoalFragment;

public class GoalPagerAdapter extends FragmentPagerAdapter {
    /**
     * The length of this array sets the page count, so each index must have a case in getItem.
     */
    private String[]titles = new String[]{"运动目标","睡眠目标"};

    public GoalPagerAdapter(FragmentManager fm) {
        super(fm);

    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = new RunGoalFragment();
                break;
            case 1:
                fragment = new SleepGoalFragment();
                break;
            // Positions outside 0 and 1 fall back to a run-goal fragment.
            default:
                fragment = new RunGoalFragment();
        }

        return fragment;

    }

    @Override
    public int getCount() {
        return titles.length ;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions outside the array bounds throw, since there is no fallback here.
        return titles[position];
    }

}
