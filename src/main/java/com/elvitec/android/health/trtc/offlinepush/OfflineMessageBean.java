/*
 * Gson target for the entity inside an offline push's ext field. Field initializers act as
 * defaults for keys absent from the JSON; for example, a missing action stays
 * REDIRECT_ACTION_CHAT.
 */
package com.elvitec.android.health.trtc.offlinepush;

/**
 * 离线推送消息的内容(推送扩展字段 ext 中的 entity)
 */
public class OfflineMessageBean {
    public static final int DEFAULT_VERSION = 1;
    /** 点击后打开聊天 */
    public static final int REDIRECT_ACTION_CHAT = 1;
    /** 点击后进入通话 */
    public static final int REDIRECT_ACTION_CALL = 2;

    public int version = DEFAULT_VERSION;
    public int chatType;
    public int action = REDIRECT_ACTION_CHAT;
    public String sender = "";
    public String nickname = "";
    public String faceUrl = "";
    public String content = "";
    public long sendTime;
}
