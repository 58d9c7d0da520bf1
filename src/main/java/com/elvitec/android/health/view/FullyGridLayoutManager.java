/*
 * A GridLayoutManager that reports it cannot scroll vertically, so vertical drags go to an
 * enclosing scrolling parent instead of the grid.
 */
package com.elvitec.android.health.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 嵌在滚动布局中的网格: 不自己滚动, 高度随内容
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
