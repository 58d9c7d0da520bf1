// Stand-in for the Xiaomi MIMC chat SDK (com.xiaomi.mimc, not on Maven Central).
package com.xiaomi.mimc;

import com.xiaomi.mimc.common.MIMCConstant;

public interface MIMCOnlineStatusListener {
    void statusChange(MIMCConstant.OnlineStatus status, String errType, String errReason, String errDescription);
}
