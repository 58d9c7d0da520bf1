/*
 * Ties the blood pressure archive to the shared graph pager by giving GraphPagerAdapter its
 * fragment manager and curve row 0.
 */
package com.elvitec.android.health.archive.bloodpress;

import androidx.fragment.app.FragmentManager;

import com.elvitec.android.health.adapter.GraphPagerAdapter;

/**
 * 血压档案的日、周、月三页曲线(WebViewFragment.CURVE_IDS 第 0 行)。
 */
class BloodPressPagerAdapter extends GraphPagerAdapter {

    BloodPressPagerAdapter(FragmentManager fm, KYBloodPressActivity activity) {
        super(fm, 0);
    }
}
