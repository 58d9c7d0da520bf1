/*
 * Plain mutable holder for one chat message: business type, sender account, acknowledgement flag
 * and a nested Msg, plus a local file URI and a message ID, all set and read through the two
 * constructors, the getters and the setters.
 */
package com.elvitec.android.health.mimc.bean;

public class ChatMsg {

    private String bizType;
    private String fromAccount;
    private Msg msg;
    /**
     * Boxed Boolean, so it stays null unless set, and unboxing a null from getSingle into a
     * boolean would throw.
     */
    private Boolean isSingle;
    /**
     * Kept as a String, not a boolean, and nothing here checks its value.
     */
    private String isAck;
    private String localUri;
    private String msgId;
    private final static int MESSAGE_TYPE_RECV_TXT = 0;
    private final static int MESSAGE_TYPE_SENT_TXT = 1;
    private final static int MESSAGE_TYPE_SENT_IMAGE = 2;
    private final static int MESSAGE_TYPE_RECV_IMAGE = 3;

    public ChatMsg() {
    }

    public String getBizType() {
        return bizType;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getIsAck() {
        return isAck;
    }

    public String getLocalUri() {
        return localUri;
    }

    public Msg getMsg() {
        return msg;
    }

    public String getMsgId() {
        return msgId;
    }

    public Boolean getSingle() {
        return isSingle;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public void setIsAck(String isAck) {
        this.isAck = isAck;
    }

    public void setLocalUri(String localUri) {
        this.localUri = localUri;
    }

    public void setMsg(Msg msg) {
        this.msg = msg;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setSingle(Boolean single) {
        isSingle = single;
    }

    /**
     * Sets five fields, while localUri and msgId stay null until their setters are called.
     */
    public ChatMsg(String bizType,String fromAccount,Msg msg,Boolean isSingle,String isAck) {
        this.bizType = bizType;
        this.fromAccount = fromAccount;
        this.msg = msg;
        this.isSingle = isSingle;
        this.isAck = isAck;
    }

}
