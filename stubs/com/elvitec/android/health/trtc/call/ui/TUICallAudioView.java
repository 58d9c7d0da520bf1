// Stand-in for Tencent's TUICalling audio call screen (not on Maven Central; see BaseTUICallView).
package com.elvitec.android.health.trtc.call.ui;

import android.content.Context;

import com.elvitec.android.health.trtc.call.model.TUICalling;

public class TUICallAudioView extends BaseTUICallView {

    public TUICallAudioView(Context context, TUICalling.Role role, String[] userIds, String sponsorId,
                            String groupId, boolean isFromGroup) {
        super(context, role, userIds, sponsorId, groupId, isFromGroup);
    }
}
