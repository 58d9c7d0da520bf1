// Stand-in for Tencent's TUICalling video call screen (not on Maven Central; see BaseTUICallView):
// it holds the call-time view that the hosting activity moves to its float window and back.
package com.elvitec.android.health.trtc.call.ui;

import android.content.Context;
import android.widget.TextView;

import com.elvitec.android.health.trtc.call.model.TUICalling;

public class TUICallVideoView extends BaseTUICallView {

    private TextView timeView;

    public TUICallVideoView(Context context, TUICalling.Role role, String[] userIds, String sponsorId,
                            String groupId, boolean isFromGroup) {
        super(context, role, userIds, sponsorId, groupId, isFromGroup);
        timeView = new TextView(context);
        timeView.setText("00:00");
        addView(timeView);
        getTimeView(timeView);
    }

    /** Hands the call-time view to the host. */
    protected void getTimeView(TextView timeView) {
    }

    /** Gives the call-time view back after the float window. */
    public void setTimeView(TextView timeView) {
        this.timeView = timeView;
        addView(timeView);
    }

    /** The user minimised the call to a float window. */
    protected void minum() {
    }
}
