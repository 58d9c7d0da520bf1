/*
 * Handles a long press on the group detail screen. It reads invitationCodeText, puts it on the
 * system clipboard under the label "invitationCode" and confirms with a toast.
 */
package com.elvitec.android.health.more;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.elvitec.android.health.utils.ToastUtil;

/**
 * 群组详情：长按邀请码复制到剪贴板。
 */
class InvitationCodeLongClickListener implements View.OnLongClickListener {
	private final KYGroupDetailActivity activity;

	InvitationCodeLongClickListener(KYGroupDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("invitationCode", activity.invitationCodeText.getText()));
		ToastUtil.showToast(activity, "邀请码已复制！");
		// Returning true consumes the press, so no click follows it.
		return true;
	}
}
