/*
 * Ties the BMI archive to the shared graph pager by giving GraphPagerAdapter its fragment manager
 * and curve row 1.
 */
package com.elvitec.android.health.archive.weight.bmi;

import androidx.fragment.app.FragmentManager;

import com.elvitec.android.health.adapter.GraphPagerAdapter;

/**
 * BMI档案的日、周、月三页曲线(WebViewFragment.CURVE_IDS 第 1 行)。
 */
class BmiPagerAdapter extends GraphPagerAdapter {

    BmiPagerAdapter(FragmentManager fm, KYWeightBmiActivity activity) {
        super(fm, 1);
    }
}
