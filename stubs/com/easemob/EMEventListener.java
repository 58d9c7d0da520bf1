// Stand-in for the Easemob chat SDK (com.easemob, not on Maven Central): a chat event listener.
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
