/*
 * Backs a pager whose three known positions hold a reservation web page, a reservation-tips web
 * page and a report list. Titles, and so the page count, come from the caller.
 */
package com.elvitec.android.health.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.elvitec.android.health.ApiConfig;
import com.elvitec.android.health.fragment.MyPhysicalExamReportFragment;
import com.elvitec.android.health.fragment.MyPhysicalExamReserveFragment;
import com.elvitec.android.health.fragment.MyPhysicalExamReserveTipsFragment;

public class PhysicalExamPagerAdapter extends FragmentPagerAdapter {
    /**
     * Its length sets the page count. Positions past 2 get the default page, and fewer than three
     * titles leave later pages unreachable.
     */
    private String[]titles;

    public PhysicalExamPagerAdapter(FragmentManager fm, String[]titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                // The URL ends with an empty userId parameter.
                fragment = MyPhysicalExamReserveFragment.newInstance(ApiConfig.webBaseUrl + "/survey/self-test/itemList.html?userId=");
                break;
            case 1:
                fragment = MyPhysicalExamReserveTipsFragment.newInstance(ApiConfig.webBaseUrl + "/survey/self-test/phyNotice.html?");
                break;
            case 2:
                fragment = MyPhysicalExamReportFragment.newInstance();
                break;
            default:
                // Any unknown position gets another reservation page with the same URL as position
                // 0.
                fragment = MyPhysicalExamReserveFragment.newInstance(ApiConfig.webBaseUrl + "/survey/self-test/itemList.html?userId=");
        }

        return fragment;
    }

    /**
     * Because the superclass method is not called, fragments that leave the offscreen range are
     * not detached and keep their views.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are kept alive; nothing is destroyed here.
    }

    @Override
    public int getCount() {
        return titles.length ;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
