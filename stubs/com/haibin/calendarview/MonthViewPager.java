// Stand-in for CalendarView's MonthViewPager (com.haibin:calendarview, not on Maven Central): one
// page per month of the calendar's range.
package com.haibin.calendarview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public final class MonthViewPager extends ViewPager {
    private final CalendarView calendarView;

    MonthViewPager(Context context, final CalendarView calendarView) {
        super(context);
        this.calendarView = calendarView;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return calendarView.monthCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                MonthView view = new MonthView(getContext(), calendarView, calendarView.yearOf(position), calendarView.monthOf(position));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                calendarView.onMonthShown(position);
            }
        });
    }

    void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).invalidate();
        }
    }
}
