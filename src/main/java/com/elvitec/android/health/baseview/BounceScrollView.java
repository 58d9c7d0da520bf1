/*
 * A ScrollView that lets its single child be dragged past the top or bottom scroll limit at half
 * the finger's speed, then slides it back when the finger lifts. onTouchEvent passes each event to
 * handleTouch before the normal scrolling runs. On the first shift at an edge, handleTouch records
 * the child's resting bounds. resetChildPosition restores those bounds and empties the record, so
 * an empty originalBounds means the child is not displaced.
 */
package com.elvitec.android.health.baseview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class BounceScrollView extends ScrollView {

    private View child;
    private float lastTouchY;
    /**
     * Resting bounds of the child, captured just before its first displacement; empty means no
     * offset is active.
     */
    private Rect originalBounds = new Rect();
    private boolean dragging = false;

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            child = getChildAt(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (child != null) {
            handleTouch(ev);
        }
        return super.onTouchEvent(ev);
    }

    public void handleTouch(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                // Positive when the finger moves up: lastTouchY 300 and getY 260 give 40.
                float yDistance = lastTouchY - ev.getY();
                // 第一次移动时不产生偏移
                if (!dragging) {
                    // ACTION_DOWN is not handled, so lastTouchY still holds the last position from
                    // the previous gesture; zeroing the first step stops the child from jumping by
                    // that stale gap.
                    yDistance = 0;
                }
                lastTouchY = ev.getY();
                if (isAtScrollEdge()) {
                    if (originalBounds.isEmpty()) {
                        originalBounds.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                    }
                    // The cast applies before the division, so 41.8 becomes 41 and then 20; the
                    // child follows the finger at half speed.
                    child.layout(child.getLeft(), child.getTop() - (int) yDistance / 2,
                            child.getRight(), child.getBottom() - (int) yDistance / 2);
                }
                dragging = true;
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (hasOffset()) {
                    resetChildPosition();
                }
                dragging = false;
                break;
            }
        }
        return;
    }

    public void resetChildPosition() {
        // 回弹效果实现，通过Y轴动画回到原位置
        TranslateAnimation myAnim = new TranslateAnimation(0, 0, child.getTop() - originalBounds.top,
                0);
        myAnim.setDuration(200);
        child.startAnimation(myAnim);

        // The layout snaps back at once, while the animation started above draws the child from
        // its old offset sliding to zero over 200 ms.
        child.layout(originalBounds.left, originalBounds.top, originalBounds.right, originalBounds.bottom);
        originalBounds.setEmpty();
    }

    public boolean hasOffset() {
        return !originalBounds.isEmpty();
    }

    public boolean isAtScrollEdge() {
        // Largest possible scrollY: a 1500 px child in a 1000 px view with no padding gives 500,
        // so the edges are scrollY 0 and 500.
        int scrollHeight = child.getMeasuredHeight() - getHeight() + getPaddingBottom() + getPaddingTop();
        int offset = getScrollY();
        if (offset == 0 || offset == scrollHeight) {
            return true;
        }
        return false;
    }
}
