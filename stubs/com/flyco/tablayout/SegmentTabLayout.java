// Stand-in for FlycoTabLayout's SegmentTabLayout (com.flyco.tablayout, not on Maven Central): a
// segmented row of titled tabs; a tap selects the tab and tells the listener (the app's own copy
// of the listener type, in package ui.tab).
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ui.tab.OnTabSelectListener;

public class SegmentTabLayout extends LinearLayout {
    private int mCurrentTab;
    private OnTabSelectListener mListener;
    private int mIndicatorColor = Color.parseColor("#222831");

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabData(String[] titles) {
        if (titles == null || titles.length == 0) {
            throw new IllegalStateException("Titles can not be NULL or EMPTY !");
        }
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(titles[i]);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCurrentTab != position) {
                        setCurrentTab(position);
                        if (mListener != null) {
                            mListener.onTabSelect(position);
                        }
                    } else if (mListener != null) {
                        mListener.onTabReselect(position);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        }
        setCurrentTab(mCurrentTab);
    }

    public void setCurrentTab(int currentTab) {
        mCurrentTab = currentTab;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean isSelect = i == currentTab;
            tab.setSelected(isSelect);
            // Selection is shown only by swapping fixed text and background colours; the library
            // draws a rounded, bordered bar with an indicator, styled from its tl_ XML attributes.
            tab.setTextColor(isSelect ? Color.WHITE : mIndicatorColor);
            tab.setBackgroundColor(isSelect ? mIndicatorColor : Color.TRANSPARENT);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }
}
