/*
 * Maps a swipe-menu tap to the account in that row and asks the activity to confirm deleting it by
 * user id.
 */
package com.elvitec.android.health.more;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * 账号列表左滑菜单的"删除"：询问是否删除这一行的账号。
 */
class MenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {
    private final KYAccountManageActivity activity;

    MenuItemClickListener(KYAccountManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        activity.showDeleteAccountDialog(activity.accountAdapter.getItem(position).getUserId());
        // Returning false lets the swipe menu close after the tap.
        return false;
    }
}
