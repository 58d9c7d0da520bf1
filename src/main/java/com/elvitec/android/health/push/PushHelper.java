/*
 * Static helpers that keep a push-bound flag in a private preferences file and read string
 * meta-data from the manifest's application entry.
 */
package com.elvitec.android.health.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 推送: 是否已绑定(推送服务回调时保存), 以及清单中 meta-data 的值(例如推送的 api_key)。
 */
public class PushHelper {

	private static final String PREFS_NAME = "kyun_health_push_preferences";
	private static final String KEY_BOUND = "push_bound";

	public static boolean isPushRegistered(Context context) {
		// Reads the flag written by setPushBound; it is false until that method is first called.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_BOUND, false);
	}

	public static void setPushBound(Context context, boolean bound) {
		// commit writes synchronously, so a read right afterwards sees the new value.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_BOUND, bound).commit();
	}

	/**
	 * 清单中 application 的 meta-data, 没有时为 null
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			// Returns null when the application has no meta-data bundle or the key is absent;
			// NameNotFoundException for the app's own package also yields null.
			return metaData == null ? null : metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
