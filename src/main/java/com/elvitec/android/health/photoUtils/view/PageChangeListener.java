/*
 * Copies each newly selected page index into ImageZoomActivity.position. The delete confirmation
 * reads that index to choose which image to remove. Scroll callbacks are ignored.
 */
package com.elvitec.android.health.photoUtils.view;

import androidx.viewpager.widget.ViewPager;

/**
 * 记下当前查看的图片
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    private final ImageZoomActivity activity;

    PageChangeListener(ImageZoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.position = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
