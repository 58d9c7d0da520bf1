/*
 * Runnable that stops the owning PhoneListManager's state listener from receiving telephony
 * updates, using the manager's telephonyManager and stateListener fields when it runs.
 */
package app.listen;

import android.telephony.PhoneStateListener;

import wear.core.service.phone.PhoneListManager;

public class ListenTask implements Runnable {
    public final PhoneListManager owner;

    public ListenTask(PhoneListManager manager) {
        this.owner = manager;
    }

    @Override
    public void run() {
        // LISTEN_NONE unregisters the state listener from telephony updates.
        owner.telephonyManager.listen(owner.stateListener, PhoneStateListener.LISTEN_NONE);
    }
}
