// Stand-in for the Easemob chat SDK (com.easemob.chat, not on Maven Central). Chat is a service that
// is not rebuilt: setup succeeds quietly.
package com.easemob.chat;

public class EMChat {
    private static final EMChat instance = new EMChat();

    public static EMChat getInstance() {
        return instance;
    }

    public void setDebugMode(boolean debugMode) {
    }
}
