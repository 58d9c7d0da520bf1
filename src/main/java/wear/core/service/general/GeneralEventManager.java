/*
 * Routes device event frames to listeners. registerListener keeps one ResultCallback2 per command
 * id, and a later registration for the same id replaces the earlier one. onDataReceived looks up
 * the frame's second byte, strips the first two bytes and passes the rest with result 0.
 */
package wear.core.service.general;

import com.altania.tdcommonmodel.datatypes.DeviceInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.base.ResultCallback2;
import log.Logger;
import module.ModuleInterface;

/**
 * General events the device reports (service 25, and the run posture reports 23/16): each
 * frame goes to the listener registered for its command id.
 */
public class GeneralEventManager implements ModuleInterface {
    private static final String TAG = "GeneralEventManager";

    public static GeneralEventManager instance;

    public final Map<Integer, ResultCallback2> listeners = new ConcurrentHashMap<>();

    public static synchronized GeneralEventManager getInstance() {
        if (instance == null) {
            instance = new GeneralEventManager();
        }
        return instance;
    }

    public void registerListener(int commandId, ResultCallback2 listener) {
        listeners.put(commandId, listener);
    }

    @Override
    public void onDataReceived(DeviceInfo deviceInfo, byte[] data) {
        ResultCallback2 listener = listeners.get((int) data[1]);
        if (listener == null) {
            // A frame with no listener is only logged.
            Logger.info(TAG, "no listener for event ", data[1]);
            return;
        }
        // Drops the service and command bytes, so a 5-byte frame yields a 3-byte payload.
        byte[] payload = new byte[data.length - 2];
        System.arraycopy(data, 2, payload, 0, payload.length);
        listener.onResult(0, payload);
    }
}
