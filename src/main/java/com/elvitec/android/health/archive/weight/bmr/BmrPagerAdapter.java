/*
 * Ties the basal metabolism archive to the shared graph pager by giving GraphPagerAdapter its
 * fragment manager and curve row 5.
 */
package com.elvitec.android.health.archive.weight.bmr;

import androidx.fragment.app.FragmentManager;

import com.elvitec.android.health.adapter.GraphPagerAdapter;

/**
 * 基础代谢档案的日、周、月三页曲线(WebViewFragment.CURVE_IDS 第 5 行)。
 */
class BmrPagerAdapter extends GraphPagerAdapter {

    BmrPagerAdapter(FragmentManager fm, KYBmrActivity activity) {
        super(fm, 5);
    }
}
