/*
 * A ListView that replaces the incoming height limit when measuring, so it takes the full height
 * of all its rows instead of scrolling within a bounded height. The four constructors only pass
 * their arguments through to ListView.
 */
package com.altania.wear;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 自定义ListView
 */
public class MyListView extends ListView {

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr,
                      int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context) {
        super(context);
    }

    /**
     * MeasureSpec keeps the mode in the top 2 bits and the size in the low 30 bits.
     * Integer.MAX_VALUE >> 2, which is 536870911, is therefore the largest size that fits. The
     * parent's height spec is discarded, while the width spec is passed through unchanged.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以极大的AT_MOST高度测量，使列表展开显示全部条目
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
            MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
