/*
 * Both touch entry points delegate to ViewPager and, when it throws IllegalArgumentException,
 * print the stack trace and return false. The event then counts as not consumed or not
 * intercepted, instead of the exception escaping the touch dispatch. Other exception types still
 * propagate.
 */
package com.elvitec.android.health.photoView;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that catches the IllegalArgumentException thrown by ViewPager
 * during touch handling and reports the event as not handled instead.
 */

public class ViewPagerFixed extends ViewPager {
    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean isOK = false;
        try {
            isOK = super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // False on an ACTION_DOWN tells Android this view does not want the rest of that gesture.
        return isOK;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isOK = false;

        try {
            isOK = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // False here lets the touch continue on to the pager's child views.
        return isOK;
    }
}
