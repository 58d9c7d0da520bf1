/*
 * Pages through a fixed list of ready-made views for the guide screen. Each page object is the
 * view itself. instantiateItem adds a view to the pager and destroyItem removes it. Titles are
 * optional and come from a second constructor.
 */
package com.elvitec.android.health.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 引导页适配器: 每页是一个已经创建好的 View
 */
public class WelcomePagerAdapter extends PagerAdapter {

    private final List<View> pageViews;
    /** 每页的标题(旧版引导页), 可为 null */
    private List<String> titles;

    public WelcomePagerAdapter(List<View> pageViews) {
        this.pageViews = pageViews;
    }

    public WelcomePagerAdapter(Context context, List<View> pageViews, List<String> titles) {
        this.pageViews = pageViews;
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without titles every page title is null; with them, the list must have an entry for each
        // page position.
        return titles == null ? null : titles.get(position);
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so identity is enough to match a page to its
        // view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pageViews.get(position);
        // The same prebuilt view is attached each time; a view can have only one parent, so
        // destroyItem must detach it before the page is created again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
