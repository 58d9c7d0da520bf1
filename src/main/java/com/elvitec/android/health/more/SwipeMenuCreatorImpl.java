/*
 * Adds one delete item, sized and coloured here, to each swipe menu the account list builds.
 */
package com.elvitec.android.health.more;

import android.graphics.drawable.ColorDrawable;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;

/**
 * 账号列表左滑出的菜单：一个"删除"按钮。
 */
class SwipeMenuCreatorImpl implements SwipeMenuCreator {
    private final KYAccountManageActivity activity;

    SwipeMenuCreatorImpl(KYAccountManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void create(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(activity);
        deleteItem.setBackground(new ColorDrawable(0xFFF93F25));
        // The width is 90 dp converted to pixels. At density 2.0 that gives 180 px, and the int
        // cast drops any fraction.
        deleteItem.setWidth((int) (90 * activity.getResources().getDisplayMetrics().density));
        deleteItem.setTitle("删除");
        deleteItem.setTitleSize(18);
        deleteItem.setTitleColor(0xFFFFFFFF);
        menu.addMenuItem(deleteItem);
    }
}
