/*
 * Builds a share image from a local file path, then opens the web share panel when a URL is given
 * and the image-only panel when it is not. showShare is the same entry under another name.
 */
package com.elvitec.android.health.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.elvitec.android.health.utils.ShareUtils;
import com.umeng.socialize.media.UMImage;

import java.io.File;

/**
 * 旧版页面的分享: 打开分享面板(ShareUtils)。有链接时分享网页(标题、内容、图片), 没有时分享图片。
 */
public class ShareHelper {

	public static void share(View anchor, Activity activity, String title, String url, String content,
			String imagePath, String shareType) {
		// The same image goes to whichever panel opens, so the file at imagePath is shared in both
		// branches.
		UMImage image = new UMImage(activity, new File(imagePath));
		if (TextUtils.isEmpty(url)) {
			ShareUtils.showImageShareBoard(activity, image, shareType);
		} else {
			// The final argument is always an empty string.
			ShareUtils.showWebShareBoard(activity, title, content, url, image, shareType, "");
		}
	}

	public static void showShare(View anchor, Activity activity, String title, String url, String content,
			String imagePath, String shareType) {
		share(anchor, activity, title, url, content, imagePath, shareType);
	}
}
