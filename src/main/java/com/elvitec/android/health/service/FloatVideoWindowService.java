/*
 * Bound service that shows the call timer view held in CallState.timeView as a floating overlay at
 * the top end of the screen while a client stays bound. onBind takes the view out of any current
 * parent and adds it to the window manager. onUnbind removes it again if it still has a parent.
 */
package com.elvitec.android.health.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.elvitec.android.health.view.CallState;

/**
 * 通话最小化后的悬浮窗: 在其它界面之上显示通话计时, 绑定期间存在
 */
public class FloatVideoWindowService extends Service {

    private final IBinder binder = new LocalBinder();
    private WindowManager windowManager;
    private TextView floatView;

    public class LocalBinder extends Binder {
        public FloatVideoWindowService getService() {
            return FloatVideoWindowService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        showFloatWindow();
        return binder;
    }

    private void showFloatWindow() {
        floatView = CallState.timeView;
        // With no timer view there is nothing to show, and floatView is now null, so onUnbind
        // skips removal.
        if (floatView == null) {
            return;
        }
        // A view can have only one parent, so it is taken out of its current layout first;
        // otherwise addView would throw.
        if (floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // TYPE_APPLICATION_OVERLAY is required from API 26 on, and TYPE_PHONE is used on older
        // releases. FLAG_NOT_FOCUSABLE lets key input pass to the windows below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        windowManager.addView(floatView, params);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Removal runs only while the view still has a parent, so a second unbind or an unshown
        // view skips it.
        if (windowManager != null && floatView != null && floatView.getParent() != null) {
            windowManager.removeView(floatView);
        }
        return super.onUnbind(intent);
    }
}
