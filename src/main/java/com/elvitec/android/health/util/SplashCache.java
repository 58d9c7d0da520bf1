/*
 * Reports whether external storage is mounted read-write, checked again on every call.
 */
package com.elvitec.android.health.util;

import android.os.Environment;

/**
 * 旧版页面的存储卡检查。
 */
public class SplashCache {

	/**
	 * 存储卡已挂载并可写时为 true
	 */
	public static boolean hasSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
