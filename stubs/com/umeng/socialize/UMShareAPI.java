// Stand-in for the Umeng share SDK (com.umeng.socialize, not on Maven Central). Share and sign-in
// (WeChat, QQ, Weibo) are services that are not rebuilt: no platform app counts as installed, and
// a sign-in attempt is answered as cancelled.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMSSOHandler;

import java.util.EnumMap;
import java.util.Map;

public class UMShareAPI {
    /** The action code of a user-info request, as passed to UMAuthListener. */
    public static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;
    private final Map<SHARE_MEDIA, UMSSOHandler> handlers = new EnumMap<>(SHARE_MEDIA.class);

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    public synchronized UMSSOHandler getHandler(SHARE_MEDIA platform) {
        UMSSOHandler handler = handlers.get(platform);
        if (handler == null) {
            handler = new UMSSOHandler();
            handlers.put(platform, handler);
        }
        return handler;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener != null) {
            listener.onStart(platform);
            listener.onCancel(platform, ACTION_GET_PROFILE);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
