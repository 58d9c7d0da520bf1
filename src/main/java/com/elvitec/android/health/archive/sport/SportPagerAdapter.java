/*
 * Ties the sport archive to the shared graph pager by giving GraphPagerAdapter its fragment
 * manager and curve row 6.
 */
package com.elvitec.android.health.archive.sport;

import androidx.fragment.app.FragmentManager;

import com.elvitec.android.health.adapter.GraphPagerAdapter;

/**
 * 运动档案的日、周、月三页曲线(WebViewFragment.CURVE_IDS 第 6 行)。
 */
class SportPagerAdapter extends GraphPagerAdapter {

    SportPagerAdapter(FragmentManager fm, KYSportActivity activity) {
        super(fm, 6);
    }
}
