// Stand-in for the Easemob demo library (com.easemob.applib, not on Maven Central): the chat account
// kept for the app. Chat is a service that is not rebuilt.
package com.easemob.applib.controller;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.applib.model.HXNotifier;
import com.easemob.chat.EMChatManager;

public abstract class HXSDKHelper {
    private static HXSDKHelper me;

    protected Context appContext;
    protected HXNotifier notifier = new HXNotifier();
    private String hxId;
    private String password;
    private boolean logined;

    public HXSDKHelper() {
        me = this;
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    public synchronized boolean onInit(Context context) {
        appContext = context;
        return true;
    }

    public HXNotifier getNotifier() {
        return notifier;
    }

    public String getHXId() {
        return hxId;
    }

    public void setHXId(String hxId) {
        this.hxId = hxId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isLogined() {
        return hxId != null && password != null;
    }

    /**
     * Clears the password and reports success at once, ignoring the unbind flag, where the SDK's
     * logout signs out of the chat server.
     */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        password = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
