/*
 * Thin subclass of the materialish-progress ProgressWheel that only forwards two constructors, so
 * layouts can refer to this package's class name.
 */
package com.elvitec.android.health.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形进度条(加载中旋转), 由 materialish-progress 库的 ProgressWheel 绘制
 */
public class ProgressWheel extends com.pnikosis.materialishprogress.ProgressWheel {

    public ProgressWheel(Context context) {
        super(context);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
