/*
 * Ties the visceral and subcutaneous fat archive to the shared graph pager by giving
 * GraphPagerAdapter its fragment manager and row 3.
 */
package com.elvitec.android.health.archive.weight.visceral;

import androidx.fragment.app.FragmentManager;

import com.elvitec.android.health.adapter.GraphPagerAdapter;

/**
 * 内脏与皮下脂肪档案的日、周、月三页曲线(WebViewFragment.CURVE_IDS 第 3 行)。
 */
class VisceralPagerAdapter extends GraphPagerAdapter {

    VisceralPagerAdapter(FragmentManager fm, KYVisceralActivity activity) {
        super(fm, 3);
    }
}
