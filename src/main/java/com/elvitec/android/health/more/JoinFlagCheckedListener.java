/*
 * Turns a toggle of the join switch into a ChangeJoinFlagTask run with the login id, the group id
 * and the new flag. The title-bar progress bar is shown before the task starts. The suppress flag
 * is one-shot: it swallows exactly one change, and every later change submits.
 */
package com.elvitec.android.health.more;

import android.widget.CompoundButton;

import app.fitness.TaskRunner;

/**
 * 群组详情：组长切换“允许加入”开关时提交新状态("0" 允许, "1" 不允许)。
 * 载入群组信息时开关被设为选中的那一次只清掉 suppressJoinToggle, 不提交。
 */
class JoinFlagCheckedListener implements CompoundButton.OnCheckedChangeListener {
	private final KYGroupDetailActivity activity;

	JoinFlagCheckedListener(KYGroupDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (activity.suppressJoinToggle) {
			activity.suppressJoinToggle = false;
			return;
		}
		activity.actionBar.setProgressBarVisibility(true);
		TaskRunner.execute(activity.new ChangeJoinFlagTask(), activity.app.getLoginId(), activity.groupId,
				isChecked ? "0" : "1");
	}
}
