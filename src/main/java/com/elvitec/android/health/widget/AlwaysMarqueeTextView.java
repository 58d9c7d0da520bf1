/*
 * A TextView that always reports itself as focused, so a marquee set through its ellipsize
 * attribute keeps scrolling even while another view holds focus.
 */
package com.elvitec.android.health.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 一直滚动显示（跑马灯）的 TextView：不论是否获得焦点都按获得焦点处理。
 */
public class AlwaysMarqueeTextView extends TextView {

    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
