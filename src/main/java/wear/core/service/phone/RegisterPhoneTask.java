package wear.core.service.phone;

/**
 * Runs register() of the phone list manager on its executor.
 */
public class RegisterPhoneTask implements Runnable {
    public final PhoneListManager manager;

    public RegisterPhoneTask(PhoneListManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.register();
    }
}
