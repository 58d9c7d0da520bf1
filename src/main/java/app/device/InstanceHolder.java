/*
 * Lazily creates one shared InstanceHolder on the first getInstance call, with a second null check
 * under a class lock for concurrent first calls.
 */
package app.device;

public class InstanceHolder {

    public static InstanceHolder instance;

    public static InstanceHolder getInstance() {
        if (instance == null) {
            synchronized (InstanceHolder.class) {
                if (instance == null) {
                    instance = new InstanceHolder();
                }
            }
        }
        return instance;
    }
}
