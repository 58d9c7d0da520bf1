// Stand-in for FlycoTabLayout's MsgView (com.flyco.tablayout, not on Maven Central): a round badge
// text view.
package com.flyco.tablayout.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class MsgView extends TextView {
    private final GradientDrawable mBackground = new GradientDrawable();
    private int mStrokeWidth;

    public MsgView(Context context) {
        this(context, null);
    }

    /**
     * Colour and corner radius are fixed here; the library reads them from its mv_ XML attributes.
     */
    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        mBackground.setColor(Color.parseColor("#FD481F"));
        mBackground.setCornerRadius(1000);
        setBackground(mBackground);
    }

    public void setStrokeWidth(int strokeWidth) {
        mStrokeWidth = strokeWidth;
        mBackground.setStroke(strokeWidth, Color.WHITE);
    }
}
