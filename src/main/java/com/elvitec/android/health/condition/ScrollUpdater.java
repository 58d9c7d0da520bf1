/*
 * Runnable that moves the activity's shown score one point toward the parsed health score on each
 * run, either up or down. It reposts itself every 25 ms until the two values match.
 */
package com.elvitec.android.health.condition;

import com.elvitec.android.health.util.HttpUtil;

/**
 * 健康评分从 100 逐步走到得分, 每 25 毫秒一分。
 */
class ScrollUpdater implements Runnable {

	final KYHealthConditionActivity activity;

	ScrollUpdater(KYHealthConditionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Re-parses the score on every tick, so a changed healthScore redirects an animation
		// already under way.
		activity.targetScore = HttpUtil.parseScore(activity.healthScore);
		if (activity.currentScore > activity.targetScore) {
			activity.currentScore--;
		} else if (activity.currentScore < activity.targetScore) {
			activity.currentScore++;
		}
		activity.scoreText.setText(String.valueOf(activity.currentScore));
		if (activity.currentScore != activity.targetScore) {
			activity.scrollHandler.postDelayed(this, 25);
		}
	}
}
