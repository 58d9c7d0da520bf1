/*
 * Content layer of the scrolling view; it moves by UCMoveView's top-margin rules unchanged.
 */
package com.elvitec.android.health.view.scroll;

import android.content.Context;

/**
 * UCView 的内容层
 */
public class UCContentView extends UCMoveView {

    public UCContentView(Context context) {
        super(context);
    }
}
