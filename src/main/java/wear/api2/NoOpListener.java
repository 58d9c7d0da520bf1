package wear.api2;

import app.ui.listener.SportCallback;

/**
 * A SportCallback that adds no behaviour of its own.
 */
public class NoOpListener implements SportCallback {
    public NoOpListener() {
    }
}
