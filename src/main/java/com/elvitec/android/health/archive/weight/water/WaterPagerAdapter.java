/*
 * Ties the water archive to the shared graph pager by giving GraphPagerAdapter its fragment
 * manager and curve row 4.
 */
package com.elvitec.android.health.archive.weight.water;

import androidx.fragment.app.FragmentManager;

import com.elvitec.android.health.adapter.GraphPagerAdapter;

/**
 * 水分档案的日、周、月三页曲线(WebViewFragment.CURVE_IDS 第 4 行)。
 */
class WaterPagerAdapter extends GraphPagerAdapter {

    WaterPagerAdapter(FragmentManager fm, KYWaterActivity activity) {
        super(fm, 4);
    }
}
