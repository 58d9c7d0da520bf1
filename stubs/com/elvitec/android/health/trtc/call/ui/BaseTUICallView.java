// Stand-in for Tencent's TUICalling call screen (not on Maven Central; the app keeps it under its
// own package). Video calls are a service that is not rebuilt: the view says so, and its hang-up
// button ends the call screen.
package com.elvitec.android.health.trtc.call.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvitec.android.health.trtc.call.model.TUICalling;

public class BaseTUICallView extends FrameLayout {

    protected final TUICalling.Role role;
    protected final String[] userIds;

    public BaseTUICallView(Context context, TUICalling.Role role, String[] userIds, String sponsorId,
                           String groupId, boolean isFromGroup) {
        super(context);
        this.role = role;
        this.userIds = userIds;
        TextView state = new TextView(context);
        state.setGravity(Gravity.CENTER);
        state.setText("通话服务不可用");
        addView(state, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Button hangup = new Button(context);
        hangup.setText("挂断");
        hangup.setOnClickListener(v -> hangup());
        addView(hangup, new LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(context, 48), Gravity.BOTTOM));
    }

    /** Ends the call. */
    public void hangup() {
        finish();
    }

    /** The call screen is done; the hosting activity overrides this to close itself. */
    public void finish() {
    }
}
