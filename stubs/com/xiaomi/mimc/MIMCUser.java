// Stand-in for the Xiaomi MIMC chat SDK (com.xiaomi.mimc, not on Maven Central). Chat is a service
// that is not rebuilt: login succeeds quietly and reports ONLINE, a sent message is given a packet
// id and goes nowhere, and no message ever arrives.
package com.xiaomi.mimc;

import com.xiaomi.mimc.common.MIMCConstant;

import java.util.UUID;

public class MIMCUser {
    private final long appId;
    private final String appAccount;
    private MIMCTokenFetcher tokenFetcher;
    private MIMCMessageHandler messageHandler;
    private MIMCOnlineStatusListener statusListener;
    private MIMCConstant.OnlineStatus status = MIMCConstant.OnlineStatus.OFFLINE;

    private MIMCUser(long appId, String appAccount) {
        this.appId = appId;
        this.appAccount = appAccount;
    }

    public static MIMCUser newInstance(long appId, String appAccount, String cachePath) {
        return new MIMCUser(appId, appAccount);
    }

    public void registerTokenFetcher(MIMCTokenFetcher fetcher) {
        tokenFetcher = fetcher;
    }

    public void registerMessageHandler(MIMCMessageHandler handler) {
        messageHandler = handler;
    }

    public void registerOnlineStatusListener(MIMCOnlineStatusListener listener) {
        statusListener = listener;
    }

    public boolean login() {
        changeStatus(MIMCConstant.OnlineStatus.ONLINE);
        return true;
    }

    public boolean logout() {
        changeStatus(MIMCConstant.OnlineStatus.OFFLINE);
        return true;
    }

    public void destroy() {
        tokenFetcher = null;
        messageHandler = null;
        statusListener = null;
    }

    public String sendMessage(String toAppAccount, byte[] payload, String bizType) {
        if (status != MIMCConstant.OnlineStatus.ONLINE) {
            return null;
        }
        return UUID.randomUUID().toString();
    }

    private void changeStatus(MIMCConstant.OnlineStatus newStatus) {
        status = newStatus;
        if (statusListener != null) {
            statusListener.statusChange(newStatus, null, null, null);
        }
    }
}
