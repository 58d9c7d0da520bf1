/*
 * A TextView that turns on inter-word justification in both constructors. Text set in code and
 * text inflated from layout XML are both stretched to the two edges.
 */
package com.elvitec.android.View;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 两端对齐的多行文字
 */
public class CBAlignTextView extends TextView {

    public CBAlignTextView(Context context) {
        super(context);
        setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
    }

    public CBAlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
    }
}
