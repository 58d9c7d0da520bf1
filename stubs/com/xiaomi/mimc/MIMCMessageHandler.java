// Stand-in for the Xiaomi MIMC chat SDK (com.xiaomi.mimc, not on Maven Central).
package com.xiaomi.mimc;

import java.util.List;

public interface MIMCMessageHandler {
    void handleMessage(List<MIMCMessage> packets);

    void handleGroupMessage(List<MIMCGroupMessage> packets);

    void handleUnlimitedGroupMessage(List<MIMCGroupMessage> packets);

    void handleSendMessageTimeout(MIMCMessage message);

    void handleSendGroupMessageTimeout(MIMCGroupMessage groupMessage);

    void handleSendUnlimitedGroupMessageTimeout(MIMCGroupMessage groupMessage);

    void handleServerAck(MIMCServerAck serverAck);
}
