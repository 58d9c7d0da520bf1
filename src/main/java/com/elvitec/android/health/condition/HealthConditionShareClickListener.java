/*
 * Shares the health score and beat-user figure through ShareHelper. The app name is the title, the
 * second text argument is empty, and the image path is the screenshot directory joined with the
 * share image name.
 */
package com.elvitec.android.health.condition;

import android.view.View;

import com.elvitec.android.health.R;
import com.elvitec.android.health.util.ShareHelper;
import com.elvitec.android.health.util.ShareImageFetcher;
import com.elvitec.android.health.utils.ScreenshotUtils;

/**
 * 分享健康状态: 分享评分与超越用户比例, 配分享图片。
 */
class HealthConditionShareClickListener implements View.OnClickListener {

	final KYHealthConditionActivity activity;

	HealthConditionShareClickListener(KYHealthConditionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String title = activity.getString(R.string.app_name);
		// The values are joined with spaces; for example, a score of 85 and a beat-user figure of
		// 80% give "<app name> 85 80%".
		ShareHelper.share(v, activity, title, "", title + " " + activity.healthScore + " " + activity.beatUser,
				ScreenshotUtils.SHARE_IMAGE_DIR + ShareImageFetcher.SHARE_IMAGE_NAME, "9");
	}
}
