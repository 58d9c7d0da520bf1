// Stand-in for Tencent's TUICalling component (audio/video calls over TRTC, not on Maven Central;
// the app keeps it under its own package). Video calls are a service that is not rebuilt: there
// are never offline call invitations to pick up, and a call opens the app's call screen as the
// caller's side, where it can be hung up; no media flows.
package com.elvitec.android.health.trtc.call.model;

import android.content.Context;
import android.content.Intent;

import com.elvitec.android.health.activity.TRTCCallActivity;
import com.tencent.qcloud.tuicore.TUILogin;

public class TUICallingImpl {

    private static TUICallingImpl instance;

    private final Context context;

    private TUICallingImpl(Context context) {
        this.context = context;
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

    /** Calls the given users: opens the call screen with the extras it reads. */
    public void call(String[] userIds, TUICalling.Type type) {
        Intent intent = new Intent(context, TRTCCallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("role", TUICalling.Role.CALL);
        intent.putExtra("userIDs", userIds);
        intent.putExtra("sponsorID", TUILogin.getLoginUser());
        intent.putExtra("call_type", type.name());
        context.startActivity(intent);
    }
}
