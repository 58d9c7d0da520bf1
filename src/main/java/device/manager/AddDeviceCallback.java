package device.manager;

/**
 * Hears the state of adding a device (1 connecting, 3 failed, 4 cancelled).
 */
public interface AddDeviceCallback {
    void onState(int state);
}
