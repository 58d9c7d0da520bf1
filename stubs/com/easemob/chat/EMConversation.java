// Stand-in for the Easemob chat SDK (com.easemob.chat, not on Maven Central). Chat is a service that
// is not rebuilt: a conversation holds no messages.
package com.easemob.chat;

public class EMConversation {

    public int getUnreadMsgCount() {
        return 0;
    }

    public void clear() {
    }
}
