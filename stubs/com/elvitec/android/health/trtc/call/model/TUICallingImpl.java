// Stand-in for Tencent's TUICalling component (audio/video calls over TRTC, not on Maven Central;
// the app keeps it under its own package). Video calls are a service that is not rebuilt: there
// are never offline call invitations to pick up, and a call is never placed.
package com.elvitec.android.health.trtc.call.model;

import android.content.Context;

public class TUICallingImpl {

    private static TUICallingImpl instance;

    private TUICallingImpl(Context context) {
    }

    public static synchronized TUICallingImpl sharedInstance(Context context) {
        if (instance == null) {
            instance = new TUICallingImpl(context.getApplicationContext());
        }
        return instance;
    }

    /** Picks up call invitations that arrived while the app was in the background: none here. */
    public void queryOfflineCalling() {
    }

    /** Calls the given users: the call service is not available, so no call is placed. */
    public void call(String[] userIds, TUICalling.Type type) {
    }
}
