// Stand-in for the Easemob demo library (com.easemob.applib, not on Maven Central): new-message
// notices. Chat is a service that is not rebuilt: no notice is shown.
package com.easemob.applib.model;

import com.easemob.chat.EMMessage;

public class HXNotifier {

    public synchronized void onNewMsg(EMMessage message) {
    }
}
