/*
 * Wraps ShareUtils.showWebShareBoardWithLogo. It passes the app name string, an empty string, the
 * given url and a fixed "0" argument.
 */
package com.elvitec.android.health.plan;

import android.app.Activity;

import com.elvitec.android.health.R;
import com.elvitec.android.health.utils.ShareUtils;

/**
 * 旧版网页的分享：打开分享面板分享网页(标题为应用名，缩略图为应用图标)。
 */
public class KYHealthShared {

	public static class SharedUtil {

		public static void WebSharedShow(Activity activity, String url) {
			ShareUtils.showWebShareBoardWithLogo(activity, activity.getString(R.string.app_name), "", url, "0");
		}
	}
}
