/*
 * Ties the blood sugar archive to the shared graph pager by giving GraphPagerAdapter its fragment
 * manager and curve row 7.
 */
package com.elvitec.android.health.archive.bloodsugar;

import androidx.fragment.app.FragmentManager;

import com.elvitec.android.health.adapter.GraphPagerAdapter;

/**
 * 血糖档案的日、周、月三页曲线(WebViewFragment.CURVE_IDS 第 7 行)。
 */
class BloodSugarPagerAdapter extends GraphPagerAdapter {

    BloodSugarPagerAdapter(FragmentManager fm, KYBloodSugarActivity activity) {
        super(fm, 7);
    }
}
