/*
 * Ties the muscle and body fat archive to the shared graph pager by giving GraphPagerAdapter its
 * fragment manager and row 2.
 */
package com.elvitec.android.health.archive.weight.muscle;

import androidx.fragment.app.FragmentManager;

import com.elvitec.android.health.adapter.GraphPagerAdapter;

/**
 * 肌肉与体脂档案的日、周、月三页曲线(WebViewFragment.CURVE_IDS 第 2 行)。
 */
class MusclePagerAdapter extends GraphPagerAdapter {

    MusclePagerAdapter(FragmentManager fm, KYMuscleActivity activity) {
        super(fm, 2);
    }
}
