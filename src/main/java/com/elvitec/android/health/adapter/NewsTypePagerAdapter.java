/*
 * Pages one ConsultFragment per news type, keyed by the type number rather than by position, so
 * pages keep their fragments across reordering. instantiateItem records the type of each page.
 * getItemPosition looks that type up in the current list to move a page or report it gone.
 * destroyItem destroys a page only once its type has left the list. getItemId returns the type, so
 * FragmentPagerAdapter reuses the fragment already made for a type.
 */
package com.elvitec.android.health.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.elvitec.android.health.entity.NewsTypeEntity;
import com.elvitec.android.health.fragment.ConsultFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsTypePagerAdapter extends FragmentPagerAdapter {
    private List<NewsTypeEntity> newsTypes = new ArrayList<>();
    /**
     * Filled only when getItem creates a fragment, keyed by the position at that moment; entries
     * are never removed or moved.
     */
    private Map<Integer, ConsultFragment> fragments = new HashMap<Integer, ConsultFragment>();
    /**
     * News type of each page object returned by instantiateItem.
     */
    private Map<Object, Integer> pageTypes = new HashMap<Object, Integer>();

    public NewsTypePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for this id, and the
        // type is handed to the new fragment as a string.
        int type = newsTypes.get(position).getType();
        ConsultFragment fragment = ConsultFragment.newInstance(String.valueOf(type));
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 分类仍在列表中时不调用 super，页面不被销毁
        if (getItemPosition(object) == POSITION_NONE) {
            // Removing the mapping stops pageTypes from keeping destroyed pages.
            pageTypes.remove(object);
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags fragments by this id, so two entries with the same type would
        // share one fragment.
        return newsTypes.get(position).getType();
    }

    @Override
    public int getItemPosition(Object object) {
        // Example: a page recorded with type 7 reports index 0 if type 7 is now first in the list.
        // Unknown pages and removed types give POSITION_NONE.
        Integer type = pageTypes.get(object);
        if (type != null) {
            for (int i = 0; i < getCount(); i++) {
                if (type.intValue() == newsTypes.get(i).getType()) {
                    return i;
                }
            }
        }
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        pageTypes.put(item, newsTypes.get(position).getType());
        return item;
    }

    public void setSingleNewsType(NewsTypeEntity newsType) {
        // Clears whatever list is currently held, including a list handed in earlier through
        // setNewsTypes.
        this.newsTypes.clear();
        this.newsTypes.add(newsType);
        notifyDataSetChanged();
    }

    public void setNewsTypes(List<NewsTypeEntity> newsTypes) {
        // Keeps the caller's list itself rather than a copy; a null list gives a count of 0.
        this.newsTypes = newsTypes;
        notifyDataSetChanged();
    }

    /**
     * 根据所选的分类顺序，获得相应的fragment
     */
    public ConsultFragment getFragment(int position) {
        // Returns null when getItem never created a fragment at this position.
        ConsultFragment fragment = fragments.get(position);
        return fragment;
    }

    @Override
    public int getCount() {
        return newsTypes == null ? 0 : newsTypes.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return newsTypes.get(position).getName();
    }
}
