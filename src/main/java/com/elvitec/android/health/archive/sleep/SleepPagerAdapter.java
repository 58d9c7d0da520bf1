/*
 * Ties the sleep archive to the shared graph pager by giving GraphPagerAdapter its fragment
 * manager and curve row 8.
 */
package com.elvitec.android.health.archive.sleep;

import androidx.fragment.app.FragmentManager;

import com.elvitec.android.health.adapter.GraphPagerAdapter;

/**
 * 睡眠档案的日、周、月三页曲线(WebViewFragment.CURVE_IDS 第 8 行)。
 */
class SleepPagerAdapter extends GraphPagerAdapter {

    SleepPagerAdapter(FragmentManager fm, KYSleepActivity activity) {
        super(fm, 8);
    }
}
