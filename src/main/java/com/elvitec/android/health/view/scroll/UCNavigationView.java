/*
 * Top navigation layer of the scrolling view; it inherits all its movement from UCMoveView.
 */
package com.elvitec.android.health.view.scroll;

import android.content.Context;

/**
 * UCView 的顶部的导航层
 */
public class UCNavigationView extends UCMoveView {

    public UCNavigationView(Context context) {
        super(context);
    }
}
