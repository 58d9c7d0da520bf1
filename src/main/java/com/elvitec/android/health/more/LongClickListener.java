/*
 * Returns true for every long press, consuming it so the web page's own long-press handling does
 * not run.
 */
package com.elvitec.android.health.more;

import android.view.View;

/**
 * 屏蔽微店网页的长按事件。
 */
class LongClickListener implements View.OnLongClickListener {

	LongClickListener(KYHealthWeiDianActivity activity) {
	}

	@Override
	public boolean onLongClick(View v) {
		return true;
	}
}
