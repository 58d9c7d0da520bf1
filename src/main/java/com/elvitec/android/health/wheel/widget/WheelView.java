package com.elvitec.android.health.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The older wheel: the picker's wheel that tells scrolling listeners when it started and settled
 * on an item.
 */
public class WheelView extends com.contrarywind.view.WheelView {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addScrollingListener(final OnWheelScrollListener listener) {
        setOnItemSelectedListener(new com.contrarywind.listener.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                listener.onScrollingStarted(WheelView.this);
                listener.onScrollingFinished(WheelView.this);
            }
        });
    }
}
