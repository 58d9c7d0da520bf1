// Stand-in for CalendarView's CalendarLayout (com.haibin:calendarview, not on Maven Central): the
// container around the calendar (no week/month folding).
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
