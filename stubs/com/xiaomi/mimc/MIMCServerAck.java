// Stand-in for the Xiaomi MIMC chat SDK (com.xiaomi.mimc, not on Maven Central): the server's
// receipt for a sent message.
package com.xiaomi.mimc;

public class MIMCServerAck {
    private String desc;

    public String getDesc() {
        return desc;
    }
}
