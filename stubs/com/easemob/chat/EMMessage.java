// Stand-in for the Easemob chat SDK (com.easemob.chat, not on Maven Central): a chat message.
package com.easemob.chat;

public class EMMessage {

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }
}
