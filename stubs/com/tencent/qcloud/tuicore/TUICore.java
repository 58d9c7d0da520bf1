// Stand-in for Tencent TUICore (not on Maven Central). Chat (IM/TUI) is a service that is not
// rebuilt: listeners are kept and never called, and the TUI chat screens are not present.
package com.tencent.qcloud.tuicore;

import android.os.Bundle;

import com.tencent.qcloud.tuicore.interfaces.ITUINotification;

import java.util.ArrayList;
import java.util.List;

public class TUICore {
    private static final List<ITUINotification> notifications = new ArrayList<>();

    public static void registerEvent(String key, String subKey, ITUINotification notification) {
        notifications.add(notification);
    }

    public static void startActivity(String activityName, Bundle param) {
    }
}
