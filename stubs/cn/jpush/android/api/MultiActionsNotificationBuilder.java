// Stand-in for the JPush SDK (cn.jpush.android, not on Maven Central as used here): a notification
// style with action buttons.
package cn.jpush.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MultiActionsNotificationBuilder {
    private final List<String[]> actions = new ArrayList<>();

    public MultiActionsNotificationBuilder(Context context) {
    }

    public void addJPushAction(int drawable, String text, String extraKey) {
        actions.add(new String[]{text, extraKey});
    }
}
