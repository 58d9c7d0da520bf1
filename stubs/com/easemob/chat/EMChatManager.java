// Stand-in for the Easemob chat SDK (com.easemob.chat, not on Maven Central). Chat is a service that
// is not rebuilt: login succeeds quietly, no message ever arrives and conversations stay empty.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();

    private EMChatOptions chatOptions = new EMChatOptions();
    private final Map<EMEventListener, EMNotifierEvent.Event[]> listeners = new HashMap<>();
    private final Map<String, EMConversation> conversations = new HashMap<>();

    public static EMChatManager getInstance() {
        return instance;
    }

    public EMChatOptions getChatOptions() {
        return chatOptions;
    }

    public void setChatOptions(EMChatOptions options) {
        chatOptions = options;
    }

    /**
     * Success is reported at once without checking the name or password, where the SDK logs in to
     * the chat server first.
     */
    public void login(String username, String password, EMCallBack callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void loadAllConversations() {
    }

    public synchronized EMConversation getConversation(String username) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation();
            conversations.put(username, conversation);
        }
        return conversation;
    }

    public synchronized boolean clearConversation(String username) {
        conversations.remove(username);
        return true;
    }

    public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        listeners.put(listener, events);
    }

    public synchronized void unregisterEventListener(EMEventListener listener) {
        listeners.remove(listener);
    }
}
