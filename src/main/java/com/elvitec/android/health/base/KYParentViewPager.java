/*
 * A ViewPager whose swipe paging stays off until setPagingEnabled(true) is called. While disabled
 * it neither intercepts nor handles touches, so they pass on to child or parent views and pages
 * change only from code.
 */
package com.elvitec.android.health.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class KYParentViewPager extends ViewPager {
    private boolean pagingEnabled;

    //context
    public KYParentViewPager(Context context) {
        super(context);
    }

    //attrs
    public KYParentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        this.pagingEnabled = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            return super.onInterceptTouchEvent(event);
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            return super.onTouchEvent(event);
        }

        return false;
    }

    /**
     * Takes effect on the next touch event; no redraw is needed.
     */
    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
