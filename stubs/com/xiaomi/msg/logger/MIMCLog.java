// Stand-in for the Xiaomi MIMC chat SDK's log settings (com.xiaomi.msg, not on Maven Central).
package com.xiaomi.msg.logger;

public class MIMCLog {

    public static void setLogSaveLevel(int level) {
    }

    public static void setLogPrintLevel(int level) {
    }
}
