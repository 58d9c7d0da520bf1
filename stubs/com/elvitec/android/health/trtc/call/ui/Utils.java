// Stand-in for Tencent's TUICalling helpers (not on Maven Central; the app keeps them under its own
// package): the call screen shows over the lock screen and turns the screen on; dp to pixels.
package com.elvitec.android.health.trtc.call.ui;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

public class Utils {

    public static void setScreenLockParams(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
