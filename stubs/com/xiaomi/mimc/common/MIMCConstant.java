// Stand-in for the Xiaomi MIMC chat SDK (com.xiaomi.mimc, not on Maven Central): constants.
package com.xiaomi.mimc.common;

public class MIMCConstant {

    public enum OnlineStatus {
        OFFLINE, ONLINE
    }
}
