// Stand-in for CalendarView's month page (com.haibin:calendarview, not on Maven Central): a grid
// of the month's days; marked days get a dot, the selected day a circle, a tap selects a day.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

final class MonthView extends View {
    private final CalendarView calendarView;
    private final int year;
    private final int month;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    MonthView(Context context, CalendarView calendarView, int year, int month) {
        super(context);
        this.calendarView = calendarView;
        this.year = year;
        this.month = month;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        markPaint.setColor(Color.parseColor("#3B8FEE"));
    }

    /**
     * Weeks always start on Sunday here, while the library lets the first weekday be set.
     */
    private int firstColumn() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(year, month - 1, 1);
        return c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysInMonth() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, (int) (6 * 48 * getResources().getDisplayMetrics().density));
    }

    /**
     * Draws a fixed look and only the month's own days; the library hands drawing to a MonthView
     * subclass chosen in XML.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / 7f, cellH = getHeight() / 6f;
        int first = firstColumn();
        Calendar selected = calendarView.getSelectedCalendar();
        for (int day = 1; day <= daysInMonth(); day++) {
            int cell = first + day - 1;
            float cx = (cell % 7 + 0.5f) * cellW, cy = (cell / 7 + 0.5f) * cellH;
            Calendar calendar = calendarView.calendarOf(year, month, day);
            if (calendar.equals(selected)) {
                markPaint.setAlpha(80);
                canvas.drawCircle(cx, cy, Math.min(cellW, cellH) / 2.4f, markPaint);
            }
            if (calendarView.hasScheme(calendar)) {
                markPaint.setAlpha(255);
                canvas.drawCircle(cx, cy + cellH / 3, cellH / 16, markPaint);
            }
            textPaint.setColor(calendar.isAvailable() ? Color.parseColor("#333333") : Color.parseColor("#e1e1e1"));
            canvas.drawText(String.valueOf(day), cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int column = (int) (event.getX() / (getWidth() / 7f));
            int row = (int) (event.getY() / (getHeight() / 6f));
            int day = row * 7 + column - firstColumn() + 1;
            if (day >= 1 && day <= daysInMonth()) {
                calendarView.onDayClick(calendarView.calendarOf(year, month, day));
            }
        }
        return true;
    }
}
