/*
 * Holds one batch of chat history: an app ID, a row value, a timestamp and a list of MessagesBean
 * entries, each giving sender, receiver, payload, sequence, status and timing as Strings. Every
 * field starts null and is filled only through setters, so callers must parse numeric-looking
 * values such as ts, sequence or duration themselves.
 */
package com.elvitec.android.health.mimc.bean;

import java.util.List;

public class HistoryMsg {

    private String appId;
    /**
     * Null until setMessages is called, and the list is stored and returned as the same reference
     * that was passed in.
     */
    private List<MessagesBean> messages;
    private String row;
    private String timestamp;

    public String getAppId() {
        return appId;
    }

    public List<MessagesBean> getMessages() {
        return messages;
    }

    public String getRow() {
        return row;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setMessages(List<MessagesBean> messages) {
        this.messages = messages;
    }

    public void setRow(String row) {
        this.row = row;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Static nested class, so entries can be created without an enclosing HistoryMsg instance.
     */
    public static class MessagesBean {
        private String bizType;
        private String duration;
        private String extra;
        private String fromAccount;
        private String isAck;
        /**
         * Stored exactly as given, and nothing here decodes it or checks it against bizType.
         */
        private String payload;
        private String sequence;
        private String status;
        private String toAccount;
        /**
         * Text form of the message time, so compare it only after parsing, because string order
         * differs from numeric order when the values have different lengths.
         */
        private String ts;

        public String getBizType() {
            return bizType;
        }

        public String getDuration() {
            return duration;
        }

        public String getExtra() {
            return extra;
        }

        public String getFromAccount() {
            return fromAccount;
        }

        public String getIsAck() {
            return isAck;
        }

        public String getPayload() {
            return payload;
        }

        public String getSequence() {
            return sequence;
        }

        public String getStatus() {
            return status;
        }

        public String getToAccount() {
            return toAccount;
        }

        public String getTs() {
            return ts;
        }

        public void setBizType(String bizType) {
            this.bizType = bizType;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public void setFromAccount(String fromAccount) {
            this.fromAccount = fromAccount;
        }

        public void setIsAck(String isAck) {
            this.isAck = isAck;
        }

        public void setPayload(String payload) {
            this.payload = payload;
        }

        public void setSequence(String sequence) {
            this.sequence = sequence;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setToAccount(String toAccount) {
            this.toAccount = toAccount;
        }

        public void setTs(String ts) {
            this.ts = ts;
        }
    }
}
