/*
 * Reserves size pixels after each item through getItemOffsets, below it when orientation is 1 and
 * to its right otherwise. onDraw paints exactly that reserved gap with the paint color read from
 * resources.
 */
package com.elvitec.android.health.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 的分割线：颜色与粗细取自资源；orientation 为 1 时画在每项下方，否则画在每项右侧。
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int size;
    private final int orientation;

    public DividerItemDecoration(Resources resources, int colorRes, int dimenRes, int orientation) {
        paint.setColor(resources.getColor(colorRes));
        size = resources.getDimensionPixelSize(dimenRes);
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == 1) {
            // This offset creates the gap that onDraw fills, e.g. a 2 px dimen adds 2 px under
            // every item, the last one included.
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only the children attached right now are painted, and each rectangle matches the gap
        // from getItemOffsets.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == 1) {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            } else {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            }
        }
    }
}
