/*
 * Share button on the web shop title bar. It supplies the share icon and, when tapped, opens the
 * share board. The activity's current shareTitle is used as both title and text, and shareUrl as
 * the link.
 */
package com.elvitec.android.health.more;

import android.view.View;
import android.widget.TextView;

import com.elvitec.android.health.R;
import com.elvitec.android.health.utils.ShareUtils;
import com.elvitec.android.widget.ActionBar;

/**
 * 微店页面标题栏的分享：分享当前网页（标题和地址由网页加载时记下）。
 */
class PlusActionListener implements ActionBar.Action {
	private final KYHealthWeiDianActivity activity;

	PlusActionListener(KYHealthWeiDianActivity activity, TextView plusView) {
		this.activity = activity;
	}

	@Override
	public int getDrawable() {
		return R.drawable.tab_btn_share_btn_selector;
	}

	@Override
	public void performAction(View view) {
		ShareUtils.showWebShareBoardWithLogo(activity, activity.shareTitle, activity.shareTitle, activity.shareUrl, "0");
	}
}
