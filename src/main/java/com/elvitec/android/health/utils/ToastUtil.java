/*
 * Shows short toasts from a string resource or from text, throttled by one shared timestamp. A
 * toast requested within 1.5 seconds of the last shown one is dropped, not queued. Both methods
 * use the application context and do nothing when the context is null.
 */
package com.elvitec.android.health.utils;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

public class ToastUtil {

	private static long lastToastTime;
	private static final long TOAST_INTERVAL_MILLIS = 1500L;

	public static void showToastResource(Context context, int resourceId) {
		try {
			if (context != null) {
				Context appContext = context.getApplicationContext();
				if (appContext != null) {
					long toastTime = System.currentTimeMillis();
					// A call 1000 ms after the last shown toast is dropped and does not move the
					// timestamp, so the next toast is possible 1.5 seconds after the last one that
					// was shown.
					if (toastTime - lastToastTime > TOAST_INTERVAL_MILLIS) {
						Toast.makeText(appContext, context.getText(resourceId),
								Toast.LENGTH_SHORT).show();
						lastToastTime = System.currentTimeMillis();
					}
				}
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	public static void showToast(Context context, String text) {
		try {
			if (context != null) {
				Context appContext = context.getApplicationContext();
				if (appContext != null) {
					long toastTime = System.currentTimeMillis();
					if (toastTime - lastToastTime > TOAST_INTERVAL_MILLIS) {
						Toast.makeText(appContext, text, Toast.LENGTH_SHORT)
								.show();
						lastToastTime = System.currentTimeMillis();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
