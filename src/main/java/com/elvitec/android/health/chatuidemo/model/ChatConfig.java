/*
 * Reads and writes four chat reminder switches in a private SharedPreferences file. Each getter
 * defaults to true when its key has never been written. Each setter saves with apply, which
 * updates the in-memory value at once and writes the file in the background.
 */
package com.elvitec.android.health.chatuidemo.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 聊天的提醒设置: 新消息通知、声音、振动、扬声器播放语音, 保存在本地设置中, 默认都开启
 */
public class ChatConfig {

    /**
     * Name of the preference file. Renaming it makes every switch read as its default of true
     * again.
     */
    private static final String NAME = "chat_config";
    private final SharedPreferences preferences;

    public ChatConfig(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public boolean isNotifyEnabled() {
        // Each key string must match between its getter and setter, or the saved value is never
        // read back.
        return preferences.getBoolean("notify", true);
    }

    public void setNotificationEnabled(boolean enabled) {
        preferences.edit().putBoolean("notify", enabled).apply();
    }

    public boolean isSoundEnabled() {
        return preferences.getBoolean("sound", true);
    }

    public void setSoundEnabled(boolean enabled) {
        preferences.edit().putBoolean("sound", enabled).apply();
    }

    public boolean isVibrateEnabled() {
        return preferences.getBoolean("vibrate", true);
    }

    public void setVibrateEnabled(boolean enabled) {
        preferences.edit().putBoolean("vibrate", enabled).apply();
    }

    public boolean isSpeakerEnabled() {
        return preferences.getBoolean("speaker", true);
    }

    public void setSpeakerEnabled(boolean enabled) {
        preferences.edit().putBoolean("speaker", enabled).apply();
    }
}
