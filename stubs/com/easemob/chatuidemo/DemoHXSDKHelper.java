// Stand-in for the Easemob demo app's helper (com.easemob.chatuidemo, not on Maven Central): keeps
// the contact list and the visible activities. Chat is a service that is not rebuilt.
package com.easemob.chatuidemo;

import android.app.Activity;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.domain.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DemoHXSDKHelper extends HXSDKHelper {
    private Map<String, User> contactList;
    private final List<Activity> activityList = new ArrayList<>();

    public void setContactList(Map<String, User> contactList) {
        this.contactList = contactList;
    }

    public void pushActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(0, activity);
        }
    }

    public void popActivity(Activity activity) {
        activityList.remove(activity);
    }
}
