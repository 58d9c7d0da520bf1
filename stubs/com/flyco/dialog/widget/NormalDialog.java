// Stand-in for FlycoDialog's NormalDialog (com.flyco.dialog, not on Maven Central): the alert
// dialog, with STYLE_TWO centring the title and content.
package com.flyco.dialog.widget;

import android.content.Context;
import android.view.Gravity;

import com.flyco.dialog.widget.internal.BaseAlertDialog;

public class NormalDialog extends BaseAlertDialog<NormalDialog> {
    public static final int STYLE_ONE = 0;
    public static final int STYLE_TWO = 1;
    private int mStyle = STYLE_ONE;

    public NormalDialog(Context context) {
        super(context);
    }

    @Override
    public void setUiBeforShow() {
        super.setUiBeforShow();
        if (mStyle == STYLE_TWO) {
            mTvTitle.setGravity(Gravity.CENTER);
        }
    }

    public NormalDialog style(int style) {
        mStyle = style;
        return this;
    }

    public NormalDialog dividerColor(int dividerColor) {
        mDividerColor = dividerColor;
        return this;
    }
}
