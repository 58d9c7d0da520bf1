package com.elvitec.android.health.wheel.widget;

/**
 * Wheel scrolled listener interface.
 */
public interface OnWheelScrollListener {

    /** Callback method to be invoked when scrolling started. */
    void onScrollingStarted(WheelView wheel);

    /** Callback method to be invoked when scrolling ended. */
    void onScrollingFinished(WheelView wheel);
}
