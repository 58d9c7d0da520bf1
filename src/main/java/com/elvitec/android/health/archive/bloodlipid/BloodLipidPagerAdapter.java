/*
 * Chart pager for the blood lipid archive, using row 10 of WebViewFragment.CURVE_IDS. Its pages,
 * one per column, come from GraphPagerAdapter.
 */
package com.elvitec.android.health.archive.bloodlipid;

import androidx.fragment.app.FragmentManager;

import com.elvitec.android.health.adapter.GraphPagerAdapter;

/**
 * 血脂档案的日、周、月三页曲线(WebViewFragment.CURVE_IDS 第 10 行)。
 */
class BloodLipidPagerAdapter extends GraphPagerAdapter {

    BloodLipidPagerAdapter(FragmentManager fm, KYBloodLipidActivity activity) {
        super(fm, 10);
    }
}
