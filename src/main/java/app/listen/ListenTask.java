package app.listen;

import wear.core.service.phone.PhoneListManager;

public class ListenTask implements Runnable {
    public final PhoneListManager owner;

    public ListenTask(PhoneListManager manager) {
        this.owner = manager;
    }

    @Override
    public void run() {
        // Passing 0 (LISTEN_NONE) unregisters the state listener from telephony updates.
        owner.telephonyManager.listen(owner.stateListener, 0);
    }
}
