/*
 * A horizontal ProgressBar whose two constructors both pass the platform horizontal style
 * attribute. Even new NumberProgressBar(context) therefore draws a bar rather than a spinner.
 */
package com.elvitec.android.baseview_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 水平进度条(加载进度)
 */
public class NumberProgressBar extends ProgressBar {

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
