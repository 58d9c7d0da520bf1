// Stand-in for Android-PickerView's WheelView (com.contrarywind, not on Maven Central): draws the
// adapter's items around the current one, moves by dragging, and tells the listener the item it
// settles on. The adapter type and the message handler are the app's own copies of the library's
// (data.index.IndexedList, ui.wheel.WheelMessageHandler).
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.listener.OnItemSelectedListener;

import data.index.IndexedList;
import ui.wheel.WheelMessageHandler;

public class WheelView extends View {

    public enum ACTION {
        CLICK, FLING, DAGGLE
    }

    private static final int VISIBLE_COUNT = 7;

    private final WheelMessageHandler handler = new WheelMessageHandler(this);
    private final Paint paintOuterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IndexedList adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean isLoop;
    private float lineSpacingMultiplier = 1.6f;
    private int currentItem;
    private float scrollOffset;
    private float lastY;
    private String label;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        paintOuterText.setColor(Color.parseColor("#a8a8a8"));
        paintOuterText.setTextSize(textSize);
        paintOuterText.setTextAlign(Paint.Align.CENTER);
        paintCenterText.setColor(Color.parseColor("#2a2a2a"));
        paintCenterText.setTextSize(textSize);
        paintCenterText.setTextAlign(Paint.Align.CENTER);
    }

    public final void setCyclic(boolean cyclic) {
        isLoop = cyclic;
    }

    public final void setAdapter(IndexedList adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public final IndexedList getAdapter() {
        return adapter;
    }

    public final void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        scrollOffset = 0;
        invalidate();
    }

    public final int getCurrentItem() {
        if (adapter == null || adapter.size() == 0) {
            return 0;
        }
        return Math.max(0, Math.min(adapter.size() - 1, currentItem));
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        if (lineSpacingMultiplier != 0) {
            this.lineSpacingMultiplier = lineSpacingMultiplier;
            requestLayout();
            invalidate();
        }
    }

    public final void setTextSize(float size) {
        if (size > 0.0F) {
            float textSize = getResources().getDisplayMetrics().density * size;
            paintOuterText.setTextSize(textSize);
            paintCenterText.setTextSize(textSize);
            requestLayout();
        }
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public final void onItemSelected() {
        if (onItemSelectedListener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    onItemSelectedListener.onItemSelected(getCurrentItem());
                }
            });
        }
    }

    /**
     * The action is ignored and the offset drops to zero at once, where the library's wheel
     * animates the settle or fling over several frames.
     */
    public void smoothScroll(ACTION action) {
        scrollOffset = 0;
        invalidate();
        handler.sendEmptyMessage(WheelMessageHandler.MSG_SCROLL_END);
    }

    private float itemHeight() {
        Paint.FontMetrics fm = paintCenterText.getFontMetrics();
        return lineSpacingMultiplier * (fm.descent - fm.ascent);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * VISIBLE_COUNT);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    /**
     * Only flat text rows are drawn, the centre one darker and with the label; the library's wheel
     * also draws divider lines and bends the rows like a drum.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null || adapter.size() == 0) {
            return;
        }
        float itemHeight = itemHeight();
        Paint.FontMetrics fm = paintCenterText.getFontMetrics();
        float centerY = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        int count = adapter.size();
        for (int i = -VISIBLE_COUNT / 2; i <= VISIBLE_COUNT / 2; i++) {
            int index = currentItem + i;
            if (isLoop) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = String.valueOf(adapter.getItem(index));
            if (i == 0 && label != null) {
                text = text + label;
            }
            canvas.drawText(text, getWidth() / 2f, centerY + i * itemHeight - scrollOffset, i == 0 ? paintCenterText : paintOuterText);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.size() == 0) {
            return false;
        }
        float itemHeight = itemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getRawY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += lastY - event.getRawY();
                lastY = event.getRawY();
                while (scrollOffset > itemHeight / 2) {
                    moveBy(1);
                    scrollOffset -= itemHeight;
                }
                while (scrollOffset < -itemHeight / 2) {
                    moveBy(-1);
                    scrollOffset += itemHeight;
                }
                handler.sendEmptyMessage(WheelMessageHandler.MSG_INVALIDATE);
                break;
            default:
                // Up and cancel both just settle the wheel, with no fling; the library's wheel
                // feeds touches to a gesture detector and flings on a fast swipe.
                smoothScroll(ACTION.DAGGLE);
                break;
        }
        return true;
    }

    private void moveBy(int step) {
        int count = adapter.size();
        if (isLoop) {
            currentItem = ((currentItem + step) % count + count) % count;
        } else {
            currentItem = Math.max(0, Math.min(count - 1, currentItem + step));
        }
    }
}
