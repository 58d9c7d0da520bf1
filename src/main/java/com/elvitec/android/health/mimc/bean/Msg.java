/*
 * Carries one chat message as a bean: id, version and timestamp, the raw payload bytes, and voice
 * and sender details, all without logic or validation.
 */
package com.elvitec.android.health.mimc.bean;

/**
 * 即时通讯消息的内容(以 JSON 作为消息的 payload 收发)
 */
public class Msg {

    /**
     * Version is an int and timestamp a long, while duration and status are strings even though
     * they hold numeric values.
     */
    private int version;
    private String msgId;
    private long timestamp;
    /**
     * The getter and setter hand over the same array reference, so a change made through one
     * holder is seen by the other.
     */
    private byte[] payload;
    /** 语音时长(秒) */
    private String duration;
    /** 语音是否已播放(0:未播放) */
    private String status;
    /** 发送者所属机构 */
    private String orgId;
    /** 发送者名称与头像 */
    private String name;
    private String userPhoto;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }
}
