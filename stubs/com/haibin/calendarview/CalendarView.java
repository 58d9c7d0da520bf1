// Stand-in for CalendarView (com.haibin:calendarview, not on Maven Central): a paged month calendar
// over a date range, with marked (scheme) days, a selectable day, interceptable days and listeners
// for month, year and selection changes. Lunar dates are not computed.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends FrameLayout {
    private final MonthViewPager mMonthPager;
    private final java.util.Calendar today = java.util.Calendar.getInstance();
    private int minYear = 1971, minMonth = 1, minDay = 1;
    private int maxYear = 2055, maxMonth = 12, maxDay = 31;
    private int shownYear;
    private Calendar mSelectedCalendar;
    private Map<String, Calendar> mSchemeDatesMap = new HashMap<>();
    private OnCalendarInterceptListener mCalendarInterceptListener;
    private OnYearChangeListener mYearChangeListener;
    private OnMonthChangeListener mMonthChangeListener;
    private OnCalendarSelectListener mCalendarSelectListener;

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMonthPager = new MonthViewPager(context, this);
        // Only the month pager is added, at a fixed height of six 48dp rows; the library also has
        // a week bar and week and year views, and takes their sizes from XML attributes.
        addView(mMonthPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (6 * 48 * getResources().getDisplayMetrics().density)));
        shownYear = getCurYear();
        mMonthPager.setCurrentItem(positionOf(getCurYear(), getCurMonth()), false);
    }

    public int getCurYear() {
        return today.get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return today.get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return today.get(java.util.Calendar.DAY_OF_MONTH);
    }

    public void setRange(int minYear, int minYearMonth, int minYearDay, int maxYear, int maxYearMonth, int maxYearDay) {
        this.minYear = minYear;
        this.minMonth = minYearMonth;
        this.minDay = minYearDay;
        this.maxYear = maxYear;
        this.maxMonth = maxYearMonth;
        this.maxDay = maxYearDay;
        mMonthPager.getAdapter().notifyDataSetChanged();
        mMonthPager.setCurrentItem(Math.max(0, Math.min(monthCount() - 1, positionOf(getCurYear(), getCurMonth()))), false);
    }

    public void scrollToCurrent(boolean smoothScroll) {
        mMonthPager.setCurrentItem(positionOf(getCurYear(), getCurMonth()), smoothScroll);
        Calendar current = calendarOf(getCurYear(), getCurMonth(), getCurDay());
        if (current.isAvailable() && !isIntercepted(current)) {
            mSelectedCalendar = current;
            if (mCalendarSelectListener != null) {
                mCalendarSelectListener.onCalendarSelect(current, false);
            }
            mMonthPager.refresh();
        }
    }

    public void scrollToPre(boolean smoothScroll) {
        mMonthPager.setCurrentItem(mMonthPager.getCurrentItem() - 1, smoothScroll);
    }

    public void scrollToNext(boolean smoothScroll) {
        mMonthPager.setCurrentItem(mMonthPager.getCurrentItem() + 1, smoothScroll);
    }

    public MonthViewPager getMonthViewPager() {
        return mMonthPager;
    }

    public Calendar getSelectedCalendar() {
        return mSelectedCalendar;
    }

    public void setSchemeDate(Map<String, Calendar> mSchemeDates) {
        mSchemeDatesMap = mSchemeDates == null ? new HashMap<String, Calendar>() : mSchemeDates;
        mMonthPager.refresh();
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        mCalendarInterceptListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        mYearChangeListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mCalendarSelectListener = listener;
    }

    int monthCount() {
        return 12 * (maxYear - minYear) + maxMonth - minMonth + 1;
    }

    int yearOf(int position) {
        return minYear + (minMonth - 1 + position) / 12;
    }

    int monthOf(int position) {
        return (minMonth - 1 + position) % 12 + 1;
    }

    private int positionOf(int year, int month) {
        return 12 * (year - minYear) + month - minMonth;
    }

    Calendar calendarOf(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        int key = year * 10000 + month * 100 + day;
        calendar.setAvailable(key >= minYear * 10000 + minMonth * 100 + minDay && key <= maxYear * 10000 + maxMonth * 100 + maxDay);
        return calendar;
    }

    boolean hasScheme(Calendar calendar) {
        return mSchemeDatesMap.containsKey(calendar.toString());
    }

    private boolean isIntercepted(Calendar calendar) {
        return mCalendarInterceptListener != null && mCalendarInterceptListener.onCalendarIntercept(calendar);
    }

    void onMonthShown(int position) {
        int year = yearOf(position);
        if (mMonthChangeListener != null) {
            mMonthChangeListener.onMonthChange(year, monthOf(position));
        }
        if (year != shownYear) {
            shownYear = year;
            if (mYearChangeListener != null) {
                mYearChangeListener.onYearChange(year);
            }
        }
    }

    void onDayClick(Calendar calendar) {
        if (!calendar.isAvailable()) {
            if (mCalendarSelectListener != null) {
                mCalendarSelectListener.onCalendarOutOfRange(calendar);
            }
            return;
        }
        if (isIntercepted(calendar)) {
            mCalendarInterceptListener.onCalendarInterceptClick(calendar, true);
            return;
        }
        mSelectedCalendar = calendar;
        if (mCalendarSelectListener != null) {
            mCalendarSelectListener.onCalendarSelect(calendar, true);
        }
        mMonthPager.refresh();
    }
}
