/*
 * Lazily created, process-wide holder for the chat reminder settings. getInstance builds the
 * single controller on its first call, and getChatConfig builds the ChatConfig from the
 * application instance on first use. Both methods are synchronized, so concurrent first calls
 * create only one object of each.
 */
package com.elvitec.android.health.chatuidemo.controller;

import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.chatuidemo.model.ChatConfig;

/**
 * 聊天模块的全局入口: 提供聊天的提醒设置
 */
public class ChatController {

    private static ChatController instance;
    private ChatConfig chatConfig;

    public static synchronized ChatController getInstance() {
        if (instance == null) {
            instance = new ChatController();
        }
        return instance;
    }

    public synchronized ChatConfig getChatConfig() {
        if (chatConfig == null) {
            chatConfig = new ChatConfig(KYunHealthApplication.getInstance());
        }
        return chatConfig;
    }
}
