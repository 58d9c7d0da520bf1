/*
 * Title-bar back action for the join-group screen. It finishes that activity and nothing else.
 */
package com.elvitec.android.health.more;

import android.view.View;

import com.elvitec.android.widget.ActionBar;

/**
 * 加入群组页面标题栏的返回：关闭页面。
 */
class JoinGroupBackAction extends ActionBar.ViewAction {
    private final KYJoinGroupActivity activity;

    JoinGroupBackAction(KYJoinGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        activity.finish();
    }
}
