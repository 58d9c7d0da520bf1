/*
 * Runnable that counts the activity's beat-user figure up by one on each run. It reposts itself
 * every 15 ms until the shown number equals the target.
 */
package com.elvitec.android.health.condition;

import com.elvitec.android.health.util.HttpUtil;

/**
 * 超越用户比例从 0 逐步走到结果(例如 "80%" 走到 80), 每 15 毫秒加一。
 */
class AnimationUpdater implements Runnable {

	final KYHealthConditionActivity activity;
	private int current = 0;

	AnimationUpdater(KYHealthConditionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Strips the percent sign so that "80%" parses as 80. A null figure becomes an empty
		// string before parsing.
		String beat = activity.beatUser == null ? "" : activity.beatUser.replace("%", "");
		int target = (int) HttpUtil.toDouble(beat);
		if (current < target) {
			current++;
		} else {
			// A target below the current count is shown at once instead of being counted down.
			current = target;
		}
		activity.beatUserNumberText.setText(String.valueOf(current));
		if (current != target) {
			activity.animationHandler.postDelayed(this, 15);
		}
	}
}
