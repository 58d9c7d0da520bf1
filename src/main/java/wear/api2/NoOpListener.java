/*
 * SportCallback implementation with no members beyond an empty constructor.
 */
package wear.api2;

import wear.api.SportCallback;

public class NoOpListener implements SportCallback {
    public NoOpListener() {
    }
}
