/*
 * Converts dp to pixels using the current display density.
 */
package com.elvitec.android.health.utils;

import android.content.Context;

/**
 * dp 与像素的换算
 */
public class DensityUtils {

    private DensityUtils() {
        /* cannot be instantiated */
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * dp 转为像素(四舍五入)
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values: 3 dp at density 1.5 gives 4.5 + 0.5
        // = 5.0, so 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
