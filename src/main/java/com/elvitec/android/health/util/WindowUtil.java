/*
 * Makes one activity's window resize its layout when the soft keyboard opens, so content moves
 * above the keyboard.
 */
package com.elvitec.android.health.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 小屏幕上的窗口调整：弹出输入法时缩小页面，输入框不被遮住。
 */
public class WindowUtil {

	public static void adjust(Activity activity) {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
}
