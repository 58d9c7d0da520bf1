// Stand-in for the Xiaomi MIMC chat SDK (com.xiaomi.mimc, not on Maven Central): a group message.
package com.xiaomi.mimc;

public class MIMCGroupMessage {
}
