/*
 * Runnable that holds a string and, when run, passes it with its owning PhoneListManager to the
 * static PhoneListManager.applyValue.
 */
package app.listen;

import wear.core.service.phone.PhoneListManager;

public class StringTask implements Runnable {
    public final PhoneListManager owner;
    public final String value;

    public StringTask(PhoneListManager owner, String value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run() {
        PhoneListManager.applyValue(owner, value);
    }
}
