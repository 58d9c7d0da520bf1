/*
 * Saves a bundled drawable, looked up by name, as a PNG file in a given directory on a background
 * thread, so share pages have a fallback image. An existing non-empty file is left alone, so the
 * first image written to a directory stays there.
 */
package com.elvitec.android.health.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 准备分享用的默认图片: 把应用自带的图片(drawable 名)存成分享目录下的 share_img_temp.cache,
 * 分享页面没有网络图片时使用它。已存在时不再写。
 */
public class ShareImageFetcher {

	public static final String SHARE_IMAGE_NAME = "share_img_temp.cache";

	private final Context context;

	public ShareImageFetcher(Context context) {
		// Only the application context is kept, so the background thread holds no activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * Returns at once; each call starts a new thread and gives no signal when it finishes.
	 */
	public void fetchImage(final String drawableName, final String dir) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				saveImage(drawableName, dir);
			}
		}).start();
	}

	void saveImage(String drawableName, String dir) {
		File file = new File(dir, SHARE_IMAGE_NAME);
		// An empty file, for example one left by a failed write, is written again.
		if (file.exists() && file.length() > 0) {
			return;
		}
		int resId = context.getResources().getIdentifier(drawableName, "drawable",
				context.getPackageName());
		// getIdentifier returns 0 for an unknown name, and then nothing is written.
		if (resId == 0) {
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		if (bitmap == null) {
			return;
		}
		try {
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				// PNG ignores the quality value of 100; the file keeps its .cache name even though
				// it holds PNG data.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
