/*
 * DatePicker subclass that adds no behavior and only passes each of its three constructors through
 * to DatePicker.
 */
package com.elvitec.android.health.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

/**
 * 基本信息页的生日选择
 */
public class CustomDatePicker extends DatePicker {

    public CustomDatePicker(Context context) {
        super(context);
    }

    public CustomDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
