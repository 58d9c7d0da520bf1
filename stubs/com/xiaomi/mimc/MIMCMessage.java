// Stand-in for the Xiaomi MIMC chat SDK (com.xiaomi.mimc, not on Maven Central): a one-to-one message.
package com.xiaomi.mimc;

public class MIMCMessage {
    private String fromAccount;
    private String toAccount;
    private byte[] payload;
    private String bizType;

    public String getFromAccount() {
        return fromAccount;
    }

    public String getToAccount() {
        return toAccount;
    }

    public byte[] getPayload() {
        return payload;
    }

    public String getBizType() {
        return bizType;
    }
}
