/*
 * A subclass of UCMoveView that adds only a constructor taking a context.
 */
package com.elvitec.android.health.view.scroll;

import android.content.Context;

/**
 * UCView 的内容的头部层
 */
public class UCContentHeadView extends UCMoveView {

    public UCContentHeadView(Context context) {
        super(context);
    }
}
