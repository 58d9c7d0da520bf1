package com.elvitec.android.health.wheel.widget;

import wheel.adapter.RangeWheelAdapter;

/**
 * Numeric wheel adapter whose items are formatted, e.g. "%02d" shows 7 as "07".
 */
public class NumericWheelAdapter extends RangeWheelAdapter {

    private String format;

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        super(minValue, maxValue);
        this.format = format;
    }

    @Override
    public Object getItem(int index) {
        return String.format(format, (Integer) super.getItem(index));
    }
}
