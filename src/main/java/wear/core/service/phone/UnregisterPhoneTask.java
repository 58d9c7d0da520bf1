package wear.core.service.phone;

/**
 * Runs unregister() of the phone list manager on its executor.
 */
public class UnregisterPhoneTask implements Runnable {
    public final PhoneListManager manager;

    public UnregisterPhoneTask(PhoneListManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.unregister();
    }
}
